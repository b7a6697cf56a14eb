package audience.link

import android.content.Context

// Supplies engines; the registered provider, if any, is used by AudienceLinkEngine.getEngine.
interface EngineProvider {
    fun createEngine(context: Context):AudienceLinkEngine?

    companion object ProviderHolder {
        private var provider:EngineProvider? = null

        @Synchronized
        fun createEngine(context: Context):AudienceLinkEngine? {
            // Returns null when no provider is registered.
            return provider?.let { it.createEngine(context) }
        }

        // Passing null clears the provider, so getEngine falls back to the base engine.
        fun setProvider(provider: EngineProvider?) {
            this.provider = provider
        }
    }
}
