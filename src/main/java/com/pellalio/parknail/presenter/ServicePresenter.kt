package com.pellalio.parknail.presenter

import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.view.ServiceView

/**
 * 物业服务
 */
class ServicePresenter(view: ServiceView) : BasePresenter<ServiceView>(view)
