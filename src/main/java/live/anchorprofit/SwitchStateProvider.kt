/*
 * Reports the dialog's switch to the billing view as "1" when checked and "0" otherwise.
 */
package live.anchorprofit

import com.iqiyi.melmetor.live.view.AnchorBillingView

class SwitchStateProvider(private val dialog: AnchorProfitDialog) : AnchorBillingView.BillingFetcher {
    override fun getBillingId(): String {
        return if (dialog.switchButton.isChecked) "1" else "0"
    }
}
