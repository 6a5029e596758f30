/*
 * Shows one park's introduction, scale and a horizontal strip of photos. initFragment builds the
 * photo list, then asks the presenter for the park whose id comes from the stored user info. The
 * result comes back through showPark, which fills both text views and replaces the photos.
 */
package com.pellalio.parknail.ui.fragment.service

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pellalio.baselib.common.UserConfig
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.PhotoEditAdapter
import com.pellalio.parknail.base.BaseFragment
import com.pellalio.parknail.model.CompanyListBean
import com.pellalio.parknail.model.ParkBean
import com.pellalio.parknail.presenter.ParkInfoPresenter
import com.pellalio.parknail.view.ParkInfoView

class ParkInfoFragment : BaseFragment<ParkInfoPresenter>(), ParkInfoView {
    /**
     * Set in initView, which runs before the presenter request, so the adapter exists before that
     * request is made.
     */
    private var adapter: PhotoEditAdapter? = null

    override fun createPresenter() = ParkInfoPresenter(this)

    override fun layout_id() = R.layout.fragment_park_info

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
        initListener()
        // If the stored user info has no park, a null id is passed to the presenter.
        getPresenter().showPark(UserConfig.getUserInfo().park?.park_id)
    }

    private fun initView() {
        adapter = PhotoEditAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    override fun showPark(response: ParkBean) {
        requireView().findViewById<TextView>(R.id.tv_park_info).text = response.introduce
        requireView().findViewById<TextView>(R.id.tv_company_size).text = response.scale
        // setNewInstance swaps in the whole image list rather than appending, so a repeated load
        // shows only the latest images.
        adapter!!.setNewInstance(response.images)
        adapter!!.notifyDataSetChanged()
    }

    private fun initListener() {
    }

    @Deprecated("other view call")
    override fun showList(response: CompanyListBean) {
    }
}
