/*
 * Extends BaseView with two display callbacks: one receives a single ArticleBean and the other an
 * ArticleListBean. Neither parameter is nullable, so callers must pass real objects.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.ArticleBean
import com.pellalio.parknail.model.ArticleListBean

interface ArticleView:BaseView {

    /**
     * 展示资讯详情
     */
    fun showArticle(response: ArticleBean)

    /**
     * 展示资讯列表
     */
    fun showArticleList(response: ArticleListBean)
}
