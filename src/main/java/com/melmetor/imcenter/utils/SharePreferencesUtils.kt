/*
 * Wraps one SharedPreferences file named IM_SETTING, opened in MODE_PRIVATE, behind a process-wide
 * singleton with typed put and get helpers. getInstance uses double-checked locking on the
 * companion. The context from the first call creates the preferences and a single Editor that
 * every later put reuses. Each put writes one key and then applies it, and a null or empty key
 * makes puts do nothing and gets return their default.
 */
package com.melmetor.imcenter.utils

import android.annotation.TargetApi
import android.content.Context
import android.content.SharedPreferences
import android.os.Build

class SharePreferencesUtils {

    private var sp:SharedPreferences ?= null
    private var editor:SharedPreferences.Editor ?= null

    companion object{
        /**
         * Volatile lets a thread that skips the lock still see a fully built instance written by
         * another thread.
         */
        @Volatile
        private var instance: SharePreferencesUtils? = null

        private fun createInstance(context: Context): SharePreferencesUtils {
            return SharePreferencesUtils().apply {
                sp = context.getSharedPreferences("IM_SETTING", Context.MODE_PRIVATE)
                // The single Editor is created once here and shared by all put calls on this
                // instance.
                editor = sp!!.edit()
            }
        }
        fun getInstance(context: Context): SharePreferencesUtils =
            instance ?: synchronized(this) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                instance ?: createInstance(context).also { instance = it }
            }
    }

    /**
     * 根据key存储一个Int类型的值
     * @param key
     * @param value
     */
    fun putIntValue(key: String?, value: Int) {
        if (key != null && "" != key) {
            editor!!.putInt(key, value)
            commitOrApply(editor!!)
        }
    }
    /**
     * 根据key读取Int类型的值
     * @param key
     * @param defaultValue 默认值
     * @return value
     */
    fun getIntValue(key: String?, defaultValue: Int): Int {
        var result = defaultValue
        if (key != null && "" != key) {
            result = sp!!.getInt(key, defaultValue)
        }
        return result
    }
    /**
     * 根据key读取Int类型的值
     * @param key
     * @return 如果value == null，则return为0
     */
    fun getIntValue(key: String?): Int {
        // Falls back to 0 both for an absent key and for a null or empty key.
        var result = 0
        if (key != null && "" != key) {
            result = sp!!.getInt(key, 0)
        }
        return result
    }
    /**
     * 根据key存储一个Long类型的值
     * @param key
     * @param value
     */
    fun putLongValue(key: String?, value: Long) {
        if (key != null && "" != key) {
            editor!!.putLong(key, value)
            commitOrApply(editor!!)
        }
    }
    /**
     * 根据key读取Long类型的值
     * @param key
     * @return value
     */
    fun getLongValue(key: String?): Long {
        // Falls back to 0 in the same cases as getIntValue(key).
        var result: Long = 0
    
        if (key != null && "" != key) {
            result = sp!!.getLong(key, 0)
        }
        return result
    }
    /**
     * 根据key存储一个boolean类型的值
     * @param key
     * @param value
     */
    fun putBooleanValue(key: String?, value: Boolean) {
        if (key != null && "" != key) {
            editor!!.putBoolean(key, value)
            commitOrApply(editor!!)
        }
    }
    /**
     * 根据key读取boolean类型的值
     * @param key
     * @return value
     */
    fun getBooleanValue(key: String?, value: Boolean): Boolean {
        var result = value
    
        if (key != null && "" != key) {
            result = sp!!.getBoolean(key, value)
        }
        return result
    }
    /**
     * 根据key存储一个String类型的值
     * @param key
     * @param value
     */
    fun putStringValue(key: String?, value: String?) {
        if (key != null && "" != key) {
            editor!!.putString(key, value)
            commitOrApply(editor!!)
        }
    }
    /**
     * 根据key读取String类型的值
     * @param key
     * @return value
     */
    fun getStringValue(key: String?): String? {
        var result: String? = null
    
        if (key != null && "" != key) {
            // Returns null when the key has never been stored.
            result = sp!!.getString(key, null)
        }
        return result
    }
    /**
     * 提高效率。
     * editor 调用 apply 异步提交，减少commit的耗时
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private fun commitOrApply(editor: SharedPreferences.Editor) {
        // apply updates the in-memory values at once and writes to disk in the background. It
        // returns no result, so a failed write is never reported to the caller.
        editor.apply()
    }
}
