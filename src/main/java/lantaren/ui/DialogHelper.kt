package lantaren.ui

import android.content.Context
import app.config6.RuntimeUtils
import app.dialog.DownloadAppGuideDialog

class DialogHelper {
    companion object {
        /**
         * Shows the guide only in debug builds with a non-null context. Returns whether it was
         * shown.
         */
        fun showDialogWithFlag(context: Context?, flag: Int = 2): Boolean {
            return if (context != null && RuntimeUtils.getDebugBuild()) {
                DownloadAppGuideDialog(context, flag, "").show()
                true
            } else {
                false
            }
        }

        /**
         * Uses the default flag 2.
         */
        fun showDialog(context: Context?): Boolean {
            return showDialogWithFlag(context)
        }
    }
}
