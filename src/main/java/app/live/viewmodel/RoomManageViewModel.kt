/*
 * Pages through a room's admin list or banned-user list and applies admin or ban changes through
 * one LiveApi. Both list loaders share pageInfo: each requests the page after the stored one and
 * stores the response's pageInfo. Setting pageInfo to null makes the next load ask for page 1.
 * Pages go to items or listError; actions show any non-empty message as a toast, then report the
 * userId to actionMessage or the error to actionError.
 */
package app.live.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.d_2
import com.iqiyi.ishow.beans.PageInfo
import app.live.control.LiveApi
import app.disposable.CompositeDisposable
import app.util4.ToastHelper

class RoomManageViewModel(private val repository: LiveApi) : ViewModel() {

    private val disposables = CompositeDisposable()

    var pageInfo: PageInfo? = null

    val items = d_2<ArrayList<out Any>>()
    val listError = d_2<Throwable>()

    val actionError = d_2<Throwable>()
    val actionMessage = d_2<String>()

    fun loadNextAdminPage(roomId: String?) {
        // Example: with stored page 2 this requests page 3; with no pageInfo it requests page 1.
        val page = (pageInfo?.page ?: 0) + 1
        disposables.add(
            repository.getRoomAdminList2(roomId, page)
                .doOnNext { pageInfo = it.pageInfo }
                .subscribe(
                    { items.m(it.items ?: ArrayList()) },
                    { listError.m(it) })
        )
    }

    fun loadBanUserPage(type: Int, roomId: String?) {
        val page = (pageInfo?.page ?: 0) + 1
        disposables.add(
            repository.getRoomBanUserList(type, page, roomId)
                .doOnNext { pageInfo = it.pageInfo }
                .subscribe(
                    { items.m(it.items ?: ArrayList()) },
                    { listError.m(it) })
        )
    }

    fun setRoomAdmin(userId: String?, roomId: String?, role: String?) {
        disposables.add(
            repository.operateRoomAdmin2(role, userId, roomId, -1)
                .doOnNext { if (it.isNotEmpty()) ToastHelper.showText(it) }
                .subscribe({
                    actionMessage.m(userId)
                }, {
                    actionError.m(it)
                })
        )
    }

    fun setUserBanned(type: Int, userId: String?, roomId: String?) {
        disposables.add(
            repository.operateRoomBan(type, userId, roomId, 2)
                .doOnNext { if (it.isNotEmpty()) ToastHelper.showText(it) }
                .subscribe({
                    actionMessage.m(userId)
                }, {
                    actionError.m(it)
                })
        )
    }

    fun hasMorePages(): Boolean {
        // Example: page 3 with total_page 3 gives false, and before any page has loaded the result
        // is false.
        return pageInfo?.let { it.page < it.total_page } ?: false
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
