/*
 * Holds the match-queue state that Gson fills from the JSON keys shown: free attempts left, this
 * user's wait time and the users now being matched. Equality and hashing cover all three fields,
 * so two snapshots are equal only when every field matches.
 */
package match.chat

import com.google.gson.annotations.SerializedName

class MatchQueueInfo {
    /**
     * 剩余免费次数
     */
    @SerializedName("residual_free_count")
    var residualFreeCount: Int = 0

    /**
     * 当前用户匹配等待时长
     */
    @SerializedName("waiting_time")
    var waitingTime: Int = 0

    /**
     * 正在匹配列表数据
     */
    @SerializedName("matching_list")
    var matchingList: List<MatchUserInfo>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MatchQueueInfo) return false

        if (residualFreeCount != other.residualFreeCount) return false
        if (waitingTime != other.waitingTime) return false
        // List equality checks elements in order with MatchUserInfo.equals, so the local match
        // time also decides the result.
        if (matchingList != other.matchingList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = residualFreeCount
        result = 31 * result + waitingTime
        // A null list adds 0, so a null list and an empty list hash differently but equal counts
        // with null lists hash the same.
        result = 31 * result + (matchingList?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TdqyInfo(residualFreeCount=$residualFreeCount, waitingTime=$waitingTime, matchingList=$matchingList)"
    }
}
