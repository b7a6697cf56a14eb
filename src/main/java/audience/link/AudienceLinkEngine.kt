/*
 * Pairs a do-nothing base engine with a listener contract and a synchronized factory that prefers
 * whatever the registered provider returns.
 */
package audience.link

import android.content.Context

// Base audience link engine; the factory falls back to it when no provider supplies an engine.
open class AudienceLinkEngine(val mContext: Context) {
    val tag = "AudienceLinkEngine"

    /**
     * Assigned by callers; the base class never invokes it.
     */
    var listener: EngineListener? = null
    /**
     * Does nothing in the base class; subclasses override it.
     */
    open fun join(
        mcuRoomId: String,
        userToken: String,
        mcuDnsUrl: String,
        deviceId: String
    ) {

    }

    interface EngineListener {
        fun onStreamReady(first: Boolean)

        // 错误码
        fun onError(reason: Int, userRestart: Boolean)

        // 渲染首帧
        fun onFirstFrameRendered(streamType: Int)

        fun onRoomPKStart()
        fun onRoomPKEnd()
    }

    open fun release() {

    }

    // 工厂类
    companion object Factory {
        /**
         * On the fallback path every call builds a fresh base engine; nothing is cached here.
         */
        @Synchronized
        fun getEngine(context: Context):AudienceLinkEngine {
            var engine : AudienceLinkEngine? = EngineProvider.ProviderHolder.createEngine(context)
            if (engine== null) {
                engine = AudienceLinkEngine(context)
            }
            return engine
        }
    }
}
