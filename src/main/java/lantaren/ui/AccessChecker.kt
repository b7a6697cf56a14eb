package lantaren.ui

import android.content.Context

/**
 * The feature gate the room's bottom bar asks before opening a panel: the same guide as
 * DialogHelper, answering whether it was shown, i.e. whether the action stops here.
 */
object AccessChecker {

    fun interceptWithTips(context: Context?, flag: Int): Boolean = DialogHelper.showDialogWithFlag(context, flag)

    fun intercept(context: Context?): Boolean = DialogHelper.showDialogWithFlag(context)
}
