/*
 * Adds no members to BaseView, so it serves only as a distinct type for implementers.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView

interface MarketPhotoView : BaseView {
}
