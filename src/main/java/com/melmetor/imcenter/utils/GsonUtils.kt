/*
 * Lazily builds one shared Gson with default settings. Double-checked locking on the volatile
 * field makes concurrent first calls create only one instance.
 */
package com.melmetor.imcenter.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

class GsonUtils {

    companion object {
        @Volatile
        private var INSTANCE: Gson? = null


        fun getInstance(): Gson {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: createInstance().also {
                    INSTANCE = it
                }
            }
        }


        private fun createInstance(): Gson {
            val gsonBuilder = GsonBuilder()
            return gsonBuilder.create()
        }
    }
}
