/*
 * Loads nearby parks and switches the current park. showNearPark flattens the server's grouped
 * response into a sectioned list and finds the entry matching the stored user's park_id. alterPark
 * stores the returned user before telling the view.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.bean.UserBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.LocationBean
import com.pellalio.parknail.model.PositionListBean
import com.pellalio.parknail.model.SimpleSectionEntity
import com.pellalio.parknail.view.SwitchLocationView

/**
 * @描述 ${选择位置}
 */
class SwitchLocationPresenter(view: SwitchLocationView) : BasePresenter<SwitchLocationView>(view) {

    fun showNearPark(page: Int, num: Int, longitude: Double, latitude: Double, keyword: String) {
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.nearPark(page, num, longitude, latitude, keyword, 4),
            object : DataCallback<PositionListBean>(if (page == 0) view.viewContext else null) {

                override fun onSuccess(response: PositionListBean) {
                    val userInfo = UserConfig.getUserInfo()
                    val park_id = userInfo.park_id
                    var bean: LocationBean? = null
                    val list = arrayListOf<SimpleSectionEntity>()
                    // Each group adds one header built from its initial, then one entry per park,
                    // so groups of 3 and 2 parks give 7 entries.
                    response.data?.forEach { ben ->
                        val initial = ben.initial
                        list.add(SimpleSectionEntity(true, initial))
                        ben.park?.forEach { bean1 ->
                            list.add(SimpleSectionEntity(bean1))
                            // If no park matches, bean stays null; if several share the id, the
                            // last one wins.
                            if(park_id==bean1.id){
                                bean = bean1
                            }
                        }

                    }

                    // The last argument counts parks only, leaving out headers: 3 and 2 parks give
                    // 5, and null data gives 0.
                    view.nearPark(list, response.current, bean,keyword.isNotEmpty(), response.data?.sumBy { it.park?.size ?: 0 } ?: 0)


                }
            }
        )
    }

    fun alterPark(park_id: Int) {
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().otherHelper.AlterPark(park_id),
            object : DataCallback<UserBean>() {

                override fun onSuccess(response: UserBean) {
                    // The server's user is stored before view.alter runs.
                    UserConfig.updateUserInfo(response)

                    view.alter(park_id)
                }
            }
        )
    }

}
