/*
 * Builds a RecyclerView row from item_login_status. Its login button asks the user module from
 * ModuleManager to start login with the button's context.
 */
package app.follow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.ishow.liveroom.R

import app.module.ModuleManager

internal class LoginStatusHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
                R.layout.item_login_status,
                parent,
                false
        )
) {
    companion object {
        private fun onLoginClick(view: View) {
            ModuleManager.getInstance()
                .getUserModule().login(view.context)
        }
    }

    init {
        // If the layout has no btn_login, findViewById returns null and no listener is set.
        itemView.findViewById<View>(R.id.btn_login)?.setOnClickListener { v: View ->
            onLoginClick(v)
        }
    }
}
