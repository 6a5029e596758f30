/*
 * Adds no members to BaseView, so implementing it requires only what BaseView declares.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView

interface PatrolView : BaseView {
}
