/*
 * Maps each key under system_users to its SystemUser record.
 */
package com.melmetor.imcenter.request.entity

import com.google.gson.annotations.SerializedName

data class SystemConfigEntity(@SerializedName("system_users") var systemUsers: Map<String, SystemUser>)
