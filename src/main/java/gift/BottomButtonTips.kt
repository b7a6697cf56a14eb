/*
 * Tracks which bottom-button red dots and news tips have been seen, as a set of "id_time_state"
 * keys kept as a JSON list in preferences. The constructor loads the saved keys, recordTipShown
 * adds one, clearSeenTips removes from an icon any tip whose key is present, and saveState writes
 * the set back. State 1 marks red tips and 2 marks news tips, so recordTipShown callers must pass
 * the matching state.
 */
package gift

import android.content.Context
import device.util.PreferenceStore
import app.util4.AppUtils
import com.iqiyi.ishow.beans.PlayConfigEntity
import com.google.gson.reflect.TypeToken

/**
 * 底部按钮红点/tips 展示状态管理
 */
class BottomButtonTips(val context: Context) {
    /**
     * A Set, so recording the same tip twice keeps one key.
     */
    private val tipKeys = mutableSetOf<String>()

    init {
        loadSavedState()
    }

    /**
     * 按键粒度（红点/tips）根据已记录的状态清除
     */
    fun clearSeenTips(icon: PlayConfigEntity.ButtonIcon) {
        if (icon.redTips != 0) {
            val key = "${icon.id}_${icon.redTipsTime}_1"
            if (tipKeys.contains(key)) {
                icon.redTips = 0
            }
        }

        if (icon.newsTips != null) {
            val key = "${icon.id}_${icon.newsTips?.updateTime.orEmpty()}_2"
            if (tipKeys.contains(key)) {
                icon.newsTips = null
            }
        }
    }

    fun loadSavedState() {
        val savedState = PreferenceStore.getInstance(context).getString(BOTTOM_BUTTON_STATE_KEY)
        savedState?.let {
            val type = object : TypeToken<List<String>>() {}.type
            // Loaded keys are merged into any already recorded; a null parse result leaves the set
            // as it is.
            AppUtils.gson.fromJson<List<String>>(it, type)?.let { savedTipKeys ->
                tipKeys.addAll(savedTipKeys)
            }
        }
    }

    fun saveState() {
        // An empty set writes nothing, so any list saved earlier stays stored.
        if (tipKeys.isEmpty()) return

        val state = AppUtils.gson.toJson(tipKeys.toList())
        PreferenceStore.getInstance(context).putString(BOTTOM_BUTTON_STATE_KEY, state)
    }

    fun recordTipShown(id: Int, updatTime: String?, state: Int) {
        tipKeys.add("${id}_${updatTime.orEmpty()}_$state")
    }

    companion object {
        private const val BOTTOM_BUTTON_STATE_KEY = "bottom_button_state_key"
    }
}
