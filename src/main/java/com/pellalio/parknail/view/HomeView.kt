/*
 * Extends BaseView with four callbacks. They deliver a BannerListBean, an ArticleListBean paired
 * with a type, a baselib LocationBean and a PopupBean.
 */
package com.pellalio.parknail.view

import com.pellalio.baselib.bean.LocationBean
import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.ArticleListBean
import com.pellalio.parknail.model.BannerListBean
import com.pellalio.parknail.model.PopupBean

/**
 * showArticle pairs its list with an Int type, which lets the implementer tell lists apart.
 * nearPark must cope with a null location.
 */
interface HomeView : BaseView {
    /**
     * 轮播回调
     */
    fun showBannerList(response: BannerListBean)

    /**
     * 资讯回调
     */
    fun showArticle(type:Int, response: ArticleListBean)

    /**
     * 附近园区
     */
    fun nearPark(current: LocationBean?)

    /**
     * 弹窗回调
     */
    fun showPopup(response: PopupBean)
}
