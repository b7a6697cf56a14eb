/*
 * Generic reply envelope with code, msg, typed payload and trace id; isSuccessful is true only
 * when code is exactly "A00000", so a null or empty code counts as failure.
 */
package com.melmetor.imcenter.request.entity

import android.text.TextUtils

/**
 * {
 * "code": "A00000",
 * "msg": "",
 * "data": {},
 * "trace_id": "270651e52c0411eab2fc8e160b15d99f"
 * }
 */
data class RawResponse<T>(var code: String? = null,
                          val msg: String? = null,
                          val data: T? = null,
                          val trace_id: String? = null) {
    val isSuccessful: Boolean
        get() = !TextUtils.isEmpty(code) && ("A00000" == code)
}
