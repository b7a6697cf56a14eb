/*
 * Sends the reward-related requests through Retrofit and hands each outcome back through a d_2
 * created for that call. Each request method builds a fresh d_2, enqueues a Call whose private
 * Callback holds that instance, and returns the d_2 at once, so the result arrives later through m
 * from the callback. Failures reach m as null, so a caller cannot tell a transport failure from a
 * missing body. getWarOrderState and hasClaimableReward work without the network. selectWarAction
 * returns one of three request objects with the same signature, so a caller can run whichever was
 * chosen with the same four arguments.
 */
package app.pelmetor.reward

import android.text.TextUtils
import androidx.lifecycle.d_2
import androidx.lifecycle.k_2
import app.net2.ApiHolder
import com.iqiyi.ishow.beans.pelmetor.ChallengeInfo
import com.iqiyi.ishow.beans.pelmetor.Reward
import com.iqiyi.ishow.beans.task.ReceiveRewardDetail
import com.iqiyi.ishow.beans.task.UnlockLevelRewardDetail
import com.iqiyi.ishow.beans.task.UpgradeLevelRewardDetail
import com.iqiyi.ishow.mobileapi.QXApi
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WarRewardViewModel : k_2() {
    // 2: unlocked and exactly at max level, 1: unlocked below max level, 0: otherwise
    fun getWarOrderState(challengeInfo: ChallengeInfo?): Int {
        // A null challengeInfo or war_order_info makes isUnlocked false, so the result is 0 before
        // any level is compared.
        val isUnlocked = challengeInfo?.war_order_info?.is_unlock == 1
        val currentLevel = challengeInfo?.war_order_info?.level ?: 0
        val maxLevel = challengeInfo?.war_order_info?.max_level ?: 0
        // The branches are checked in order: lock first, then equality, then overflow. Unlocked at
        // level 3 of max 5 gives 1, at 5 of 5 gives 2, and at 6 of 5 gives 0. When unlocked but
        // both levels are missing, both default to 0 and the result is 2.
        return when {
            !isUnlocked -> 0
            currentLevel == maxLevel -> 2
            currentLevel > maxLevel -> 0
            else -> 1
        }
    }

    /**
     * Returns a function and does not run a request itself. Type 1 maps to
     * ActivateHighestLevelRequest, 2 maps to EmptyRequest, and any other value, such as 0 or 7,
     * maps to UnlockHighRewardRequest. Of the returned functions, only UnlockHighRewardRequest
     * forwards its two Int arguments.
     */
    fun selectWarAction(type: Int): (String, String, Int, Int) -> d_2<ApiResponse<Any>?> {
        return when (type) {
            1 -> ActivateHighestLevelRequest
            2 -> EmptyRequest
            else -> UnlockHighRewardRequest
        }
    }

    /**
     * Unlike the reward methods below, this enqueues even when authCookie is empty. The returned
     * d_2 later receives the unwrapped ChallengeInfo or null.
     */
    fun fetchChallengeInfo(authCookie: String): d_2<ChallengeInfo?> {
        val liveData = d_2<ChallengeInfo?>()
        ApiHolder.getInstance().getService(QXApi::class.java)
            .getClassList(authCookie)
            .enqueue(ChallengeCallback(liveData))
        return liveData
    }

    /**
     * Runs synchronously: m is called before the d_2 is returned. Statuses 1, 2 and 3 count as
     * claimable, and the loop stops at the first match. For example, statuses [0, null, 2] give
     * true at the third entry, while a null or empty list gives false.
     */
    fun hasClaimableReward(rewards: List<Reward?>?): d_2<Boolean> {
        val liveData = d_2<Boolean>()
        var hasClaimable = false
        if (rewards != null && rewards.isNotEmpty()) {
            loop@ for (reward in rewards) {
                when (reward?.reward_status) {
                    1, 2, 3 -> {
                        hasClaimable = true
                        break@loop
                    }
                }
            }
        }
        liveData.m(hasClaimable)
        return liveData
    }

    fun receiveAllReward(
        authCookie: String,
        warId: String
    ): d_2<ApiResponse<ReceiveRewardDetail>?> {
        val liveData = d_2<ApiResponse<ReceiveRewardDetail>?>()
        // With an empty authCookie no call is enqueued and m is never called, so the returned d_2
        // never gets a value from this method.
        if (!TextUtils.isEmpty(authCookie)) {
            ApiHolder.getInstance().getService(QXApi::class.java)
                .receiveAllWarOrderReward(authCookie, warId)
                .enqueue(ReceiveAllCallback(liveData))
        }
        return liveData
    }

    fun receiveLevelReward(
        authCookie: String,
        warId: String,
        rewardLevel: String
    ): d_2<ApiResponse<ReceiveRewardDetail>?> {
        val liveData = d_2<ApiResponse<ReceiveRewardDetail>?>()
        // Follows the same empty-cookie rule as receiveAllReward. rewardLevel goes unchanged to
        // receiveWarOrderReward together with warId.
        if (!TextUtils.isEmpty(authCookie)) {
            ApiHolder.getInstance().getService(QXApi::class.java)
                .receiveWarOrderReward(authCookie, warId, rewardLevel)
                .enqueue(ReceiveLevelCallback(liveData))
        }
        return liveData
    }

    fun fetchUnlockLevelReward(
        authCookie: String,
        warId: String
    ): d_2<ApiResponse<UnlockLevelRewardDetail>?> {
        val liveData = d_2<ApiResponse<UnlockLevelRewardDetail>?>()
        // Follows the same empty-cookie rule, in which case the d_2 gets no value.
        if (!TextUtils.isEmpty(authCookie)) {
            ApiHolder.getInstance().getService(QXApi::class.java)
                .getUnlockLevelRewardDetail(authCookie, warId)
                .enqueue(UnlockLevelCallback(liveData))
        }
        return liveData
    }

    fun fetchUpgradeLevelReward(
        authCookie: String,
        warId: String
    ): d_2<ApiResponse<UpgradeLevelRewardDetail>?> {
        val liveData = d_2<ApiResponse<UpgradeLevelRewardDetail>?>()
        // Follows the same empty-cookie rule, in which case the d_2 gets no value.
        if (!TextUtils.isEmpty(authCookie)) {
            ApiHolder.getInstance().getService(QXApi::class.java)
                .getUpgradeLevelRewardDetail(authCookie, warId)
                .enqueue(UpgradeLevelCallback(liveData))
        }
        return liveData
    }

    /**
     * This is the only callback that unwraps the body. The data goes to m only when a body exists
     * and isSuccessful is true; otherwise m gets null, so an error reply and a network failure
     * look the same to observers.
     */
    private class ChallengeCallback(
        private val liveData: d_2<ChallengeInfo?>
    ) : Callback<ApiResponse<ChallengeInfo>> {
        override fun onResponse(
            call: Call<ApiResponse<ChallengeInfo>>,
            response: Response<ApiResponse<ChallengeInfo>>
        ) {
            val body = response.body()
            if (body != null && body.isSuccessful) {
                liveData.m(body.data)
            } else {
                liveData.m(null)
            }
        }

        override fun onFailure(call: Call<ApiResponse<ChallengeInfo>>, t: Throwable) {
            liveData.m(null)
        }
    }

    /**
     * Passes the whole body through, including replies whose isSuccessful is false. Retrofit gives
     * a null body for a non-2xx HTTP status, so those replies also reach m as null, the same as
     * onFailure. ReceiveLevelCallback, UnlockLevelCallback and UpgradeLevelCallback repeat this
     * pattern for their own types.
     */
    private class ReceiveAllCallback(
        private val liveData: d_2<ApiResponse<ReceiveRewardDetail>?>
    ) : Callback<ApiResponse<ReceiveRewardDetail>> {
        override fun onResponse(
            call: Call<ApiResponse<ReceiveRewardDetail>>,
            response: Response<ApiResponse<ReceiveRewardDetail>>
        ) {
            liveData.m(response.body())
        }

        override fun onFailure(call: Call<ApiResponse<ReceiveRewardDetail>>, t: Throwable) {
            liveData.m(null)
        }
    }

    private class ReceiveLevelCallback(
        private val liveData: d_2<ApiResponse<ReceiveRewardDetail>?>
    ) : Callback<ApiResponse<ReceiveRewardDetail>> {
        override fun onResponse(
            call: Call<ApiResponse<ReceiveRewardDetail>>,
            response: Response<ApiResponse<ReceiveRewardDetail>>
        ) {
            liveData.m(response.body())
        }

        override fun onFailure(call: Call<ApiResponse<ReceiveRewardDetail>>, t: Throwable) {
            liveData.m(null)
        }
    }

    private class UnlockLevelCallback(
        private val liveData: d_2<ApiResponse<UnlockLevelRewardDetail>?>
    ) : Callback<ApiResponse<UnlockLevelRewardDetail>> {
        override fun onResponse(
            call: Call<ApiResponse<UnlockLevelRewardDetail>>,
            response: Response<ApiResponse<UnlockLevelRewardDetail>>
        ) {
            liveData.m(response.body())
        }

        override fun onFailure(call: Call<ApiResponse<UnlockLevelRewardDetail>>, t: Throwable) {
            liveData.m(null)
        }
    }

    private class UpgradeLevelCallback(
        private val liveData: d_2<ApiResponse<UpgradeLevelRewardDetail>?>
    ) : Callback<ApiResponse<UpgradeLevelRewardDetail>> {
        override fun onResponse(
            call: Call<ApiResponse<UpgradeLevelRewardDetail>>,
            response: Response<ApiResponse<UpgradeLevelRewardDetail>>
        ) {
            liveData.m(response.body())
        }

        override fun onFailure(call: Call<ApiResponse<UpgradeLevelRewardDetail>>, t: Throwable) {
            liveData.m(null)
        }
    }

    /**
     * This is the only request object that forwards type and buttonType to the server, through
     * unlockHighLevelReward. It also skips the call when authCookie is empty.
     */
    private object UnlockHighRewardRequest : (String, String, Int, Int) -> d_2<ApiResponse<Any>?> {
        override fun invoke(
            authCookie: String,
            warId: String,
            type: Int,
            buttonType: Int
        ): d_2<ApiResponse<Any>?> {
            val liveData = d_2<ApiResponse<Any>?>()
            if (!TextUtils.isEmpty(authCookie)) {
                ApiHolder.getInstance().getService(QXApi::class.java)
                    .unlockHighLevelReward(authCookie, warId, type, buttonType)
                    .enqueue(UnlockHighRewardCallback(liveData))
            }
            return liveData
        }

        /**
         * Like the other pass-through callbacks, it sends the raw body or null to m without
         * checking isSuccessful.
         */
        private class UnlockHighRewardCallback(
            private val liveData: d_2<ApiResponse<Any>?>
        ) : Callback<ApiResponse<Any>> {
            override fun onResponse(call: Call<ApiResponse<Any>>, response: Response<ApiResponse<Any>>) {
                liveData.m(response.body())
            }

            override fun onFailure(call: Call<ApiResponse<Any>>, t: Throwable) {
                liveData.m(null)
            }
        }
    }

    /**
     * Ignores type and buttonType; only authCookie and warId reach activeWarOrderHighestLevel.
     */
    private object ActivateHighestLevelRequest : (String, String, Int, Int) -> d_2<ApiResponse<Any>?> {
        override fun invoke(
            authCookie: String,
            warId: String,
            type: Int,
            buttonType: Int
        ): d_2<ApiResponse<Any>?> {
            val liveData = d_2<ApiResponse<Any>?>()
            if (!TextUtils.isEmpty(authCookie)) {
                ApiHolder.getInstance().getService(QXApi::class.java)
                    .activeWarOrderHighestLevel(authCookie, warId)
                    .enqueue(ActivateHighestLevelCallback(liveData))
            }
            return liveData
        }

        private class ActivateHighestLevelCallback(
            private val liveData: d_2<ApiResponse<Any>?>
        ) : Callback<ApiResponse<Any>> {
            override fun onResponse(call: Call<ApiResponse<Any>>, response: Response<ApiResponse<Any>>) {
                liveData.m(response.body())
            }

            override fun onFailure(call: Call<ApiResponse<Any>>, t: Throwable) {
                liveData.m(null)
            }
        }
    }

    /**
     * Chosen for type 2. It makes no request and returns a new d_2 on which m is never called, so
     * anything reading it receives nothing.
     */
    private object EmptyRequest : (String, String, Int, Int) -> d_2<ApiResponse<Any>?> {
        override fun invoke(
            authCookie: String,
            warId: String,
            type: Int,
            buttonType: Int
        ): d_2<ApiResponse<Any>?> {
            return d_2()
        }
    }
}
