/*
 * Binds a MeetingStateView to BasePresenter and adds no requests or state of its own.
 */
package com.pellalio.parknail.presenter

import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.view.MeetingStateView

class MeetingStatePresenter(view: MeetingStateView) : BasePresenter<MeetingStateView>(view) {

}
