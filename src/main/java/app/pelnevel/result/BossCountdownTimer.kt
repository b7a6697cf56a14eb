/*
 * Counts down a boss seat's remaining time for BossInfoDialog, writing whole seconds into its
 * leftTimeTV once a second and asking it to refetch when time runs out. Both callbacks do nothing
 * once the dialog is no longer attached.
 */
package app.pelnevel.result

import app.util4.CountDownTimer2
import app.util4.DateUtils2

/**
 * 老板位倒计时器
 */
internal class BossCountdownTimer(private val dialog: BossInfoDialog, millisInFuture: Long) : CountDownTimer2(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        if (!dialog.isAdded) {
            return
        }
        dialog.leftTimeTV.text = DateUtils2.formatDetailedDuration(millisUntilFinished / 1000)
    }

    override fun onFinish() {
        if (!dialog.isAdded) {
            return
        }
        dialog.leftTimeTV.text = "0"
        dialog.refreshBossInfo()
    }

}
