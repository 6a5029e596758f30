/*
 * Loads article lists and single articles for the view. A list request is tied to a park id: the
 * logged-in user's park if there is one, otherwise the parkId field, which callers may set before
 * calling showArticleList.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.common.UserConfig
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.ArticleBean
import com.pellalio.parknail.model.ArticleListBean
import com.pellalio.parknail.view.ArticleView

/**
 * 文章列表P层
 */
class ArticlePresenter(view: ArticleView) : BasePresenter<ArticleView>(view) {
    /**
     * Fallback park id, used when no user is logged in or the user has no park. It stays 0 unless
     * set.
     */
    var parkId=0

    /**
     * 文章列表接口
     *
     * @param type 文章类型
     */
    fun showArticleList(page: Int, num: Int, type: Int) {
        // Example: a logged-in user with park 12 gives 12. A logged-in user without a park, or no
        // login, with parkId left at 0 gives 0.
        val park=if (UserConfig.isLogined()) {
            if (UserConfig.getUserInfo().getPark() != null) UserConfig.getUserInfo().getPark().getPark_id() else parkId
        } else {
            parkId
        }
        // Only page 0 gives DataCallback the view context. Later pages pass null instead.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.showArticleList(page, num, type,park), object : DataCallback<ArticleListBean>(if (page == 0) view.getViewContext() else null) {
            override fun onSuccess(response: ArticleListBean) {
                view.showArticleList(response)
            }
        })
    }

    /**
     * 文章接口
     *
     * @param article_id 文章id
     */
    fun showArticle(article_id: Int) {
        // -1 stands for no article id, and nothing is requested.
        if (article_id == -1)return
        // Unlike the list request, this callback is built without a context.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.showArticle(article_id), object : DataCallback<ArticleBean>() {
            override fun onSuccess(response: ArticleBean) {
                view.showArticle(response)
            }
        })
    }

}
