/*
 * Declares storage operations for IM attachment entities: list all, insert one, and delete one,
 * all, or a list of ids.
 */
package com.iqiyi.ishow.qxpersistent.dao

import com.iqiyi.ishow.qxpersistent.entity.im.IMAttachmentEntity

interface IMAttachmentDAO {

    fun getAll(): List<IMAttachmentEntity>

    fun insertAttachment(obj:IMAttachmentEntity)

    fun delete(attachment:IMAttachmentEntity)

    fun deleteAll()

    fun deleteByIds(ids:List<String>):Unit

}
