/*
 * Bottom-anchored dialog with three cascading wheels for picking a building, a floor and a
 * dormitory. On creation it loads top-level rooms (parent "0") into the first wheel. Selecting a
 * building fetches its floors into the second wheel, and selecting a floor fetches its dormitories
 * into the third. Each fetch pages through results 100 at a time, collecting them into the
 * matching list before handing the names to the wheel. Confirm passes the three selected Room
 * objects to the callback set with setBody and closes the dialog only when all three indices are
 * valid.
 */
package com.pellalio.parknail.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.pellalio.baselib.view.WheelRecyclerView
import com.pellalio.parknail.R
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.BaseArrayDataBean
import com.pellalio.parknail.model.Room

/**
 * 房间dialog
 */
class RoomDialog constructor(context: Context, themeResId:Int) : Dialog(context,themeResId)
    ,WheelRecyclerView.OnSelectListener, View.OnClickListener {
    /**
     * Callback receiving the chosen building, floor and dormitory, in that order; it is invoked
     * only from confirm.
     */
    private var body: ((Room?,Room?,Room?) ->Unit)? = null
    /**
     * These three lists hold the rooms behind the wheel rows, so a wheel's selected index maps
     * directly to an element here.
     */
    private var onBuilding = arrayListOf<Room>()
    private var onFloor = arrayListOf<Room>()//楼层
    private var onDormitory = arrayListOf<Room>()//宿舍
    /**
     * Convenience constructor that applies the CustomDialog theme.
     */
    constructor(context: Context):this(context, R.style.CustomDialog)
    fun setBody(body: ((Room?,Room?,Room?) ->Unit)?): RoomDialog {
        this.body = body
        return this
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //自定义布局
        setContentView(R.layout.dialog_day)
        // Full width, content-high window pinned to the bottom with a transparent background and a
        // custom enter/exit animation.
        window?.let {
            //设置dialog动画效果
            it.setWindowAnimations(R.style.dialog_fragment_animation)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.BOTTOM)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        initView()
        // Listeners are wired before the first load is started, so a selection on the building
        // wheel can trigger the floor fetch.
        initListener()
        //添加默认数据
        showRoomData(0,"0",findViewById(R.id.recycler_year))
    }
    //初始化
    private fun initView(){

    }
    /**
     * 监听
     */
    private fun initListener(){
        findViewById<LinearLayout?>(R.id.dialog_cancel)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.dialog_confirm)?.setOnClickListener(this)
        // Only the building and floor wheels get a select listener, since the dormitory wheel has
        // no further level to load.
        findViewById<WheelRecyclerView?>(R.id.recycler_year)?.setOnSelectListener(this)
        findViewById<WheelRecyclerView?>(R.id.recycler_month)?.setOnSelectListener(this)
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        when(viewId){
            R.id.dialog_cancel ->{
                dismiss()
            }
            R.id.dialog_confirm ->{
                // A missing view or a missing selection falls back to -1, which the range check
                // below rejects.
                val buildingIndex = findViewById<WheelRecyclerView?>(R.id.recycler_year)?.selected?:-1
                val floorIndex = findViewById<WheelRecyclerView?>(R.id.recycler_month)?.selected?:-1
                val dormitoryIndex = findViewById<WheelRecyclerView?>(R.id.recycler_day)?.selected?:-1
                // All three indices must be inside their lists; otherwise the click does nothing
                // and the dialog stays open.
                if (buildingIndex>=0&&onBuilding.size>buildingIndex&&floorIndex>=0&&
                        onFloor.size>floorIndex&&dormitoryIndex>=0&&onDormitory.size>dormitoryIndex){
                    body?.invoke(onBuilding[buildingIndex],onFloor[floorIndex],onDormitory[dormitoryIndex])
                    dismiss()
                }
            }
        }

    }

    /**
     * The selected index is read back from the wheel itself rather than from position.
     */
    override fun onSelect(view: View?, position: Int, data: String?) {
        val viewId = view?.id
        var floorIndex = -1
        when(viewId){
            R.id.recycler_year -> {//选择楼栋
               val buildingIndex = findViewById<WheelRecyclerView?>(R.id.recycler_year)?.selected?:-1
                if (onBuilding.isNotEmpty()&&buildingIndex>=0&&onBuilding.size>buildingIndex){
                    // The chosen building's id becomes the parent for the floor query, whose
                    // results go to the month wheel.
                    showRoomData(0,onBuilding[buildingIndex].id,findViewById(R.id.recycler_month))
                }
            }
            R.id.recycler_month ->{//选择楼层
                floorIndex = findViewById<WheelRecyclerView?>(R.id.recycler_month)?.selected?:-1
                if (onFloor.isNotEmpty()&&floorIndex>=0&&onFloor.size>floorIndex){
                    // Same cascade one level down: the floor id is the parent of the dormitory
                    // list shown in the day wheel.
                    showRoomData(0,onFloor[floorIndex].id,findViewById(R.id.recycler_day))
                }
            }
        }
    }

    /**
     * 根据条件查询楼栋楼层宿舍
     */
    private fun showRoomData(page:Int,parent: String?,view: View?){
        // Requests one page of 100 rooms under parent; the callback either asks for the next page
        // or fills the wheel.
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().otherHelper.showRoomArray(page,100,parent),
            object : DataCallback<BaseArrayDataBean<Room>>() {
                override fun onSuccess(response: BaseArrayDataBean<Room>?) {
                    // The target list is chosen by the view id; an unrecognised view gives null,
                    // so its data is dropped.
                    val m = when(view?.id){
                        R.id.recycler_year ->{
                            onBuilding
                        }
                        R.id.recycler_month ->{
                            onFloor
                        }
                        R.id.recycler_day ->{
                            onDormitory
                        }
                        else -> null
                    }
                    // Page 0 starts a fresh load, so the old list is cleared; later pages append
                    // to it.
                    if (page==0)m?.clear()
                    response?.data?.let { m?.addAll(it) }
                    // A full page of 100 means more may follow. For example, with 250 rooms pages
                    // 0 and 1 return 100 each and page 2 returns 50. The wheel is filled once,
                    // with all 250 names. An empty or null response stops paging immediately.
                    if ((response?.data?.size?:-1)==100){
                        showRoomData(page+1,parent,view)
                    }else {
                        when(view){
                            is WheelRecyclerView ->{
                                // The wheel receives only the room names, in list order, so its
                                // row positions line up with the backing list.
                                view.setData(m?.map { it.name })
                            }
                        }
                    }
                }
            }
        )
    }
}
