/*
 * Coordinates which beauty, filter, makeup and sticker settings reach a CameraFilterDisplay. Gift
 * stickers queue up and play one at a time through the "giftstickerpath" param. While giftPlaying
 * is true the next gift waits, until the display's play-success callback or the reset timer's
 * callback clears the flag. resumePlaySticker then falls back to the PK sticker and then the saved
 * sticker. Dialog callbacks from createMakeupConfig persist choices in AppPrefs and push them to
 * the display, updateSticker mirrors the active key to LiveApi, and applyBeautyParams replays
 * saved settings from the beauty config onto the display.
 */
package app.filter

import android.text.TextUtils
import app.beauty2.BeautyFilterDialog
import callback.VirtualCallback
import app.camera.filter.CameraFilterDisplay
import com.iqiyi.melmetor.model.StickModel
import app.config2.ConfigLoader
import app.live.control.LiveApi
import app.live.control.LiveApiImpl
import app.log10.TextFormat
import app.callback5.CallbackRegistry
import app.notice.QosLogReporter
import app.startup.AppHolder
import app.beauty3.StyleAdapter
import app.update.AppPrefs
import app.update.EnvChecks
import app.util4.AppPreferences
import java.io.File
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Apart from the two queues, shared state is held in plain fields; the companion's lazily built
 * single instance is what the static helpers use.
 */
class FilterManager {
    /**
     * The display that every param goes to; each push uses ?. so params are dropped while no
     * display is set.
     */
    private var listener: CameraFilterDisplay? = null
    private val apiHolder = lazy { LiveApiImpl() }
    /**
     * Capacity 1: holds at most the last sticker or makeup key reported to LiveApi with operation
     * 1, which updateSticker later reports with 0.
     */
    private val keyQueue: Queue<String> = LinkedBlockingQueue(1)
    /**
     * Pending gift sticker paths in arrival order; offer and poll never block.
     */
    private val giftStickerPaths = ConcurrentLinkedQueue<String>()
    /**
     * Set once a gift sticker is pushed; while true, further gifts wait in giftStickerPaths.
     */
    private var giftPlaying = false
    /**
     * Kept apart from the gift queue so resumePlaySticker can restore the PK sticker once the
     * gifts are drained.
     */
    private var pkStickerPath: String? = null
    /**
     * Handle stored by scheduleReset and dropped by resetAllStickerStatus.
     */
    private var resetTimer: app.disposable.Disposable? = null

    /**
     * Null models and empty paths are dropped. A model with isPk 1 replaces the PK sticker and is
     * pushed at once as "stickerpath". Any other value queues the path and tries to play it, which
     * does nothing yet if a gift is already playing.
     */
    fun offerGiftSticker(stickModel: StickModel?) {
        if (stickModel == null || TextUtils.isEmpty(stickModel.effectPath)) {
            return
        }
        CallbackRegistry.getInstance().tagAll(
            "qxlivelog-ui",
            "QXFilterManager",
            "[穿戴] offerGiftSticker path:" + stickModel.effectPath + " size:" + giftStickerPaths.size
        )
        if (1 == stickModel.isPk) {
            pkStickerPath = stickModel.effectPath
            listener?.setStringParam("stickerpath", pkStickerPath)
            return
        }
        giftStickerPaths.offer(stickModel.effectPath)
        playNextGiftSticker()
    }

    /**
     * Hooks play-success on the new display to resumePlaySticker, so each finished gift pulls the
     * next one. A non-null display also starts from a clean state with queued gifts and the held
     * key dropped; null only forgets the display.
     */
    fun setListener(listener: CameraFilterDisplay?) {
        this.listener = listener
        listener?.setVirtualCallback(object : VirtualCallback {
            override fun onPlaySuccess() {
                CallbackRegistry.getInstance().tagAll("qxlivelog-ui", "QXFilterManager", "[穿戴] sticker play success")
                resumePlaySticker()
            }
        })
        if (listener != null) {
            resetAllStickerStatus()
        }
    }

    /**
     * Returns true when a queued gift was taken, meaning nothing was playing and the queue was
     * non-empty; resumePlaySticker relies on this to skip its PK and saved fallbacks. Example:
     * giftPlaying false, queue [a, b] gives a pushed, giftPlaying true, b waiting, result true.
     */
    fun playNextGiftSticker(updateUI: Boolean = true): Boolean {

        var handle = false
        if (!giftPlaying && giftStickerPaths.size > 0) {
            handle = true
        }
        if (handle) {

            // Reported before the poll, once for each gift taken.
            QosLogReporter.reportFileDownTimes("fileplay", 2, "1", "100")
            val stickerPath = giftStickerPaths.poll()
            // poll returns null if another thread drained the queue after the size check; handle
            // stays true in that case.
            val isPathValid = !stickerPath.isNullOrEmpty()
            if (isPathValid) {
                CallbackRegistry.getInstance().tagAll(
                    "qxlivelog-ui", "QXFilterManager", "[穿戴] gift sticker playing stickerPath:" +
                            stickerPath
                )
                listener?.setStringParam("giftstickerpath", stickerPath)
                giftPlaying = true //成功触发
                // Restarting the timer here ties its callback to the gift just pushed; that
                // callback clears giftPlaying even if the display never reports success.
                scheduleReset()
                // updateSticker() with no key reports the held key with 0 and empties keyQueue.
                if (updateUI) {
                    updateSticker()
                }
            }
        }
        return handle
    }

    /**
     * Clears queues, timer, held key and PK path and drops the display; setListener(null) does not
     * reset again, since it resets only for a non-null display. No null stickerpath is pushed,
     * unlike setStickerState(false).
     */
    fun release() {
        resetAllStickerStatus()
        setListener(null)
        pkStickerPath = null
    }

    /** Stickers off: nothing queued or playing and no sticker shown; on: the stickers play again. */
    fun setStickerState(enabled: Boolean) {
        if (enabled) {
            resumePlaySticker()
        } else {
            resetAllStickerStatus()
            // Only the "stickerpath" slot is cleared; a gift already pushed on "giftstickerpath"
            // stays on the display.
            listener?.setStringParam("stickerpath", null)
        }
    }

    fun clearPkSticker() {
        // The early return leaves a saved sticker on the display when no PK sticker is set, since
        // both use "stickerpath".
        if (TextUtils.isEmpty(pkStickerPath)) {
            return
        }
        listener?.setStringParam("stickerpath", null)
        pkStickerPath = null
    }

    /**
     * Drops the held key without reporting it to LiveApi and leaves every display param untouched.
     */
    fun resetAllStickerStatus() {
        keyQueue.clear()
        giftStickerPaths.clear()
        giftPlaying = false
        resetTimer?.takeIf { !it.b() }?.dispose()
        resetTimer = null
    }

    /**
     * Tries three sources in order and stops at the first that applies: the next queued gift, then
     * the PK sticker, then the saved sticker. giftPlaying is forced false first so the gift that
     * just finished does not block the queue.
     */
    fun resumePlaySticker(updateUI: Boolean = true) {
        CallbackRegistry.getInstance().tagAll(
            "qxlivelog-ui",
            "QXFilterManager",
            "[穿戴] resumePlaySticker"
        )
        giftPlaying = false
        if (playNextGiftSticker(updateUI)) {
            return
        }
        //PK贴纸
        if (pkStickerPath.isNullOrEmpty().not()) {
            listener?.setStringParam("stickerpath", pkStickerPath)
            return
        }
        val sp = AppPrefs.getInstance(AppHolder.appContext)
        val stickerKey = sp.getString2("sticker_key")
        val path = sp.getString2("stickerpath")
        val select = sp.getBoolean2("sticker_ing", false)

        // The saved sticker applies only when sticker_ing is true and the path is non-empty; a
        // stored path with sticker_ing false gives null, and nothing is pushed.
        val stickerPath = if (path != null && path.isNotEmpty() && select) {
            path
        } else {
            null
        }
        if (!stickerPath.isNullOrEmpty()) {
            listener?.setStringParam("stickerpath", stickerPath)
            if (updateUI) {
                // The PK branch never calls updateSticker, so only the saved sticker's key reaches
                // LiveApi from this method.
                updateSticker(stickerKey)
            }
        }
    }

    /**
     * Keeps LiveApi in step with the single held key. If the new key equals the held key, it
     * returns with no calls. Otherwise the held key is reported with 0 and dropped, then a
     * non-empty new key is reported with 1 and held. Example: held "s1", call with "m2" gives
     * ("s1",0), ("m2",1), held "m2"; then null gives ("m2",0) and nothing held.
     */
    fun updateSticker(key: String? = null) {
        var single: Queue<String>? = null
        if (keyQueue.isNotEmpty()) {
            single = keyQueue
        }
        single?.let { queue ->
            if (queue.peek() == key) {
                return
            }
            api().getStickerOperate2(queue.poll(), 0).i(
                { },
                { }
            )
            queue.clear()
        }
        if (!key.isNullOrEmpty()) {
            api().getStickerOperate2(key, 1).i(
                { },
                { }
            )
            // Cleared before the offer because a full capacity-1 queue would make offer return
            // false.
            keyQueue.clear()
            keyQueue.offer(key)
        }
    }

    /**
     * Each dialog callback goes straight to the display. The sticker and makeup callbacks also
     * persist the path in AppPrefs and share keyQueue through updateSticker, so choosing makeup
     * after a sticker reports the sticker key with 0.
     */
    fun createMakeupConfig(tab: String?): BeautyFilterDialog {
        val dialog = BeautyFilterDialog()
        dialog.currentTab = tab
        dialog.setActionListener(object : BeautyFilterDialog.ActionListener {
            // true while no PK sticker is set and no gift sticker is playing or queued
            override fun isBusy(): Boolean {
                return TextUtils.isEmpty(pkStickerPath) && !giftPlaying && giftStickerPaths.isEmpty()
            }

            override fun onDownloadRequested(path: String?) {
                CallbackRegistry.getInstance().tagAll(
                    "qxlivelog-ui",
                    "QXFilterManager", "[手势] removeGestureSticker gestureStickerPath:" + path
                )
                listener?.setStringParam("removeGestureStickerPath", path)
            }

            override fun onValueChanged(key: String, value: Int) {
                CallbackRegistry.getInstance().tagAll(
                    "qxlivelog-ui",
                    "QXFilterManager",
                    "[美颜] changeBeauty type:" + key + "  level:" + value
                )
                listener?.setIntensity(key, value)
            }

            override fun onParamChanged(vdResPath: String, key: String) {
                CallbackRegistry.getInstance().tagAll(
                    "qxlivelog-ui",
                    "QXFilterManager",
                    "[穿戴] changeSticker key:" + key + " vdResPath:" + vdResPath
                )
                // Persisted before the push, so resumePlaySticker and applyBeautyParams read the
                // new path.
                AppPrefs.getInstance(AppHolder.appContext)
                    .putString("stickerpath", vdResPath)
                listener?.setStringParam("stickerpath", vdResPath)
                updateSticker(key)
            }

            override fun onStickerCleared(gesturestickerPath: String?) {
                CallbackRegistry.getInstance().tagAll(
                    "qxlivelog-ui",
                    "QXFilterManager", "[手势] addGestureSticker  gestureStickerPath:" + gesturestickerPath
                )
                listener?.setStringParam("gesturestickerpath", gesturestickerPath)
            }

            override fun onReset() {
                CallbackRegistry.getInstance().tagAll(
                    "qxlivelog-ui",
                    "QXFilterManager", "[穿戴] stopMakeup"
                )
                // Stores "" rather than removing the pref; updateSticker() then reports the held
                // key with 0.
                AppPrefs.getInstance(AppHolder.appContext).putString("makeuppath", "")
                listener?.setStringParam("makeuppath", null)
                updateSticker()
            }

            override fun onItemSelected(vdResPath: String, key: String) {
                CallbackRegistry.getInstance().tagAll(
                    "qxlivelog-ui",
                    "QXFilterManager", "[穿戴] changeMakeup key:" + key + " vdResPath:" + vdResPath
                )
                AppPrefs.getInstance(AppHolder.appContext)
                    .putString("makeuppath", vdResPath)
                listener?.setStringParam("makeuppath", vdResPath)
                updateSticker(key)
            }

            override fun onTabReset(resourcePath: String?) {
                CallbackRegistry.getInstance().tagAll(
                    "qxlivelog-ui",
                    "QXFilterManager",
                    "[滤镜] changeFilter filter:$resourcePath"
                )
                listener?.setFilterPath(resourcePath ?: "")
            }

            override fun onGestureFilesReady(stickerPathList: List<String>) {
                CallbackRegistry.getInstance().tagAll(
                    "qxlivelog-ui",
                    "QXFilterManager",
                    "[手势] updateGestureStickerConfig stickerPathList:$stickerPathList"
                )
                // Passes the whole list of paths; what is kept is decided by the display.
                listener?.removeUnlistedStickers(stickerPathList)
            }

            override fun onClose() {
                CallbackRegistry.getInstance().tagAll(
                    "qxlivelog-ui",
                    "QXFilterManager",
                    "[穿戴] stopSticker"
                )
                // Same steps as onReset, but for the sticker slot.
                AppPrefs.getInstance(AppHolder.appContext).putString("stickerpath", "")
                listener?.setStringParam("stickerpath", null)
                updateSticker()
            }
        })
        return dialog
    }

    /**
     * Creates LiveApiImpl on first use; later calls reuse it.
     */
    fun api(): LiveApi {
        return apiHolder.value
    }

    /**
     * Replaces any earlier timer, so only the newest gift's timer is kept in resetTimer. The
     * duration passed is 300 * 1000 ms, which is 300 s. Its callback only clears giftPlaying and
     * does not play the next gift, which then waits for a later offer or resume.
     */
    fun scheduleReset() {
        resetTimer?.takeIf { !it.b() }?.dispose()
        resetTimer = cj0.con.f(
            300 * 1000L,
            TimeUnit.MILLISECONDS
        ).e(xj0.aux.a())
            .c { giftPlaying = false }
    }  //到点直接设置为false,再有新的贴纸过来， 也允许播放

    fun applyBeautyParams() {
        val context = AppHolder.appContext
        // Returns at once when ConfigLoader has no info; each section below is skipped when null.
        val bpl = ConfigLoader.getBeautyParamInfo() ?: return
        bpl.beautyParams?.apply {
            for (item in face.orEmpty()) {
                // The saved level, or val when none is saved, is scaled by max as a percentage
                // with integer division. Example: saved 50, max 80 gives 50 * 80 / 100 = 40; saved
                // 33, max 10 gives 330 / 100 = 3.
                val value = AppPrefs.getInstance(context).getInt("beauty"+item.key, TextFormat.parseInt(item.`val`)) * TextFormat.parseInt(item.max) / 100
                listener?.setIntensity(item.key, value)
            }
            gesture.orEmpty().forEach { item ->
                val path = AppPrefs.getInstance(context).getString2("gesture_key_selected_path_" +item.key)
                var subKey = AppPrefs.getInstance(context).getString2("gesture_key_selected_key_" +item.key)
                CallbackRegistry.getInstance().tagAll("qxlivelog-rtc", "QXFilterManager", "[手势] gesture subKey:" + subKey)
                // A gesture applies only when both the saved path and the sub key exist and some
                // sub item's key matches; each matching sub item pushes the path again.
                if (!path.isNullOrEmpty() && !subKey.isNullOrEmpty()) {
                    item.sub_items.orEmpty().forEach {gesItem ->
                        CallbackRegistry.getInstance().tagAll("qxlivelog-rtc", "QXFilterManager", "[手势] gesture sub item:" + gesItem.key)
                        if (subKey == gesItem.key) {
                            listener?.setStringParam("gesturestickerpath", path)
                            CallbackRegistry.getInstance().tagAll("qxlivelog-rtc", "QXFilterManager", "[手势] add gesture success, key:" + gesItem.key + " path:" + path)
                        }
                    }
                }
            }
            this.style?.let {
                // The default "-1" never selects anything, since items keyed "-1" are skipped
                // below.
                val styleKey = AppPreferences.getInstance().getStringValue("key_style_select", "-1")
                it.forEach { item ->
                    var filterPath: String? = null
                    if (styleKey == item.key && "-1" != item.key) {
                       val iconActive = item.iconActive
                        if (!iconActive.isNullOrEmpty()) {
                            // Joins stylesDir with the last segment of iconActive. Example:
                            // iconActive "x/y/warm.png" gives stylesDir + "warm.png".
                            val pathTmp: String = StyleAdapter.stylesDir + iconActive.split(
                                File.separator
                            ).toTypedArray()[iconActive.split(
                                File.separator
                            ).toTypedArray().size - 1]
                            // When the file is missing, the selected item's state and the
                            // display's filter are both left unchanged.
                            if (!pathTmp.isNullOrEmpty() && EnvChecks.fileExists(pathTmp)) {
                                filterPath = pathTmp
                                // Marks the selected item on the config object itself; every item
                                // that isn't selected gets state 0.
                                item.state = 2
                                item.filePath = filterPath
                                CallbackRegistry.getInstance().tagAll("qxlivelog-ui", "QXFilterManager","[滤镜] changeFilter filter:$filterPath")
                                listener?.setFilterPath(filterPath)
                                val filterIntensity = AppPreferences.getInstance()
                                    .getIntValue(
                                        "key_style_name_strength_" + item.key,
                                        TextFormat.parseInt(item.`val`)
                                    )
                                listener?.setIntensity("filterstrength", filterIntensity)
                            }
                        } else {
                            item.state = 0
                        }
                    } else {
                        item.state = 0
                    }
                }
            }
            sticker?.also {
                val stickerPath = AppPrefs.getInstance(AppHolder.appContext).getString2("stickerpath")
                // The saved path is pushed only if some configured sticker has exactly that path,
                // so a path not in the config is ignored.
                if (!TextUtils.isEmpty(stickerPath)) {
                    it.forEach { item ->
                        if (item.stickerPath == stickerPath) {
                            listener?.setStringParam("stickerpath", item.stickerPath)
                        }
                    }
                }
            }
            dressSticker?.forEach {
                // key_makeup_key is read again for each item; the matched item's stickerKey names
                // the pref that holds the makeup path.
                val styleKey = AppPrefs.getInstance(context).getString2("key_makeup_key")
                if (styleKey == it.key && !TextUtils.isEmpty(it.stickerKey)) {
                    val makeupPath = AppPrefs.getInstance(context).getString2(it.stickerKey)
                    listener?.setStringParam("makeuppath", makeupPath)
                    val makeupIntensity = AppPreferences.getInstance()
                        .getIntValue("key_makeup_strength" + it.key, 80)
                    listener?.setIntensity("makeupstrength", makeupIntensity)
                }
            }

        }
    }

    companion object {
        /**
         * Built once, under a lock, on first access; every companion helper forwards to this
         * instance.
         */
        private val instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FilterManager() }
        fun instance(): FilterManager {
            return instance.value
        }
        fun applyBeauty() {
            instance().applyBeautyParams()
        }

        fun makeupConfig(tab: String? = null): BeautyFilterDialog {
            return instance().createMakeupConfig(tab)
        }

        fun updateSticker(key: String? = null) {
            instance().updateSticker(key)
        }

        fun offerGiftSticker(stickModel: StickModel?) {
            instance().offerGiftSticker(stickModel)
        }

        fun release() {
            instance().release()
        }

        fun clearPk() {
            instance().clearPkSticker()
        }

        fun resumeSticker(updateUI: Boolean = true) {
            instance().resumePlaySticker(updateUI)
        }

        fun setListener(display: CameraFilterDisplay?) {
            instance().setListener(display)
        }

        /** The engine's display (RtcEngine3.config): setListener under the name the engine calls. */
        fun setDisplay(display: CameraFilterDisplay?) {
            setListener(display)
        }

        /** Ends the stickers of a live or call: release under the name the engines call. */
        fun clear() {
            release()
        }

        fun createFilterDialog(): BeautyFilterDialog {
            return makeupConfig()
        }

        /** The display that plays the gift stickers: setListener under the name RtcManager calls. */
        fun playingGiftOf(display: CameraFilterDisplay?) {
            setListener(display)
        }

    }
}
