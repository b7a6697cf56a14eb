/*
 * Shows a popup listing several task rewards in a grid, optionally followed by a full-width
 * description row, with a confirm button that may route an action. bindData stores the inputs,
 * appends the description item to the reward list and shows the fragment. findViews later reads
 * those same fields to build the adapter, the span lookup and the item decoration, so bindData
 * must run on the instance first. The span lookup and MultiRewardItemDecoration share the row
 * count and last-row remainder worked out in findViews, so a short last row is both widened and
 * centred. Any dismissal reloads tasks through the presenter.
 */
package app.dialog3;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.iqiyi.ishow.beans.task.MultiTaskReward;
import com.iqiyi.ishow.beans.task.MultiTaskRewardInfo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.newtask.MaxHeightRecyclerView;

import java.lang.reflect.Type;
import java.util.List;

import app.action.ActionRouter;
import app.base2.BaseDialogFragment;
import app.pelmetor.reward.TaskPresenter;
import app.widget.DensityUtils;
import app.task.adapter.MultiTaskRewardAdapter;

public class MultiTaskRewardDialog extends BaseDialogFragment {

    public MaxHeightRecyclerView recyclerView;
    public TextView confirmButton;
    public ImageView closeButton;
    public MultiTaskRewardAdapter rewardAdapter;

    public FragmentManager fragmentManager;
    public MultiTaskRewardInfo rewardInfo;
    public List<MultiTaskReward> rewards;
    public TaskPresenter listener;
    /**
     * Passed as the third argument of loadTasks when the dialog is dismissed.
     */
    public boolean refreshOnDismiss;
    /**
     * Item count including the description item; the span lookup and the decoration both treat
     * itemCount - 1 as the description position.
     */
    public int itemCount;
    /**
     * True once bindData has appended the description item, which is then the last element of the
     * list.
     */
    public boolean hasDescItem;

    public MultiTaskRewardInfo.ButtonAction buttonAction;
    /**
     * Rewards per full row; the grid itself has 6 spans, so each item in a full row takes 2.
     */
    public int spanCount = 3;

    /**
     * Stores every argument before the null check, so the fields reflect the latest call even when
     * nothing is shown. The dialog is shown only when rewardInfo, its listReward and
     * fragmentManager are all non-null.
     */
    public void bindData(FragmentManager fragmentManager, MultiTaskRewardInfo rewardInfo, TaskPresenter listener,boolean refreshOnDismiss){
        this.fragmentManager = fragmentManager;
        this.rewardInfo = rewardInfo;
        this.rewards = rewardInfo == null ? null : rewardInfo.listReward;
        this.listener = listener;
        this.refreshOnDismiss = refreshOnDismiss;

        if(rewardInfo == null || rewards == null || fragmentManager == null){
            return;
        }

        if(rewardInfo.rewardDesc != null){
            MultiTaskReward rewardBase = new MultiTaskReward();
            rewardBase.setTask_title(rewardInfo.rewardDesc);
            // Appends to rewardInfo.listReward itself rather than to a new list, so the
            // description becomes the last grid position.
            rewards.add(rewardBase);
            hasDescItem = true;
        }
        show(fragmentManager,"TaskMultiRewardTipsDialog");
    }

    @Override
    public void findViews(View view) {
        if(view == null){
            return;
        }
        // Nothing to show when recreated without bindData.
        if(rewardInfo == null || rewards == null){
            dismissAllowingStateLoss();
            return;
        }

        // Outside touches do not close the dialog; only the confirm and close buttons do.
        getDialog().setCanceledOnTouchOutside(false);

        recyclerView = view.findViewById(R.id.multi_reward_recyclerView);

        rewardAdapter = new MultiTaskRewardAdapter(getContext(),rewards,0);

        itemCount = rewards.size();
        // reSize counts real rewards only. Example: 5 rewards plus a description give itemCount 6
        // and reSize 5, so descRow is 5 / 3 = 1, raised to 2 because descRemain is 2.
        int reSize = rewards.size();
        if(hasDescItem){
            reSize -= 1;
        }
        int descRow = reSize / spanCount;
        int descRemain = (reSize % spanCount);
        if(descRemain > 0){
            descRow = descRow + 1;
        }

        final int realRow = descRow;
        final int realRemain = descRemain;

        // descRemain, equal to realRemain, is passed as the last-row item count.
        recyclerView.addItemDecoration(new MultiRewardItemDecoration(getContext(),itemCount,hasDescItem,realRow,descRemain));
        // Six spans let a full row hold 3 items of span 2, a short row of 2 hold items of span 3,
        // and a short row of 1 hold one item of span 6.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),6);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 描述性item独占一整行,对应span=6
                if(position == itemCount - 1 && hasDescItem){
                    return 6;
                }

                // 不满的最后一行平分整行
                int curRow = position / spanCount + 1;
                // Continuing the example: positions 0 to 2 are row 1 with span 2, positions 3 and
                // 4 fall in row 2, which equals realRow, so each gets 6 / 2 = 3, and position 5 is
                // the description with span 6.
                if(curRow == realRow && realRemain > 0) {
                    return 6 / realRemain;
                }
                return 2;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(rewardAdapter);
        // Caps the list height at 231 dp converted to pixels.
        recyclerView.setMaxHeight(DensityUtils.dpToPx(getContext(), 231));
        confirmButton = (TextView) findViewById(R.id.multi_reward_confirm);
        closeButton = (ImageView) findViewById(R.id.close_btn);

        // Only the first action is used, and only when its title is non-empty; otherwise
        // buttonAction stays null and the confirm button just closes the dialog.
        if(rewardInfo.listAction != null && rewardInfo.listAction.size() > 0){
            MultiTaskRewardInfo.ButtonAction buttonAction = rewardInfo.listAction.get(0);
            if(!TextUtils.isEmpty(buttonAction.title)){
                this.buttonAction = buttonAction;
                confirmButton.setText(buttonAction.title);
                // The close icon is shown only when the title does not contain the fixed
                // acknowledgement text.
                if(!buttonAction.title.contains("我知道了")){
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, which also runs onDismiss and its task reload, and only then
                // routes the action.
                dismissAllowingStateLoss();
                if(buttonAction != null && buttonAction.action != null){
                    // Whole-number Double values in the action are written as longs, so 12.0
                    // serializes as 12 while 2.5 stays 2.5; the resulting JSON string is what
                    // ActionRouter receives.
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
                                @Override
                                public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                                    if (src == src.longValue())
                                        return new JsonPrimitive(src.longValue());
                                    return new JsonPrimitive(src);
                                }
                            })
                            .create();
                    String action = gson.toJson(buttonAction.action);
                    ActionRouter.getInstance().handleAction(MultiTaskRewardDialog.this.getContext(),action,null);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the confirm path, this uses dismiss() rather than
                // dismissAllowingStateLoss().
                dismiss();
            }
        });
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        // Fixed 300 dp width with the height wrapping the content, centred on screen.
        params.width = DensityUtils.dpToPx(getContext(), 300);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.windowAnimations = android.R.style.Animation_Dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.Dialog_NoTitle_Dim);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal path, including confirm and close.
        if(listener != null){
            listener.loadTasks(getContext(),true,refreshOnDismiss);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_task_multi_reward_tips, container, false);
    }

    public static MultiTaskRewardDialog newInstance(){
        MultiTaskRewardDialog dialog = new MultiTaskRewardDialog();
        return dialog;
    }

    /**
     * Sets horizontal gaps for the reward grid using the same row math as the layout manager. Top
     * and bottom offsets are always zero, and every dp value goes through dpToPx.
     */
    public static class MultiRewardItemDecoration extends RecyclerView.ItemDecoration{

        /**
         * Total horizontal gap in dp, spread across the items of one row.
         */
        public int spacing = 30;
        public int lastRow;
        public int lastRowCount;
        public Context context;
        public int itemCount;
        public boolean hasDescItem;

        public MultiRewardItemDecoration(Context context,int itemCount,boolean hasDescItem,int lastRow,int lastRowCount){
            this.lastRow = lastRow;
            this.lastRowCount = lastRowCount;
            this.context = context;
            this.itemCount = itemCount;
            this.hasDescItem = hasDescItem;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Must match the dialog's spanCount of 3 for the row and column math to line up.
            int spanCount = 3;

            // The description item gets no offsets at all.
            if(position == itemCount - 1 && hasDescItem){
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = 0;
            }else{
                int curRow = position / spanCount + 1;
                int curColumn = position % spanCount;
                int paddingLeft = 0;
                int paddingRight = 0;
                int realSpan = spanCount;

                // 最后一行不满时两侧留白使其居中
                if(curRow == lastRow && lastRowCount > 0) {
                    realSpan = lastRowCount;
                    // With 2 items the padding is (228 - (112 + 30)) / 2 = 43: column 0 gets left
                    // 43 and right 30 - 15 = 15, and column 1 gets left 15 and right 43 + 30 - 30
                    // = 43. With 1 item the padding is (228 - 56) / 2 = 86 on both sides.
                    paddingRight = paddingLeft = (228 - (realSpan * 56 + (realSpan - 1) * 30)) / 2;
                    // 两个item时只保留外侧边距
                    if(realSpan == 2 && curColumn == 0){
                        paddingRight = 0;
                    }
                    else if(realSpan == 2 && curColumn == 1){
                        paddingLeft = 0;
                    }
                }
                // For a full row realSpan is 3, so columns 0, 1 and 2 get left 0, 10 and 20 and
                // right 20, 10 and 0, and every item gives up 20 dp. Integer math runs left to
                // right, so curColumn * spacing is computed before the division.
                outRect.left = DensityUtils.dpToPx(context,paddingLeft + curColumn * spacing / realSpan);
                outRect.right = DensityUtils.dpToPx(context,paddingRight + spacing - (curColumn + 1) * spacing / realSpan);
                outRect.top = 0;
                outRect.bottom = 0;
            }
        }
    }
}
