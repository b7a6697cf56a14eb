/*
 * Declares storage operations for virtual profile records: read all, read by virtual id, insert
 * and update.
 */
package com.iqiyi.ishow.qxpersistent.dao

import com.iqiyi.ishow.qxpersistent.entity.VirtualProfiles

/**
 * 虚拟试衣组件数据操作类
 */
interface VirtualProfilesDAO {
    fun getAll(): List<VirtualProfiles>

    fun getVirtualProfilesById(virtualId:String):List<VirtualProfiles>

    fun insertVirtualProfiles(obj: VirtualProfiles)

    fun update(obj: VirtualProfiles)
}
