/*
 * Check box that shows the preview or no-preview eye icon to match its checked state, handing both
 * the dark and the light drawable to StringUtils2.
 */
package psdk.otherway

import android.content.Context
import android.util.AttributeSet
import org.velreren.android.video.ui.account.R
import app.util7.StringUtils2

/**
 * 眼睛预览效果
 */
class PEyeCheckBox @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : androidx.appcompat.widget.AppCompatCheckBox(context, attrs, defStyleAttr) {
    /**
     * The super call runs first, so the checked state is already stored when the matching pair of
     * eye icons is applied.
     */
    override fun setChecked(checked: Boolean) {
        super.setChecked(checked);
        if(checked){
            StringUtils2.setDayNightDrawable(this, R.drawable.psdk_lite_eye_preview_dark, R.drawable.psdk_lite_eye_preview_light);
        }else{
            StringUtils2.setDayNightDrawable(this, R.drawable.psdk_lite_eye_no_preview_dark, R.drawable.psdk_lite_eye_no_preview_light);
        }
    }

}
