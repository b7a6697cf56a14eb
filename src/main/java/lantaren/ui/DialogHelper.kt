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
         * The names the feature gates call it by: each shows the guide for its flag and answers
         * whether it did, i.e. whether the action stops here.
         */
        fun isBlocked(context: Context?, flag: Int = 2): Boolean = showDialogWithFlag(context, flag)

        fun checkAccess(context: Context?, flag: Int = 2): Boolean = showDialogWithFlag(context, flag)

        fun isRestricted(context: Context?, flag: Int = 2): Boolean = showDialogWithFlag(context, flag)

        fun interceptJump(context: Context?, flag: Int = 2): Boolean = showDialogWithFlag(context, flag)

        fun checkAndShow(context: Context?, flag: Int = 2): Boolean = showDialogWithFlag(context, flag)

        fun shouldIntercept(context: Context?, flag: Int = 2): Boolean = showDialogWithFlag(context, flag)

        /**
         * Uses the default flag 2.
         */
        fun showDialog(context: Context?): Boolean {
            return showDialogWithFlag(context)
        }
    }
}
