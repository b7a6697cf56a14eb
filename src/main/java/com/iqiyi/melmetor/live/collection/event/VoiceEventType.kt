/*
 * Lists the audio-channel events as EventType.EventInfo entries whose first-level event is always
 * "liveaudio", so they share its chained helpers and its shared-object behaviour. Entries named
 * CALL go with an action being started and entries named CB with its callback, as their
 * descriptions show, and each second-level name carries the matching call_ or cb_ prefix.
 */
package com.iqiyi.melmetor.live.collection.event

object VoiceEventType {

    val EVENT_CALL_JOIN_CHANNEL = EventType.EventInfo("liveaudio", 0, "call_join_channel", "开始加入频道")
    val EVENT_CALL_SWITCH_CHANNEL = EventType.EventInfo("liveaudio", 0, "call_switch_channel", "切换频道")

    val EVENT_CB_JOIN_CHANNEL = EventType.EventInfo("liveaudio", 0, "cb_join_channel", "加入频道成功")

    val EVENT_CALL_LEAVE_CHANNEL = EventType.EventInfo("liveaudio", 0, "call_leave_channel", "开始离开频道")
    val EVENT_CB_LEAVE_CHANNEL = EventType.EventInfo("liveaudio", 0, "cb_leave_channel", "离开频道成功")

    /**
     * A role change is recorded twice, once when the change is requested and once when its
     * callback arrives.
     */
    val EVENT_CALL_CHANGE_ROLE = EventType.EventInfo("liveaudio", 0, "call_change_role", "切换角色")
    val EVENT_CB_CHANGE_ROLE = EventType.EventInfo("liveaudio", 0, "cb_change_role", "切换角色回调")

    val EVENT_CALL_MUTE_AUDIO = EventType.EventInfo("liveaudio", 0, "call_mute_audio", "调整是否静音")

    /**
     * Muting is split three ways: the local stream, all remote streams, and the remote host alone,
     * with one shared callback entry below.
     */
    val EVENT_CALL_ALL_REMOTE_MUTE_AUDIO = EventType.EventInfo("liveaudio", 0, "call_mute_all_remote", "调整是否远程全静音")

    val EVENT_CALL_REMOTE_MUTE_AUDIO = EventType.EventInfo("liveaudio", 0, "call_mute_remote", "调整是否远程主播静音")

    val EVENT_CB_MUTE_AUDIO = EventType.EventInfo("liveaudio", 0, "cb_mute_audio", "静音调整回调")

    val EVENT_CALL_ADD_PUBLISH_STREAM = EventType.EventInfo("liveaudio", 0, "call_add_publish_stream", "添加推流")
    val EVENT_CALL_REMOVE_PUBLISH_STREAM = EventType.EventInfo("liveaudio", 0, "call_remove_publish_stream", "移除推流")
    val EVENT_CB_PUBLISH_STREAM = EventType.EventInfo("liveaudio", 0, "cb_publish_stream", "推流回调")

    val EVENT_CALL_UPDATE_TRANSCODING = EventType.EventInfo("liveaudio", 0, "call_update_transcoding", "更新转码用户")
    val EVENT_CB_UPDATE_TRANSCODING = EventType.EventInfo("liveaudio", 0, "cb_update_transcoding", "更新转码成功")

    /**
     * Token handling covers the renewal call and two callback stages, one before expiry and one
     * after it.
     */
    val EVENT_CALL_RENEW_TOKEN = EventType.EventInfo("liveaudio", 0, "call_renew_token", "刷新token")
    val EVENT_CB_TOKEN_WILL_EXPIRE = EventType.EventInfo("liveaudio", 0, "cb_token_will_expire", "token即将过期")
    val EVENT_CB_TOKEN_EXPIRE = EventType.EventInfo("liveaudio", 0, "cb_token_expires", "token已经过期")

    val EVENT_CB_CONNECTION_LOST = EventType.EventInfo("liveaudio", 0, "cb_connection_lost", "连接丢失")

    val EVENT_CB_DID_REJOIN_CHANNEL = EventType.EventInfo("liveaudio", 0, "cb_did_rejoin_channel", "重新加入频道")

    val EVENT_CB_NETWORK_CHANGE = EventType.EventInfo("liveaudio", 0, "cb_network_change", "网络发生变化")

    //    sdk相关
    val EVENT_CB_AGORA_WARNING = EventType.EventInfo("liveaudio", 2000, "cb_agora_warning", "声网警告")

    /**
     * Only the Agora SDK entries use non-zero codes, 2000 for the warning above and 3000 here, the
     * same code EventType gives hydra errors; every other audio event uses 0.
     */
    val EVENT_CB_AGORA_ERROR = EventType.EventInfo("liveaudio", 3000, "cb_agora_error", "声网错误")
}
