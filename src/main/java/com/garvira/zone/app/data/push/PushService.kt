package com.garvira.zone.app.data.push

import cn.jpush.android.service.JCommonService

/**
 * JPush 推送服务宿主
 */
class PushService : JCommonService()
