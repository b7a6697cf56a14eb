/*
 * Handles a tap on a beauty item. The first item asks for confirmation before it restores
 * defaults, and any other item must pass the advanced-beauty check before it becomes selected.
 * Position, holder and param are fixed when onBindViewHolder creates the listener, and
 * ResetDialogCallback reads them back after the dialog closes.
 */
package app.beauty3;

import android.view.View;

import app.base2.CommonShowDialog;
import app.beauty2.BeautyFilterDialog;

import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.model.BeautyParamInfo;

public class BeautyItemClickListener implements View.OnClickListener {
    public final BeautyAdapter adapter;
    public final int position;
    public final BeautyAdapter.BeautyViewHolder holder;
    public final BeautyParamInfo.BeautyParam param;

    public BeautyItemClickListener(BeautyAdapter adapter, int position, BeautyAdapter.BeautyViewHolder holder, BeautyParamInfo.BeautyParam param) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.param = param;
    }

    @Override
    public void onClick(View v) {
        // Position 0 is the reset entry. A null from obtainIfNotShowing means no dialog is shown,
        // so the tap does nothing.
        if (position == 0) {
            CommonShowDialog commonShowDialog = CommonShowDialog.obtainIfNotShowing();
            if (commonShowDialog != null) {
                commonShowDialog.setTitle("确定将美颜恢复至默认吗？");
                commonShowDialog.setCancelText("取消");
                commonShowDialog.setOkText("确定");
                commonShowDialog.setListener(new ResetDialogCallback(this, commonShowDialog));
                commonShowDialog.setNoTitle(true);
                commonShowDialog.showAllowingStateLoss(adapter.fragmentManager, "CommonDialogFragment");
            }
        } else {
            // A false result ends the tap with the selection unchanged; the tip text is formatted
            // with the settings label.
            if (!BeautyFilterDialog.checkAdvancedBeauty(adapter.context, holder.itemView, param.advanced, String.format(adapter.context.getString(
                    R.string.advanced_require_tip), adapter.context.getString(R.string.set_text)))) {
                return;
            }
            adapter.selectItem(holder, param, position);
        }
    }
}
