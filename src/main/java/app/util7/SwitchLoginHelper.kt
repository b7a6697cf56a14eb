/*
 * Keeps a short list of previously logged-in accounts for account switching, plus an in-memory
 * switching flag. The list is stored as one JSON array string in shared preferences. Every change
 * loads the whole list with loadRecords, edits it, and writes all of it back through saveRecords.
 * saveLoginUser and addRecord drop any entry with the same userId and evict the oldest entry once
 * three remain. They then insert the new record at the head for the current user or at the tail
 * otherwise. quitOldUser logs the given user out and, on success, stores the returned key as that
 * user's token.
 */
package app.util7

import app.login4.LoginInfoBean
import app.callback4.HttpCallback
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.passportsdk.utils.JsonParamUtils
import activity.LoginManager
import app.api.ResultCallback
import org.json.JSONArray
import org.json.JSONObject
import account2.PrefsHelper
import app2.VipUtil
import app.util7.LogUtil2 as LogUtil
import app.util7.StringUtils2 as StringUtils

class SwitchLoginHelper {

    /** The switch-account flag under the names that callers read it by. */
    object SwitchAccountState {
        /**
         * Both getters return the same in-memory flag as LoginRecords.isSwitchEnabled; the flag is
         * a plain variable that is never persisted, so it starts as false in each new process.
         */
        @JvmStatic fun isEnabled() = isSwitchEnabled()
        @JvmStatic fun isSwitching() = isSwitchEnabled()
        @JvmStatic fun setSwitchAccountFlag(z: Boolean) = setSwitchEnabled(z)
    }

    /** The records as Java callers reach them: SwitchLoginHelper.records, INSTANCE or instance. */
    class Records {
        /**
         * Every is* query here reads the one switch flag; isEmpty reads the stored records fresh
         * on each call, and the two user methods forward to removeLoginUser and saveLoginUser.
         */
        fun isSwitchEnabled() = LoginRecords.isSwitchEnabled()
        fun isSwitching() = isSwitchEnabled()
        fun isSwitchingLogin() = isSwitchEnabled()
        fun isSwitchLogin() = isSwitchEnabled()
        fun isSwitchingAccount() = isSwitchEnabled()
        fun isInProgress() = isSwitchEnabled()
        fun isActive() = isSwitchEnabled()
        fun isEmpty() = loadRecords().isEmpty()
        fun removeUser(userInfo: UserInfo) = removeLoginUser(userInfo)
        fun addUser(userInfo: UserInfo, token: String, expireTime: Long, isCurrentUser: Boolean) =
            saveLoginUser(userInfo, token, expireTime, isCurrentUser)
    }

    companion object LoginRecords {
        /**
         * records, INSTANCE and instance all hold the same Records object, exposed as static
         * fields for Java callers.
         */
        @JvmField val records = Records()
        @JvmField val INSTANCE = records
        @JvmField val instance = records

        /**
         * getUserList returns the newest-first list, and refreshUserInfo logs the old user out and
         * saves its new key.
         */
        fun setSwitching(z: Boolean) = setSwitchEnabled(z)
        fun getUserList() = loadSortedRecords()
        fun saveUserList(dataList: List<LoginInfoBean>) = saveRecords(dataList)
        fun refreshUserInfo(oldUserInfo: UserInfo, callback: HttpCallback<String?>?) = quitOldUser(oldUserInfo, callback)

        private var switchEnabled: Boolean = false

        fun setSwitchEnabled(z: Boolean) {
            switchEnabled = z
        }

        fun isSwitchEnabled(): Boolean {
            return switchEnabled
        }

        /**
         * Puts infoBean first for the current user and last otherwise, then overwrites the stored
         * list with dataList, so the caller's list must already hold every record that should
         * survive.
         */
        fun insertRecord(
            dataList: MutableList<LoginInfoBean>,
            infoBean: LoginInfoBean,
            isCurrentUser: Boolean
        ) {
            if (isCurrentUser) {
                dataList.add(0, infoBean)
            } else {
                dataList.add(infoBean)
            }
            LoginRecords.saveRecords(dataList)
        }

        /**
         * 保存登录用户为切号记录
         */
        fun saveLoginUser(
            userInfo: UserInfo,
            token: String,
            expireTime: Long,
            isCurrentUser: Boolean = false
        ) {
            // An empty store skips the de-duplication and eviction below; appendRecord still saves
            // nothing if userInfo has no loginResponse.
            val dataList = loadRecords()
            if (dataList.isEmpty()) {
                appendRecord(dataList, userInfo, token, expireTime, isCurrentUser)
                LogUtil.d("PsdkSwitchLoginHelper: ", " dataList is empty , so add current userInfo")
                return
            }

            // On a non-empty list, a user without a userId is not saved at all.
            val userId = userInfo.loginResponse?.userId ?: return
            val iterator = dataList.iterator()
            // 获取之前的userId和创建时间
            var addTime: Long = System.currentTimeMillis()
            // Removes every entry with this userId; a non-current save keeps the removed entry's
            // addTime so re-saving an account keeps its place in newest-first order, while a
            // current-user save keeps the present time.
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item.userId == userId) {
                    if (!isCurrentUser) {
                        addTime = item.addTime
                    }
                    iterator.remove() // 如果userId已经存在就移除，因为可能之后我们会put一个新的进去
                }
            }

            // Caps the list at three: with three other users left, it sorts newest first and drops
            // the last, which is the oldest. Example: stored A(100), B(200), C(300) and new D sort
            // to C, B, A, A is removed, and D is appended to give C, B, D.
            if (dataList.size >= 3) {
                // 如果列表多于1个元素 按时间由近到远排序
                if (dataList.size > 1) {
                    dataList.sortWith(NewestFirstComparatorB())
                }
                dataList.removeAt(dataList.size - 1) // 移除最后一条
                LogUtil.d(
                    "PsdkSwitchLoginHelper: ",
                    " dataList exceed MAX_RECORD_COUNT , so remove last one"
                )
            }
            // addTime is either the present time or the kept time of the replaced entry.
            appendRecord(dataList, userInfo, token, expireTime, isCurrentUser, addTime)
        }

        /**
         * Orders by addTime descending, largest first; equal times compare as 0, and sortWith is
         * stable, so such entries keep their existing order.
         */
        private class NewestFirstComparatorB : Comparator<LoginInfoBean> {
            override fun compare(o1: LoginInfoBean, o2: LoginInfoBean): Int {
                return compareValues(o2.addTime, o1.addTime)
            }
        }

        /**
         * Same descending addTime order, used by addRecord.
         */
        private class NewestFirstComparator : Comparator<LoginInfoBean> {
            override fun compare(o1: LoginInfoBean, o2: LoginInfoBean): Int {
                return compareValues(o2.addTime, o1.addTime)
            }
        }

        /**
         * 根据用户信息生成记录，加入列表后保存
         */
        fun appendRecord(
            dataList: MutableList<LoginInfoBean>,
            userInfo: UserInfo,
            token: String,
            expireTime: Long,
            isCurrentUser: Boolean = false,
            addTIme: Long = System.currentTimeMillis()
        ) {
            // buildRecord returns null when userInfo or its loginResponse is missing; the list is
            // then neither changed nor saved.
            val record = buildRecord(userInfo, token, expireTime, addTIme)
            if (record != null) {
                if (isCurrentUser) {
                    dataList.add(0, record)
                } else {
                    dataList.add(record)
                }
                LoginRecords.saveRecords(dataList)
            }
        }


        /**
         * 保存SP里所有记录
         */
        fun saveRecords(dataList: List<LoginInfoBean>) {
            // Writes each bean as a JSON object under the keys loadRecords reads back, then stores
            // the whole array as one string, replacing the previous list; an empty list stores an
            // empty array.
            val dataArray = JSONArray()
            for (bean in dataList) {
                val jsonObject = JSONObject()
                JsonParamUtils.put(jsonObject, "user_icon", bean.userIconUrl)
                JsonParamUtils.put(jsonObject, "user_name", bean.userNickname)
                JsonParamUtils.put(jsonObject, "user_vip_level", bean.userVipLevel)
                JsonParamUtils.put(jsonObject, "user_phone_num", bean.userPhoneNum)
                JsonParamUtils.put(jsonObject, "user_id", bean.userId)
                JsonParamUtils.put(jsonObject, "user_token", bean.userToken)
                JsonParamUtils.put(jsonObject, "user_add_time", bean.addTime)
                JsonParamUtils.put(jsonObject, "user_expire_time", bean.expireTime)
                dataArray.put(jsonObject)
            }
            PrefsHelper.setString(
                "psdk_switch_key",
                dataArray.toString(),
                "com.velreren.video.psdk.switch"
            )
        }

        /**
         * Builds a new mutable list on each call, so edits reach storage only once the list is
         * passed to saveRecords.
         */
        fun loadRecords(): MutableList<LoginInfoBean> {
            val json = readRecordsJson()
            val dataList: MutableList<LoginInfoBean> = ArrayList()
            // Nothing stored yet gives an empty list.
            if (StringUtils.isEmpty(json)) {
                return dataList
            }
            try {
                val dataArray = JSONArray(json)
                val length = dataArray.length()
                for (i in 0 until length) {
                    val jsonObject = JsonParamUtils.optJsonObject(dataArray, i)
                    val userIconUrl = JsonParamUtils.readString(jsonObject, "user_icon")
                    val userNickname = JsonParamUtils.readString(jsonObject, "user_name")
                    val userVipLevel = JsonParamUtils.readString(jsonObject, "user_vip_level")
                    val userPhoneNum = JsonParamUtils.readString(jsonObject, "user_phone_num")
                    val userId = JsonParamUtils.readString(jsonObject, "user_id")
                    val userToken = JsonParamUtils.readString(jsonObject, "user_token")
                    val addTIme = JsonParamUtils.readLong(jsonObject, "user_add_time")
                    val expireTime = JsonParamUtils.readLong(jsonObject, "user_expire_time")
                    dataList.add(
                        LoginInfoBean(
                            userIconUrl,
                            userNickname,
                            userPhoneNum,
                            userVipLevel,
                            userId,
                            userToken,
                            addTIme,
                            expireTime
                        )
                    )
                }
            } catch (e: Exception) {
                // On a parse error the exception is logged and the entries read before the failure
                // are still returned.
                ExceptionLogger.log(e)
            }
            return dataList
        }

        /**
         * 加载按添加时间排序从新到旧的记录列表
         */
        fun loadSortedRecords(): MutableList<LoginInfoBean> {
            val dataList = loadRecords()
            // 如果列表多于1个元素 按时间由近到远排序
            if (dataList.size > 1) {
                // Sorts the loaded copy newest first by addTime; the stored order, which may have
                // the current user first, is left as it is.
                dataList.sortWith(NewestFirstComparatorC())
            }
            return dataList
        }

        private class NewestFirstComparatorC : Comparator<LoginInfoBean> {
            override fun compare(o1: LoginInfoBean, o2: LoginInfoBean): Int {
                return compareValues(o2.addTime, o1.addTime)
            }
        }

        /**
         * 添加记录
         */
        fun addRecord(infoBean: LoginInfoBean, isCurrentLogin: Boolean) {
            // Same flow as saveLoginUser but for a ready bean: the bean's own addTime is kept as
            // given, and eviction uses the same three-entry cap.
            val dataList = loadRecords()
            if (dataList.isEmpty()) {
                insertRecord(dataList, infoBean, isCurrentLogin)
                LogUtil.d("PsdkSwitchLoginHelper: ", " dataList is empty , so add current userInfo")
                return
            }
            val userId = infoBean.userId
            val iterator = dataList.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.userId == userId) {
                    iterator.remove()
                }
            }
            if (dataList.size >= 3) {
                // 如果列表多于1个元素 按时间由近到远排序
                if (dataList.size > 1) {
                    dataList.sortWith(NewestFirstComparator())
                }
                // 移除最后一条
                dataList.removeAt(dataList.size - 1)
                LogUtil.d(
                    "PsdkSwitchLoginHelper: ",
                    " dataList exceed MAX_RECORD_COUNT , so remove last one"
                )
            }
            insertRecord(dataList, infoBean, isCurrentLogin)
        }

        /**
         * 从信息list里删除某一账号
         */
        fun removeRecord(userId: String) {
            // An empty store returns without writing; otherwise every entry with userId is removed
            // and the rest is rewritten, even when nothing matched.
            val dataList = loadRecords()
            if (dataList.isEmpty()) {
                return
            }
            val iterator = dataList.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.userId == userId) {
                    iterator.remove()
                }
            }
            saveRecords(dataList)
        }

        /**
         * 从信息list里删除该用户的账号
         */
        fun removeLoginUser(userInfo: UserInfo) {
            // A missing loginResponse or userId means nothing is removed.
            val userId = userInfo.loginResponse?.userId ?: return
            removeRecord(userId)
        }

        fun buildRecord(
            userInfo: UserInfo?,
            token: String,
            expireTime: Long,
            addTIme: Long
        ): LoginInfoBean? {
            if (userInfo == null) return null
            val loginResponse = userInfo.loginResponse ?: return null
            var vipLevel = ""
            val vipList = loginResponse.mVipList
            if (vipList != null) {
                for (vipItem in vipList) {
                    // The loop keeps overwriting, so vipLevel ends as the level of the last
                    // supported VIP entry whose status parses above zero, or stays empty if none
                    // does.
                    if (VipUtil.isVipTypeSupported(vipItem.vipType) && StringUtils.parseInt(vipItem.status) > 0) {
                        vipLevel = vipItem.level
                    }
                }
            }
            val icon = loginResponse.icon
            val uname = loginResponse.uname
            val phone = loginResponse.phone
            val userId = loginResponse.userId
            return LoginInfoBean(icon, uname, phone, vipLevel, userId, token, addTIme, expireTime)
        }

        /**
         * Returns an empty string when no records were ever saved.
         */
        fun readRecordsJson(): String {
            return PrefsHelper.getString(
                "psdk_switch_key",
                "",
                "com.velreren.video.psdk.switch"
            )
        }

        /**
         * Handles the logout response for the old account. Success saves it as a non-current
         * record whose token is the returned opt_key and whose expiry is the returned expire,
         * keeping its earlier addTime. It then reports success with an empty string.
         */
        class QuitOldUserCallback(
            private val lastUserInfo: UserInfo,
            private val callback: HttpCallback<String?>?
        ) : ResultCallback<JSONObject> {
            override fun onSuccess(jsonObject: JSONObject) {
                val optKey = JsonParamUtils.readString(jsonObject, "opt_key")
                val expire = JsonParamUtils.readLong(jsonObject, "expire")
                // 保存一下老号的opt_key
                LoginRecords.saveLoginUser(lastUserInfo, optKey, expire)
                callback?.onSuccess("")
            }

            /**
             * Failure and network error both only log and report onFailed(null); the stored
             * records are left unchanged.
             */
            override fun onFailed(code: String?, failMsg: String?) {
                LogUtil.d(
                    "PsdkSwitchLoginHelper: ",
                    "quitOldUserAndSaveOptKey failed : $failMsg"
                )
                callback?.onFailed(null)
            }

            override fun onError(err: Throwable?) {
                LogUtil.d(
                    "PsdkSwitchLoginHelper: ",
                    "quitOldUserAndSaveOptKey on net error"
                )
                callback?.onFailed(null)
            }
        }


        /**
         * Starts the logout with the old user's cookie; the records change only when
         * QuitOldUserCallback receives success.
         */
        fun quitOldUser(lastUserInfo: UserInfo, callback: HttpCallback<String?>?) {
            LoginManager.getInstance().logoutWithCallback(
                lastUserInfo.loginResponse.cookie_qencry,
                QuitOldUserCallback(lastUserInfo, callback),
                2
            )
        }
    }
}
