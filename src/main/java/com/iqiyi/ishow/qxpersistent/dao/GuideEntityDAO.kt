/*
 * Declares the data operations on stored guide entries: read all, read by room id or watch date,
 * insert, update, and delete by watch date.
 */
package com.iqiyi.ishow.qxpersistent.dao

import com.iqiyi.ishow.qxpersistent.entity.GuideEntity

/**
 * 引导信息数据操作类
 */
interface GuideEntityDAO {
  fun getAll(): List<GuideEntity>

  fun loadGuideEntityByRoomId(id: String): List<GuideEntity>

  fun loadGuideEntityByWatchDate(watchDate: String): List<GuideEntity>

  fun insertGuideEntity(obj: GuideEntity)

  fun update(obj: GuideEntity)

  fun deleteByUWatchDate(watchDate: String)

}
