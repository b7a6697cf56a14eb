/*
 * Signal with subtype 1000003 carrying an optional task id, which defaults to null.
 */
package com.melmetor.imcenter.signal

data class TaskRewardsEntity(
    var task_id: String? = null
) : UserSignalEntity("1000003")
