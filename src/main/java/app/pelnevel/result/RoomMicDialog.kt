package app.pelnevel.result

import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import app.base2.CommonShowDialog
import app.net2.ApiHolder
import app.util4.ToastHelper
import com.iqiyi.ishow.mobileapi.QXApi
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shown when a mic or link apply reply carries sex_toast action "add": the user has no gender yet
 * and picks one. The pick is saved for the room through updateUserSex (1 male, 2 female), as the
 * "update" answer's dialog saves a change.
 */
class RoomMicDialog : CommonShowDialog() {

    private var roomId: String? = null

    fun showForRoom(manager: FragmentManager, roomId: String?) {
        this.roomId = roomId
        setTitle("请选择你的性别")
        setOkText("男性")
        setCancelText("女性")
        setNoTitle(true)
        setListener(object : DialogListener {
            override fun onOk() = saveSex(1)

            override fun onCancel() = saveSex(2)
        })
        show(manager, "RoomMicDialog")
    }

    private fun saveSex(sex: Int) {
        ApiHolder.getInstance().getService(QXApi::class.java).updateUserSex(roomId, sex.toString()).enqueue(object : Callback<ApiResponse<Any?>> {
            override fun onResponse(call: Call<ApiResponse<Any?>>, response: Response<ApiResponse<Any?>>) {
                if (!response.isSuccessful) {
                    val body = response.body()
                    ToastHelper.showText(if (body != null && !TextUtils.isEmpty(body.msg)) body.msg else "网络请求失败了")
                }
            }

            override fun onFailure(call: Call<ApiResponse<Any?>>, throwable: Throwable) {
                ToastHelper.showText("网络请求失败了")
            }
        })
        dismissAllowingStateLoss()
    }

    companion object {
        fun newInstance(): RoomMicDialog = RoomMicDialog()
    }
}
