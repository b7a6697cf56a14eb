/*
 * Hosts a SongContainerFragment backed by a single PlaylistViewModel scoped to this activity. The
 * view model is created lazily through a factory given null, and the fragment is built from it on
 * first access. Both therefore exist once onCreate places the fragment into fl_container. Back
 * presses are routed to the fragment.
 */
package com.iqiyi.melmetor.live.audio.song

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.base2.BaseTitleBarActivity
import com.iqiyi.melmetor.R
import app.account2.LantaRenDialogs
import app.playlist.PlaylistViewModel
import app.playlist.PlaylistViewModelFactory
import app.songlist.SongContainerFragment

class SongManageActivity : BaseTitleBarActivity() {
    val viewModel by lazy {
        ViewModelProvider(this, PlaylistViewModelFactory(null)).get(
                PlaylistViewModel::class.java
        )
    }
    val fragment by lazy {
        SongContainerFragment.create(viewModel)
    }

    override fun registerNotifications() {
    }

    override fun unRegisterNotifications() {
    }

    override fun findViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_song_manage)

        supportFragmentManager.beginTransaction().replace(R.id.fl_container, fragment)
                .commit()
    }

    override fun onBackPressed() {
        // super.onBackPressed is not called, so leaving the screen is up to the fragment's goBack.
        fragment.goBack()
    }

    /**
     * id is ignored; only the objects are forwarded to LantaRenDialogs.
     */
    override fun showGlobalDialog(id: Int, vararg objects: Any?) {
        LantaRenDialogs.showDialog(this, *objects)
    }
}
