/*
 * Declares storage operations for virtual try-on module records: read all, read by module id,
 * insert and update.
 */
package com.iqiyi.ishow.qxpersistent.dao

import com.iqiyi.ishow.qxpersistent.entity.VirtualModules

/**
 * 虚拟试衣对应组件数据操作类
 */
interface VirtualModulesDAO {
    fun getAll(): List<VirtualModules>

    fun getVirtualModulesById(moduleId:String):List<VirtualModules>

    fun insertVirtualModules(obj: VirtualModules)

    fun update(obj: VirtualModules)
}
