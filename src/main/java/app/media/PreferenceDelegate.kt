/*
 * Kotlin property delegate that keeps a value in the SharedPreferences file prefsName. The key is
 * the given key, or the lowercased property name when key is empty. Reads choose the getter by the
 * runtime type of defaultValue, and writes choose the putter by the runtime type of value. Only
 * Long, String, Int, Boolean, Float and Double are supported, and Double is stored as a String.
 */
package app.media

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import java.util.Locale
import kotlin.reflect.KProperty

class PreferenceDelegate<T>(
    private val context: Context,
    private val key: String,
    private val defaultValue: T,
    private val prefsName: String,
    private val sync: Boolean = false
) {
    @get:JvmName("openPreferences")
    private val preferences by lazy { context.getSharedPreferences(prefsName, Context.MODE_PRIVATE) }

    fun getPreferences(): SharedPreferences = preferences

    fun readValue(name: String): T {
        with(getPreferences()) {
            @Suppress("IMPLICIT_CAST_TO_ANY", "UNCHECKED_CAST")
            return when (defaultValue) {
                is Long -> getLong(name, defaultValue)
                is String -> getString(name, defaultValue) ?: defaultValue
                is Int -> getInt(name, defaultValue)
                is Boolean -> getBoolean(name, defaultValue)
                is Float -> getFloat(name, defaultValue)
                is Double -> getString(name, defaultValue.toString())?.toDoubleOrNull() ?: defaultValue
                else -> throw IllegalArgumentException("This type can't be fetched from Preferences")
            } as T
        }
    }

    @SuppressLint("ApplySharedPref")
    fun writeValue(name: String, value: T): Any {
        return with(getPreferences().edit()) {
            when (value) {
                is Long -> putLong(name, value)
                is String -> putString(name, value)
                is Int -> putInt(name, value)
                is Boolean -> putBoolean(name, value)
                is Float -> putFloat(name, value)
                is Double -> putString(name, value.toString())
                else -> throw IllegalArgumentException("This type can't be saved into Preferences")
            }

            if (sync) {
                commit()
            } else {
                apply()
            }
        }
    }

    fun resolveKey(property: KProperty<*>): String {
        return if (key.isEmpty()) {
            // The key is lowercased with the default locale, so the resulting key may differ
            // between locales.
            property.name.lowercase(Locale.getDefault())
        } else {
            key
        }
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return readValue(resolveKey(property))
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        writeValue(resolveKey(property), value)
    }
}
