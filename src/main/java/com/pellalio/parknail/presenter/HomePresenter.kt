/*
 * Fetches the home screen data, which is the banner, two article types, nearby parks and a popup.
 * Each item is its own RxJava subscription, and each result goes to its matching HomeView method.
 * homeRefresh starts three of these requests back to back. The mutable parkId is shared state that
 * showArticle falls back on when no park comes from the logged-in user.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.bean.UserBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.ArticleListBean
import com.pellalio.parknail.model.BannerListBean
import com.pellalio.parknail.model.PopupBean
import com.pellalio.parknail.model.PositionListBean
import com.pellalio.parknail.view.HomeView

class HomePresenter(view: HomeView) : BasePresenter<HomeView>(view) {

	/**
	 * Defaults to 0 and is read only by showArticle, as the fallback park.
	 */
	var parkId = 0

	/**
	 * These type codes go to showArticleList and are passed back to view.showArticle, so the view
	 * can tell the two lists apart.
	 */
	private val ARTICLE_PARK = 1
	private val ARTICLE_AFFAIRS = 3

	fun homeRefresh(){
		// The banner is requested as page 0 with 10 items.
		showBanner(0, 10)
		showArticle(ARTICLE_AFFAIRS)
		showArticle(ARTICLE_PARK)
	}

	fun showNearPark(page: Int, num: Int, longitude: Double, latitude: Double) {
			// Only response.current reaches the view. The empty string and 4 are fixed arguments
			// to nearPark.
			RxJavaHelper.getInstance().toSubscribe(
				RetrofitHelper.getInstance().apiHelper.nearPark(page, num, longitude, latitude, "", 4),
				object : DataCallback<PositionListBean>() {
					override fun onSuccess(response: PositionListBean) {
						view.nearPark(response.current)
					}
				}
			)
	}

	fun showBanner(page: Int, num: Int) {
			RxJavaHelper.getInstance().toSubscribe(
				RetrofitHelper.getInstance().apiHelper.showBanner(page, num),
				object : DataCallback<BannerListBean>() {
					override fun onSuccess(response: BannerListBean) {
						view.showBannerList(response)
					}
				}
			)
	}

	/**
	 *	显示文章列表
	 */
	fun showArticle(type: Int){
		// The park id is chosen in this order: the logged-in user's park id if the user has a
		// park, otherwise parkId. For example, with no login and parkId set to 5, articles are
		// requested for park 5.
		var park_id = 0
		if (UserConfig.isLogined()) {
			val userBean: UserBean = UserConfig.getUserInfo()
			park_id = if (userBean.park != null) {
				UserConfig.getUserInfo().park.park_id
			} else {
				parkId
			}
		} else {
			park_id = parkId
		}

			// Always requests page 0 with 4 articles of the given type.
			RxJavaHelper.getInstance().toSubscribe(
				RetrofitHelper.getInstance().apiHelper.showArticleList(0, 4,type, park_id),
				object : DataCallback<ArticleListBean>() {
					override fun onSuccess(response: ArticleListBean) {
						// The captured type tells the view which of the two article lists this
						// response fills.
						view.showArticle(type, response)
					}
				}
			)
	}

	/**
	 * Fetches the popup with no arguments and forwards it on success.
	 */
	fun showAdvert(){
			RxJavaHelper.getInstance().toSubscribe(
				RetrofitHelper.getInstance().apiHelper.showPopup(),
				object : DataCallback<PopupBean>() {
					override fun onSuccess(response: PopupBean) {
						view.showPopup(response)
					}
				}
			)
	}
}
