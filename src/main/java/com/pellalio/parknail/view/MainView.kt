package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView

/**
 * Main
 */
interface MainView : BaseView {
}
