/*
 * Passes a received income's totalValue to the dialog's showIncome, which shows "0" when it is
 * null.
 */
package live.anchorprofit

import com.iqiyi.ishow.beans.income.AnchorLiveIncome

class IncomeCallback(private val dialog: AnchorProfitDialog) : AnchorProfitDialog.ResultCallback<AnchorLiveIncome> {
    override fun onResult(data: AnchorLiveIncome) {
        dialog.showIncome(data?.totalValue)
    }
}
