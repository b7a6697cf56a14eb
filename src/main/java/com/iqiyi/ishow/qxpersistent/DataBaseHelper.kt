package com.iqiyi.ishow.qxpersistent

import android.content.Context
import com.iqiyi.ishow.qxpersistent.dao.GuideEntityDAO
import com.iqiyi.ishow.qxpersistent.dao.IMAttachmentDAO
import com.iqiyi.ishow.qxpersistent.dao.IMConverstionDAO
import com.iqiyi.ishow.qxpersistent.dao.IMMessageDAO
import com.iqiyi.ishow.qxpersistent.dao.IMUserInfoDAO
import com.iqiyi.ishow.qxpersistent.dao.LiveFlowEntityDAO
import com.iqiyi.ishow.qxpersistent.entity.im.IMMessageEntity
import com.iqiyi.ishow.qxpersistent.entity.im.IMUserInfoEntity
import androidx.room.Room

class DataBaseHelper(var context: Context) {

    private val OLD_DB_NAME = ""
    private val NEW_DB_NAME = ""

    var db: AppDatabase? =
        Room.databaseBuilder(context, AppDatabase::class.java, NEW_DB_NAME).allowMainThreadQueries().build()

    companion object {
        @Volatile
        private var INSTANCE: DataBaseHelper? = null

        fun getInstance(context: Context): DataBaseHelper =
            INSTANCE ?: synchronized(this) {
                INSTANCE
                    ?: createInstance(context).also { INSTANCE = it }
            }

        private fun createInstance(context: Context) = DataBaseHelper(context)
    }

    init {
        this@DataBaseHelper.context.deleteDatabase(OLD_DB_NAME)
    }

    fun getLiveFlowEntityDAO(): LiveFlowEntityDAO {
        return db!!.liveFlowEntityDAO()
    }

    fun getIMMessageEntityDao(): IMMessageDAO? {
        return db!!.messageDAO()
    }

    fun getIMConverstionEntityDao(): IMConverstionDAO? {
        return db!!.conversationDAO()
    }

    fun getIMUserInfoEntityDao(): IMUserInfoDAO? {
        return db!!.userInfoDAO()
    }

    fun getIMAttachmentEntityDao(): IMAttachmentDAO? {
        return db!!.attachmentDAO()
    }

    // The IM code reads the DAOs as properties.
    val iMMessageEntityDao: IMMessageDAO @JvmName("iMMessageEntityDao") get() = db!!.messageDAO()
    val iMConverstionEntityDao: IMConverstionDAO @JvmName("iMConverstionEntityDao") get() = db!!.conversationDAO()
    val iMUserInfoEntityDao: IMUserInfoDAO @JvmName("iMUserInfoEntityDao") get() = db!!.userInfoDAO()
    val imUserInfoEntityDao: IMUserInfoDAO get() = db!!.userInfoDAO()
    val iMAttachmentEntityDao: IMAttachmentDAO @JvmName("iMAttachmentEntityDao") get() = db!!.attachmentDAO()

    fun getVirtualDao() = db!!.virtualProfilesDAO()

    fun getModulesDao() = db!!.virtualModulesDAO()

    fun clearLocalImData() {
        getIMConverstionEntityDao()?.deleteAll()
        getIMMessageEntityDao()?.deleteAll()
        getIMUserInfoEntityDao()?.deleteAll()
        getIMAttachmentEntityDao()?.deleteAll()
    }

    fun deleteConversationByIds(ids: MutableList<String>) {
        getIMConverstionEntityDao()?.deleteByIds(ids)
        getIMMessageEntityDao()?.deleteByIds(ids)
        getIMAttachmentEntityDao()?.deleteByIds(ids)
    }

    fun insertUserInfo(
        userId: String,
        name: String?,
        userIcon: String?,
        frameIcon: String?,
        charmIcon: String?,
        roomId: String?,
        sex: Int = 0
    ) {
        getIMUserInfoEntityDao()?.insertUserInfo(
            IMUserInfoEntity(
                userId = userId,
                userName = name,
                userIcon = userIcon,
                gender = sex,
                charmIcon = charmIcon,
                framIcon = frameIcon,
                roomId = roomId
            )
        )
    }

    fun queryLocalAllStrangerConversation(): List<String> {
        val ret = mutableListOf<String>()
        getIMConverstionEntityDao()?.queryStrangerGroupConversation()?.forEach { ret.add(it.conversationId) }
        return ret
    }

    fun getLiveRoomGuideEntityDao(): GuideEntityDAO {
        return db!!.guideEntityDAO()
    }

    fun saveFailedMessageToDB(entity: IMMessageEntity, failedDataMessageId: String?) {
        getIMMessageEntityDao()?.also {
            failedDataMessageId?.let { tmp ->
                it.deleteByMessageIds(mutableListOf(tmp))
            }
            it.insertMessage(entity)
        }
    }

}
