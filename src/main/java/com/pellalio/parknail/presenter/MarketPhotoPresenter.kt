/*
 * Binds a MarketPhotoView to the base presenter and adds no behavior of its own.
 */
package com.pellalio.parknail.presenter

import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.view.MarketPhotoView

class MarketPhotoPresenter(view: MarketPhotoView) : BasePresenter<MarketPhotoView>(view)
