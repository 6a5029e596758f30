package com.pellalio.parknail.presenter

import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.view.MaintainView

// 维修功能presenter层
class MaintainPresenter constructor(view: MaintainView) : BasePresenter<MaintainView>(view) {

}
