/*
 * Check box that swaps between selected and unselected icons, each in a dark and a light variant,
 * whenever its checked state is set. Each time it becomes checked, it also sends a pingback tagged
 * with the page given through setRPage.
 */
package psdk.otherway

import android.content.Context
import android.util.AttributeSet
import org.velreren.android.video.ui.account.R
import app.util7.PingbackSender
import app.util7.StringUtils2

class PCheckBox @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : androidx.appcompat.widget.AppCompatCheckBox(context, attrs, defStyleAttr) {

    private var rPage: String? = null

    /**
     * Every call with true sends the pingback, even when the box was already checked. A null or
     * empty rPage falls back to the fixed page value.
     */
    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        if (checked) {
            StringUtils2.setDayNightDrawable(this, R.drawable.psdk_base_selected_36_icon_dark, R.drawable.psdk_base_selected_36_icon)
            if (!StringUtils2.isEmpty(rPage)) {
                PingbackSender.send("pssdkhf-xy", "Passport", rPage)
            } else {
                PingbackSender.send("pssdkhf-xy", "Passport", "pssdkhf-ph")
            }
        } else {
            StringUtils2.setDayNightDrawable(this, R.drawable.psdk_base_select_36_icon_dark, R.drawable.psdk_base_select_36_icon)
        }
    }

    /**
     * Takes effect from the next checked call; passing null brings back the fallback page.
     */
    fun setRPage(page: String?) {
        rPage = page
    }

}
