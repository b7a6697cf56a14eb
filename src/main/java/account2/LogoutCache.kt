/*
 * Keeps a persisted cache of up to three users' info after logout: a JSON array of record-time and
 * uid pairs under one preferences key, and each user's info serialized under a key equal to its
 * uid. saveUserInfo is the entry point: it calls recordUid to update the array, then stores the
 * info map. recordUid refreshes the time of a known uid, appends when there is room, or evicts the
 * oldest user's info and reuses that slot. Every change to the array goes through addRecord, which
 * writes the whole array back via saveRecords.
 */
package account2

import app.util7.ExceptionLogger
import app.util7.LogUtil2
import app.util7.StringUtils2
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.passportsdk.utils.JsonParamUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LogoutCache {
    /**
     * With no index the record is appended; with an index, JSONArray.put replaces the element at
     * that position, which is how replaceUid overwrites a slot. If a put throws, the exception is
     * logged and the array is not saved.
     */
    fun addRecord(jsonObject: JSONArray, uid: String?, indexToAdd: Int? = null) {
        try {
            val jsonObject2 = JSONObject()
            jsonObject2.put("key_record_time", System.currentTimeMillis())
            jsonObject2.put("key_uid", uid)
            if (indexToAdd == null) {
                jsonObject.put(jsonObject2)
            } else {
                jsonObject.put(indexToAdd, jsonObject2)
            }
            saveRecords(jsonObject)
        } catch (jSONException: JSONException) {
            ExceptionLogger.log(jSONException)
        }
    }

    fun recordUid(uid: String) {
        // A uid already present only gets a new time at its own index, so a uid never appears
        // twice and the array never grows past three.
        val logoutCacheRecords = loadRecords()
        if (containsUid(logoutCacheRecords, uid)) {
            replaceUid(logoutCacheRecords, uid, uid)
        } else if (logoutCacheRecords.length() < 3) {
            addRecord(logoutCacheRecords, uid)
        } else {
            // The evicted user's stored info is removed before its slot is handed to the new uid.
            val findOldestUid = findOldestUid(logoutCacheRecords)
            clearUserInfo(findOldestUid)
            replaceUid(logoutCacheRecords, findOldestUid, uid)
        }
    }

    /**
     * Linear scan that stops at the first record whose uid equals the given one; an empty array
     * gives false.
     */
    fun containsUid(jsonObject: JSONArray, uid: String?): Boolean {
        val length = jsonObject.length()
        var z = false
        var i = 0
        while (true) {
            if (i >= length) {
                break
            } else if (uid == JsonParamUtils.getString(
                    JsonParamUtils.getJSONObject(
                        jsonObject,
                        i
                    ), "key_uid"
                )
            ) {
                z = true
                break
            } else {
                i++
            }
        }
        return z
    }

    /**
     * Returns null when the uid is empty, nothing is stored for it, or the stored text is not
     * valid JSON.
     */
    fun loadUserInfo(uid: String?): UserInfo? {
        if (StringUtils2.isEmpty(uid)) {
            return null
        }
        val stringFromStore: String = PrefsHelper.getStringFromStore(uid, "")
        if (StringUtils2.isEmpty(stringFromStore)) {
            return null
        }
        try {
            return ChargeInterceptor.fromJson(JSONObject(stringFromStore))
        } catch (jSONException: JSONException) {
            ExceptionLogger.log(jSONException)
        }
        return null
    }

    /**
     * Missing or unparsable stored text yields an empty array, so corrupt data resets the cache
     * instead of failing.
     */
    fun loadRecords(): JSONArray {
        val string: String = PrefsHelper.getString(
            "key_record_time_and_uid",
            "",
            "com.velreren.passport.logout.cache"
        )
        if (StringUtils2.isEmpty(string)) {
            return JSONArray()
        }
        return try {
            JSONArray(string)
        } catch (unused: JSONException) {
            JSONArray()
        }
    }

    /**
     * The first record seeds the result and only a strictly smaller time replaces it, so ties keep
     * the earlier record. Times 100, 50, 80 give the uid at index 1; an empty array gives "".
     */
    fun findOldestUid(jSONArray: JSONArray): String {
        val length = jSONArray.length()
        var uid = ""
        var j = 0L
        for (i in 0 until length) {
            val jSONObject = JsonParamUtils.getJSONObject(jSONArray, i)
            val j2 = JsonParamUtils.getLong(jSONObject, "key_record_time")
            val string = JsonParamUtils.getString(jSONObject, "key_uid")
            if (i == 0 || j2 < j) {
                uid = string
                j = j2
            }
        }
        return uid
    }

    fun saveUserInfo(userInfo: UserInfo) {
        val userId = userInfo.loginResponse?.userId
        if (StringUtils2.isEmpty(userId)) {
            LogUtil2.log("PbLogoutCacheInfo: ", "uid is empty, so return")
            return
        }
        // recordUid must run first so that an eviction clears the oldest user's info before this
        // user's info is written.
        if (userId != null) {
            recordUid(userId)
            val userInfoMap = ChargeInterceptor.toMap(userInfo)
            cacheUserInfo(userId, userInfoMap)
        }
    }

    /**
     * A NullPointerException while building or storing the JSON is logged and nothing is stored.
     */
    fun cacheUserInfo(uid: String, map: Map<String, String>) {
        try {
            PrefsHelper.putStringToStore(uid, JSONObject(map).toString())
        } catch (nPE: NullPointerException) {
            ExceptionLogger.log(nPE)
        }
    }

    /**
     * Only the first record matching findUid is overwritten; when none matches, nothing is written
     * or saved.
     */
    fun replaceUid(jsonArray: JSONArray, findUid: String?, recordUid: String?) {
        val length = jsonArray.length()
        var i = 0
        var indexToAdd: Int? = null
        while (true) {
            if (i < length) {
                if (findUid == JsonParamUtils.getString(
                        JsonParamUtils.getJSONObject(
                            jsonArray,
                            i
                        ), "key_uid"
                    )
                ) {
                    indexToAdd = i
                    break
                }
                i++
            } else {
                break
            }
        }
        indexToAdd?.let { addRecord(jsonArray, recordUid, it) }
    }

    fun clearUserInfo(uid: String?) {
        PrefsHelper.removeFromStore(uid)
    }

    fun saveRecords(jsonArray: JSONArray) {
        PrefsHelper.setString(
            "key_record_time_and_uid",
            jsonArray.toString(),
            "com.velreren.passport.logout.cache"
        )
    }

    companion object
}
