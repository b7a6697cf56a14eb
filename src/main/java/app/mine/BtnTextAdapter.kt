/*
 * Binds a BtnTextItem to a row with a title and two text buttons. The first button takes its text
 * and action from btnText1, and the second from btnText2. A tap serializes that button's action
 * with Gson and hands the JSON to the action router with the row's context.
 */
package app.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.iqiyi.ishow.beans.mine.BtnTextItem
import com.iqiyi.ishow.liveroom.R
import app.action.ActionRouter
import app.binder.BaseRecyclerAdapter

class BtnTextAdapter : BaseRecyclerAdapter<BtnTextItem, BtnTextViewHolder>() {
    override fun onBindItem(holder: BtnTextViewHolder, model: BtnTextItem) {
        holder.chargeButton.setText(model.btnText1?.text)
        holder.detailButton.setText(model.btnText2?.text)
        holder.titleView.setText(model.title)
        // Both listeners are replaced on every bind, so a recycled holder routes the actions of
        // the item it currently shows.
        holder.chargeButton.setOnClickListener(View.OnClickListener { view -> onChargeClick(holder, model, view) })
        holder.detailButton.setOnClickListener(View.OnClickListener { view -> onDetailClick(holder, model, view) })
    }

    private fun onChargeClick(holder: BtnTextViewHolder, model: BtnTextItem, view: View) {
        // A null btnText1 or action is serialized as the text null and still sent to the router.
        ActionRouter.getInstance().handleActionJson(holder.itemView.context, Gson().toJson(model.btnText1?.action))
    }

    private fun onDetailClick(holder: BtnTextViewHolder, model: BtnTextItem, view: View) {
        ActionRouter.getInstance().handleActionJson(holder.itemView.context, Gson().toJson(model.btnText2?.action))
    }

    override fun onCreateHolder(inflater: LayoutInflater, parent: ViewGroup): BtnTextViewHolder {
        return BtnTextViewHolder(inflater.inflate(R.layout.item_mine_btn_text, parent, false))
    }
}
