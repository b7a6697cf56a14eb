/*
 * Returns themes by name from a ResDownloaderManager cache and can rebuild a missing one from
 * fallback data. Without fallback the cached result is returned as is, even when null. With
 * fallback and a miss, it finds the ThemeInitialization registered under the name, loads its
 * fallback bytes and parses them into a Theme. That theme is stored in the cache with its version,
 * so later calls hit the cache.
 */
package app.theme2

import app.res.ResDownloaderManager
import app.res.ResVersion
import app.res.ResourceItem
import app.log3.Logger2
import java.util.concurrent.ConcurrentHashMap

object ThemeLoader {

    /** The loader as callers reach it. */
    @JvmStatic val instance: ThemeLoader get() = this

    private val themeCache = ResDownloaderManager<Theme>()
    private val themeInitializations = ConcurrentHashMap<String, ThemeInitialization>(2)

    fun getTheme(name: String, shouldFallback: Boolean): Theme? {
        Logger2.log(
            "CARD_FRAMEWORK", " ThemeLoader ", " getCache, name : ",
            name, ", shouldFallback : ", shouldFallback
        )

        val cached = themeCache.getResource(name)
        // A missing entry and an entry with a null result both count as a miss.
        var theme = cached?.result
        if (!shouldFallback) {
            return theme
        } else {
            if(theme == null) {
                Logger2.log(
                    "CARD_FRAMEWORK", " ThemeLoader ", " getCache, name : ",
                    name, ", shouldFallback : ", shouldFallback, ", start fallback"
                )

                val themeInitialization = themeInitializations[name]
                Logger2.log(
                    "CARD_FRAMEWORK", " ThemeLoader ",
                    "themeInitialization is null = ", themeInitialization == null
                )

                // A null anywhere in this chain (no initialization, no loader or no bytes) leaves
                // theme null.
                val fallbackArray = themeInitialization?.getFallbackData()?.loadBytes()
                Logger2.log(
                    "CARD_FRAMEWORK", " ThemeLoader ",
                    "fallbackArray is null = ", fallbackArray == null
                )

                if (fallbackArray != null) {
                    // The bytes are decoded with the platform default charset, which is UTF-8 on
                    // Android.
                    theme = themeInitialization?.getThemeParser()?.parse(name, String(fallbackArray))
                    if (theme != null) {
                        themeCache.store(
                            ResourceItem.ResourceItemBuilder<Theme>(name)
                                .setVersion(ResVersion(theme.version!!)).build(), theme
                        )
                    }
                }
            }

            // This is null when the cache missed and the fallback produced nothing.
            return theme
        }
    }
}
