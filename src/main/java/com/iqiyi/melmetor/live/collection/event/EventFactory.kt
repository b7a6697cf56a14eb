/*
 * Builds a CustomEvent from an EventType.EventInfo, filling an EventBody with the caller's event
 * details plus session, login, device and platform values read from app-wide helpers at call time.
 */
package com.iqiyi.melmetor.live.collection.event

import com.iqiyi.melmetor.model.QXFingerPrintBean
import com.velreren.security.fingerprint.FingerPrintManager
import app.config2.UserSession
import app.widget.DensityUtils
import app.net2.ApiHolder
import app.pingback4.SessionManager
import app.notify.AppHelper
import app.platform2.PlatformInfo
import session.SubSessionManager
import app.util4.AppUtils

object EventFactory {

  /*** 创建自定义事件 */
  fun create(type: EventType.EventInfo): CustomEvent{
    // A new UUID per call serves as the event id that CustomEvent's equality and hash rely on.
    val tid = AppUtils.generateUuid()
    // A null type.event falls back to "pushstream"; the body and outer timestamps come from
    // separate clock reads and can differ slightly.
    return CustomEvent(tid, EventBody(
      event = type.event ?: "pushstream",
      sub_event = type.se,
      sub_event_desc = type.desc,
      session_id = SessionManager.sessionKey,
      sub_session_id = SubSessionManager.instance.currentSubSessionId(),
      authcookie = UserSession.getAuthCookie(),
      qyid = ApiHolder.getInstance().getBaseParam().getQyid(),
      timestamp = System.currentTimeMillis().toString(),
      ip = UserSession.getUserIp(),
      user_agent = DensityUtils.getUserAgent(),
      platform = PlatformInfo.platformCode,
      app_version = "1.0.0",
      dfp = QXFingerPrintBean.getDfp(),
      sm_qyid = FingerPrintManager.getInstance().getSmDeviceId(AppHelper.context),
      error_code = type.code.toString(),
      error_msg = type.msg,
      trace_id = type.tid,
      properties = EventBody.Prop(type.res)
    ), System.currentTimeMillis().toString())
  }
}
