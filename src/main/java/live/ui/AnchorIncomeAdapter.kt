/*
 * Shows a list of income entries in a RecyclerView, each row with a product image, a count, the
 * sender's nickname and an amount joined to its unit. Callers feed data through updateItems, which
 * replaces or extends the backing list and then redraws every row. Binding reads the row for each
 * position from that same list.
 */
package live.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.log10.TextFormat
import com.iqiyi.ishow.beans.income.AnchorLiveIncome
import com.iqiyi.ishow.utils.StringUtils
import com.iqiyi.melmetor.R
import image3.ImageHelper

class AnchorIncomeAdapter : RecyclerView.Adapter<IncomeViewHolder>() {
    val incomes = ArrayList<AnchorLiveIncome.LiveIncome>()

    /**
     * A null list returns early and leaves the current rows and the display untouched. When
     * refresh is true the old rows are discarded first; when it is false the new rows are
     * appended.
     */
    fun updateItems(dataList: List<AnchorLiveIncome.LiveIncome>?, refresh: Boolean) {
        dataList ?: return
        if (refresh) {
            incomes.clear()
        }
        incomes.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: IncomeViewHolder, position: Int) {
        val income = incomes[position]
        ImageHelper.displayUrl(holder.icon, income.productPic)
        // The count gets an "x" prefix, so a productNum of 3 shows as "x3".
        holder.num.text = String.format("x%s", income.productNum)
        holder.user.text = income.userNickName
        holder.cost.text = String.format("%s%s", StringUtils.formatThousands(TextFormat.parseLongOr(income.value, 0)), income.unit)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IncomeViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_anchor_profit_item, parent, false)
        return IncomeViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return incomes.size
    }
}
