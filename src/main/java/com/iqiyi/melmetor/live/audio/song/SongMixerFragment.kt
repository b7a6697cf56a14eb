/*
 * Mixer panel that binds an in-ear monitor toggle, microphone and music seek bars, and a row of
 * scene sound presets to a shared PlaylistViewModel. findViews wires the views, seeds their state
 * from the view model and observes its preset LiveData, which drives the adapter's selection. A
 * headset-plug receiver is registered and unregistered through the base fragment's notification
 * hooks and refreshes the toggle icon when a wired headset is plugged in or removed.
 */
package com.iqiyi.melmetor.live.audio.song

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.ishow.view.recyclerview.QXLinearLayoutManager
import com.iqiyi.melmetor.R
import app.base2.BaseFragment
import app.playlist.PlaylistViewModel
import app.songlist.SceneSound
import app.songlist.SceneSoundAdapter
import app.util4.ToastHelper

class SongMixerFragment(val viewModel: PlaylistViewModel) : BaseFragment() {
    private var toggleInEarView: ImageView? = null
    private lateinit var micSB: SeekBar
    private lateinit var musicSB: SeekBar
    private var sceneRecyclerView: RecyclerView? = null
    /**
     * Built on first use in findViews; tapping an item calls selectSound. The integer given to
     * each SceneSound is the preset value passed to the view model.
     */
    private val sceneAdapter by lazy {
        val list = ArrayList<SceneSound>()
        list.add(SceneSound("原声", "http://cdn.example/mobile/fix/audio_music_scene_none@3x.png", 0))
        list.add(SceneSound("KTV", "http://cdn.example/mobile/fix/audio_music_scene_ktv@3x.png", 33620224))
        list.add(SceneSound("录音棚", "http://cdn.example/mobile/fix/audio_music_scene_record@3x.png", 33620736))
        list.add(SceneSound("立体音", "http://cdn.example/mobile/fix/audio_music_scene_stereo@3x.png", 33621248))
        SceneSoundAdapter(list) {
            selectSound(it)
        }
    }
    private val audioManager by lazy {
        // Null when the fragment has no context or the service isn't an AudioManager; callers then
        // treat the headset as unplugged.
        context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }

    private val headSetReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Intent.ACTION_HEADSET_PLUG -> {
                    updateToggleIcon()
                }
            }
        }
    }

    override fun registerNotifications() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_HEADSET_PLUG)
        context.registerReceiver(headSetReceiver, filter)
    }

    override fun unRegisterNotifications() {
        context.unregisterReceiver(headSetReceiver)
    }

    override fun findViews(view: View) {
        toggleInEarView = view.findViewById(R.id.iv_toggle_in_ear)
        micSB = view.findViewById(R.id.sb_mic)
        musicSB = view.findViewById(R.id.sb_music)
        sceneRecyclerView = view.findViewById(R.id.rv_scene_sound)
        sceneRecyclerView?.setHasFixedSize(true)
        sceneRecyclerView?.layoutManager = QXLinearLayoutManager(
                view.context, RecyclerView.HORIZONTAL, false
        )
        sceneRecyclerView?.itemAnimator = null
        sceneRecyclerView?.adapter = sceneAdapter
        updateToggleIcon()
        // Pushes the current in-ear state back into the view model.
        viewModel.setEnabled(viewModel.isEnabled())
        // While paused the mic bar is disabled and shows 0; otherwise it shows the view model's
        // max progress.
        micSB.isEnabled = !viewModel.isPaused()
        micSB.progress = if (!viewModel.isPaused()) viewModel.getMaxProgress() else 0
        musicSB.progress = viewModel.getCurrentPosition()
        toggleInEarView?.setOnClickListener {
            // Enabling in-ear monitoring needs a wired headset; without one, a toast explains and
            // the state stays unchanged.
            if (audioManager?.isWiredHeadsetOn != true) {
                ToastHelper.showText("佩戴有线耳机后可开启耳返功能")
                return@setOnClickListener
            }
            viewModel.setEnabled(!viewModel.isEnabled())
            updateToggleIcon()
        }
        micSB.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags change master volume, so the progress set in code above doesn't
                // feed back into it.
                if (fromUser) {
                    viewModel.setMasterVolume(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        musicSB.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Forwards every change, including the progress set in code in findViews and
                // setUserVisibleHint.
                viewModel.setVolume(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        // Observed with the fragment as lifecycle owner; this is the only path that moves the
        // adapter's selection.
        viewModel.getPresetLive().observe(this) {
            applyPreset(it)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // musicSB is lateinit, so this relies on findViews having run before the fragment is
            // shown.
            musicSB.progress = viewModel.getCurrentPosition()
        }
        updateToggleIcon()
    }

    override fun onCreateView(
            layoutInflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.fragment_song_mixer, container, false)
    }


    fun selectSound(sound: SceneSound) {
        // Tapping the already-selected scene does nothing; otherwise only the view model is told,
        // and the selection follows through the observed preset LiveData.
        if (sound.isSelect) {
            return
        }
        viewModel.applyPreset(sound.preset)
    }

    private fun updateToggleIcon() {
        toggleInEarView?.setImageResource(
                if (viewModel.isEnabled() && audioManager?.isWiredHeadsetOn == true) R.drawable.bt_setting_open
                else R.drawable.bt_setting_close
        )
    }

    private fun applyPreset(preset: Int) {
        sceneAdapter.selectPreset(preset)
    }
}
