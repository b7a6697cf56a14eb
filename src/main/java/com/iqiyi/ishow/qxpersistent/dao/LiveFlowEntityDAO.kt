/*
 * Declares storage operations for live stream flow records, with reads and deletes keyed on time.
 */
package com.iqiyi.ishow.qxpersistent.dao

import com.iqiyi.ishow.qxpersistent.entity.LiveFlowEntity

/**
 * 直播流信息数据操作类
 */
interface LiveFlowEntityDAO {
    fun getAll(): List<LiveFlowEntity>

    fun deleteByTime(time:Long)

    fun getListByTime():List<LiveFlowEntity>

    /**
     * Insert returns a Long and deleteListByIds returns an Int, unlike the writes of the other
     * DAOs here, which return nothing.
     */
    fun insertLiveFlowEntity(obj: LiveFlowEntity):Long

    fun deleteListByIds(ids: List<String>):Int
}
