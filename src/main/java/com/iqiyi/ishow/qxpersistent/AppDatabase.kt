package com.iqiyi.ishow.qxpersistent

import com.iqiyi.ishow.qxpersistent.dao.GuideEntityDAO
import com.iqiyi.ishow.qxpersistent.dao.IMAttachmentDAO
import com.iqiyi.ishow.qxpersistent.dao.IMConverstionDAO
import com.iqiyi.ishow.qxpersistent.dao.IMMessageDAO
import com.iqiyi.ishow.qxpersistent.dao.IMUserInfoDAO
import com.iqiyi.ishow.qxpersistent.dao.LiveFlowEntityDAO
import com.iqiyi.ishow.qxpersistent.dao.VirtualModulesDAO
import com.iqiyi.ishow.qxpersistent.dao.VirtualProfilesDAO
import androidx.room.RoomDatabase

abstract class AppDatabase : RoomDatabase() {
    abstract fun liveFlowEntityDAO(): LiveFlowEntityDAO
    abstract fun messageDAO(): IMMessageDAO
    abstract fun conversationDAO(): IMConverstionDAO
    abstract fun userInfoDAO(): IMUserInfoDAO
    abstract fun attachmentDAO(): IMAttachmentDAO
    abstract fun virtualModulesDAO(): VirtualModulesDAO
    abstract fun virtualProfilesDAO(): VirtualProfilesDAO
    abstract fun guideEntityDAO(): GuideEntityDAO
}
