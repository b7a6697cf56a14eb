/*
 * Makes the tapped LiveTagView the single selected tag in a FlowTagLayout and saves its category
 * ID in preferences under KEY_SELECTED_ID.
 */
package live.ui

import android.view.View
import app.common.util.ThrottledClickListener
import device.util.PreferenceStore
import com.iqiyi.melmetor.live.view.FlowTagLayout
import com.iqiyi.melmetor.live.view.LiveTagView

class TagClickListener(val layout: FlowTagLayout) : ThrottledClickListener() {
    override fun onSafeClick(v: View?) {
        if (v is LiveTagView) {
            // The previous tag is cleared before selectedPos moves. If no child exists at that
            // index, getChildAt returns null and the step is skipped.
            val prev = layout.getChildAt(layout.selectedPos)
            prev?.isSelected = false
            layout.selectedPos = layout.indexOfChild(v)
            val cateId: String = v.data?.cateId ?: ""
            PreferenceStore.getInstance(layout.context).putString("KEY_SELECTED_ID", cateId)
            v.isSelected = true
        }
    }
}
