/*
 * A centered dialog where the user types a phrase or builds one by tapping up to three preset
 * tags. Tag taps insert text at the cursor only if the result stays within a 20-unit budget, in
 * which a non-ASCII char costs two units. Confirm hides the keyboard and passes the typed text to
 * the listener, or the hint (the first tag) when the field is blank. The constructor builds every
 * view, so the tags must be passed in at creation.
 */
package com.iqiyi.ishow.consume.gift;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.gift2.LengthInputFilter;
import app.widget.DensityUtils;
import app.util4.InputMethodUtil;
import app.util4.ToastHelper;
import com.iqiyi.ishow.consume.gift.view.ClearableEditText;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.FlowLayout;
import com.iqiyi.ishow.view.tagflowlayout.TagCheckFlowLayout;
import ui.tagflow.BaseTagAdapter;

import java.util.ArrayList;

/**
 * 选择宝藏礼物的dialog
 */
public class TreasureGiftDialog extends Dialog {

    public interface ConfirmListener{
        void onConfirm(String text);
    }

    /**
     * Both arrays are indexed by tag position; getCount caps the tags at three, so positions 0 to
     * 2 always have a color and a background.
     */
    public int[] colorRes = {R.color.light_purple, R.color.c_ff50b5, R.color.color_00c5ff};
    public int[] bgRes = {R.drawable.tag_item_bg_aa80ff_radius_24, R.drawable.tag_item_bg_ff50b5_radius_24, R.drawable.tag_item_bg_00c5ff_radius_24};

    public Context context;
    public ArrayList<String> tags;

    public ConfirmListener listener;

    public TextView confirmBtn;

    public ClearableEditText commandEdit;

    public TagCheckFlowLayout tagLayout;

    public TreasureGiftDialog(Context context,ArrayList<String> tags) {
        super(context, R.style.PopupDialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.tags = tags;
        setCanceledOnTouchOutside(false);
        // The content view must be set before setupViews, because every findViewById there
        // searches this layout.
        setContentView(R.layout.treasure_gift_dialog);
        setupViews();
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public final void insertText(EditText et, String str) {
        // The budget counts what is already in the field plus the tag. For example, "abc" costs 3
        // units and a two-char Chinese tag costs 4, and since 4 > 17 is false the tag is inserted.
        // An 11-char Chinese tag costs 22 units and is rejected with a toast.
        if (countChars(str) > 20 - countChars(et.getText())){
            ToastHelper.showText("最多输入20个字符哦");
            return;
        }
        int start = et.getSelectionStart();
        // The tag is inserted at the selection start, and any selected text stays in place instead
        // of being replaced.
        et.getText().insert(start, str);
    }

    // ASCII characters count as one, all others as two
    public final int countChars(CharSequence sequence) {
        if (sequence == null) {
            return 0;
        } else {
            int count = 0;
            for (int index = 0; index < sequence.length(); ++index) {
                // Counts UTF-16 units, so a character outside the BMP, stored as two chars, costs
                // 4.
                count += sequence.charAt(index) < 128 ? 1 : 2;
            }
            return count;
        }
    }

    public final void setupViews() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Fixed 270dp wide and centered, with a transparent window background so only the layout's
        // own shape shows.
        lp.width = DensityUtils.dpToPx(getContext(), 270);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        getWindow().setWindowAnimations(R.style.scale_out_dialog);
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        findViewById(R.id.treasure_gift_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tagLayout = findViewById(R.id.tag_view);
        tagLayout.setAdapter(new BaseTagAdapter<String>(tags) {
            @Override
            public View createView(FlowLayout parent, int position, String data) {
                View tagView = LayoutInflater.from(getContext()).inflate(R.layout.tag_view_item, null);
                TextView tagText = (TextView) tagView.findViewById(R.id.tv_tag);
                tagText.setTextColor(getContext().getResources().getColor(colorRes[position]));
                tagText.setBackgroundResource(bgRes[position]);
                tagText.setText(data);
                return tagView;
            }

            @Override
            public int getCount() {
                if (tags != null){
                    // Shows at most the first three tags; for example, a list of five tags shows
                    // three.
                    return tags.size() <= 3 ? tags.size() : 3;
                }else {
                    return 0;
                }
            }
        });
        tagLayout.setOnTagClickListener(new TagCheckFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, TagCheckFlowLayout parent) {
                // The position comes from one of the shown tags, so it always indexes the first
                // three entries.
                insertText(commandEdit, tags.get(position));
                return true;
            }
        });

        commandEdit = findViewById(R.id.command_edit);
        commandEdit.setFilters(new InputFilter[]{new LengthInputFilter(20)});
        if (tags != null && tags.size() > 0){
            // The first tag becomes the hint, which confirm falls back to when nothing is typed.
            commandEdit.setHint(tags.get(0));
        }


        confirmBtn = (TextView) findViewById(R.id.treasure_dialog_gift_confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Confirm does nothing without a listener and does not close the dialog;
                    // closing is left to the listener.
                    InputMethodUtil.hideKeyboard(context, commandEdit);
                    //点击赠送  文本框没有输入内容 有hint文本 自动带入hint文本 否则带入文本框里面的内容
                    if (!StringUtils.isBlank(commandEdit.getText().toString()) || commandEdit.getHint() == null){
                        listener.onConfirm(commandEdit.getText().toString());
                    }else {
                        listener.onConfirm(commandEdit.getHint().toString());
                    }
                }
            }
        });
    }
}
