/*
 * Holds at most one VoiceEngineProvider in a synchronized registry, where register replaces it or
 * clears it with null. getEngine returns null when none is set, letting VoiceEngine.obtain fall
 * back.
 */
package app.beauty4

import android.content.Context

interface VoiceEngineProvider {

    fun createEngine(context: Context): VoiceEngine

    companion object registry {
        var provider: VoiceEngineProvider? = null

        @Synchronized
        fun register(provider: VoiceEngineProvider?) {
            this.provider = provider
        }

        @Synchronized
        fun getEngine(context: Context): VoiceEngine? {
            return provider?.createEngine(context)
        }
    }
}
