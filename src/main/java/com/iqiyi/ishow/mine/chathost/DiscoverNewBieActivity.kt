/*
 * Hosts a fixed page inflated from its layout, where the left-arrow text view finishes the
 * activity. The base class's notification registration and global dialog hooks are left empty, so
 * the page reacts to neither.
 */
package com.iqiyi.ishow.mine.chathost

import android.os.Bundle
import android.widget.TextView
import app.base2.BasePageActivity2
import com.iqiyi.ishow.liveroom.R

class DiscoverNewBieActivity : BasePageActivity2() {
    private lateinit var closeView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discover_newbie)
        closeView = findViewById(R.id.tv_left_arrow)
        closeView.setOnClickListener { finish() }
    }

    override fun registerNotifications() {}

    override fun unRegisterNotifications() {}

    override fun showGlobalDialog(
        type: Int,
        vararg objects: Any?
    ) {

    }
}
