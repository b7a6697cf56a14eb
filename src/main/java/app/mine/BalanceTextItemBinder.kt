/*
 * Fills one balance row from the first three entries of a BalanceTextItem. onCreateViewHolder
 * inflates the row, and onBindViewHolder loads each entry's image, builds a two-line label with a
 * caption over a larger number, and wires taps. A tap turns that entry's action into JSON with
 * Gson and passes it, with the tapped view's context, to ActionRouter. The third entry is tapped
 * through its text view, and the first two through their image views.
 */
package app.mine

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.iqiyi.ishow.beans.mine.BalanceItem
import com.iqiyi.ishow.beans.mine.BalanceTextItem
import com.iqiyi.ishow.liveroom.R
import image3.ImageHelper
import app.action.ActionRouter
import recycler.BaseRecyclerAdapter

class BalanceTextItemBinder : BaseRecyclerAdapter<BalanceTextItem, BalanceViewHolder>() {

    override fun onBindViewHolder(
        viewholder: BalanceViewHolder,
        item: BalanceTextItem
    ) {
        // Entries are read at fixed positions 0, 1 and 2, so the list needs at least three; a null
        // list leaves all three null, and the !! on text below then throws.
        val qidou = item.items?.get(0)
        val diamond = item.items?.get(1)
        val king = item.items?.get(2)

        ImageHelper.displayUrl(viewholder.qidouBalanceView, qidou?.img)
        ImageHelper.displayUrl(viewholder.diamondBalanceView, diamond?.img)
        ImageHelper.displayUrl(viewholder.kingPointsView, king?.img)
        // Each label is caption, newline, number: text "Coins" and num 25 give "Coins\n25", five
        // caption characters and then three more.
        val qidouText = "${qidou?.text}\n${qidou?.num}"
        val diamondText = "${diamond?.text}\n${diamond?.num}"
        val kingText = "${king?.text}\n${king?.num}"
        val qidouTextSpan = SpannableString(qidouText)
        // The caption color covers [0, text.length), which is [0, 5) for "Coins\n25".
        qidouTextSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#000001")),
            0,
            qidou?.text!!.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The rest of the string, [5, 8) in the example, holds the newline and the number; the
        // true flag makes 16 a size in dp, not pixels.
        qidouTextSpan.setSpan(
            AbsoluteSizeSpan(16, true),
            qidou.text!!.length,
            qidouText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        qidouTextSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#333333")),
            qidou.text!!.length,
            qidouText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        viewholder.qidouText.text = qidouTextSpan

        // The second entry gets the same three spans.
        val diamondSpan = SpannableString(diamondText)
        diamondSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#000001")),
            0,
            diamond?.text!!.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        diamondSpan.setSpan(
            AbsoluteSizeSpan(16, true),
            diamond.text!!.length,
            diamondText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        diamondSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#333333")),
            diamond.text!!.length,
            diamondText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        viewholder.diamondText.text = diamondSpan

        val kingSpan = SpannableString(kingText)
        kingSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#000001")),
            0,
            king?.text!!.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        kingSpan.setSpan(
            AbsoluteSizeSpan(16, true),
            king.text!!.length,
            kingText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        kingSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#333333")),
            king.text!!.length,
            kingText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        viewholder.kingPointsText.text = kingSpan

        // Each listener captures the entry read in this bind, so a tap routes that item's action.
        viewholder.kingPointsText.setOnClickListener {
            openThirdItemAction(
                king,
                it
            )
        }

        viewholder.qidouBalanceView.setOnClickListener {
            openFirstItemAction(
                qidou,
                it
            )
        }

        viewholder.diamondBalanceView.setOnClickListener {
            openSecondItemAction(
                diamond,
                it
            )
        }
    }

    /**
     * The layout is inflated with attachToRoot false, so the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BalanceViewHolder {
        return BalanceViewHolder(inflater.inflate(R.layout.balance_item, parent, false))
    }

    /**
     * The three helpers differ only in their parameter. Each serializes the entry's action with a
     * new Gson instance and routes it; a null entry or action serializes to JSON null, and a null
     * view gives a null context.
     */
    companion object {

        private fun openThirdItemAction(
            king: BalanceItem?,
            it: View?
        ) {
            ActionRouter.getInstance().route(it?.context, Gson().toJson(king?.action))
        }

        private fun openFirstItemAction(
            qidou: BalanceItem?,
            it: View?
        ) {
            ActionRouter.getInstance().route(it?.context, Gson().toJson(qidou?.action))
        }

        private fun openSecondItemAction(
            diamond: BalanceItem?,
            it: View?
        ) {
            ActionRouter.getInstance().route(it?.context, Gson().toJson(diamond?.action))
        }
    }
}
