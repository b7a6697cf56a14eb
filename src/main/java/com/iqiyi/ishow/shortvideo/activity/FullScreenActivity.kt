/*
 * Shows a full-screen player: it makes the status bar transparent with light styling, inflates the
 * container layout, parses the launching intent into a FullScreenIntent and places a
 * FullScreenPlayerFragment built from that intent into the container.
 */
package com.iqiyi.ishow.shortvideo.activity

import android.os.Bundle
import app.base2.BasePageActivity
import com.iqiyi.ishow.beans.shortvideo.FullScreenIntent
import com.iqiyi.ishow.liveroom.R
import fullscreen.FullScreenPlayerFragment
import app.notify.NotificationCenter
import app.util4.StatusBarUtil

class FullScreenActivity : BasePageActivity(), NotificationCenter.Observer {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightStatusBar(this)

        setContentView(R.layout.activity_full_screen_play)

        val intent = parseIntent(getIntent(), FullScreenIntent::class.java)

        // Using replace rather than add swaps out any fragment already in R.id.container, so that
        // container holds one player fragment after each commit.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.container,
                FullScreenPlayerFragment.newInstance(intent)
            )
            .commit()
    }

    override fun unRegisterNotifications() {
    }

    override fun showGlobalDialog(id: Int, vararg args: Any?) {
    }
}
