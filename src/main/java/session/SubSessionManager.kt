package session

import java.util.UUID

/**
 * Keeps the sub-session id that the push-stream events carry beside the session id: one id,
 * made on first use, for the life of the process.
 */
class SubSessionManager private constructor() {

    private val subSessionId: String by lazy { UUID.randomUUID().toString().replace("-", "") }

    fun currentSubSessionId(): String = subSessionId

    companion object {
        @JvmStatic
        val instance: SubSessionManager by lazy { SubSessionManager() }
    }
}
