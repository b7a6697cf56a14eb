/*
 * Bottom bar for an edit mode, with a select-all/cancel toggle and a delete button whose clicks go
 * to an EditActionListener. allSelected records which label the toggle shows: true means it reads
 * select all, as the setSelectAll doc states. The bar does not count items; the host must call
 * setDeleteNum as its selection changes, and delete works only while that count is positive. A
 * delete, or switching back to select all, resets the count to zero.
 */
package com.iqiyi.ishow.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

public class BottomBarForEdit extends RelativeLayout {
    TextView selectAllText;//selectAllText也是全选的button，字符显示的是“全选”或“取消”
    TextView deleteText;//deleteText是删除的button，显示删除个数，当计数为0时不可使用
    /**
     * True while the toggle shows the select-all label, false while it shows cancel.
     */
    boolean allSelected;
    EditActionListener actionListener;//接口来连接事件

    public BottomBarForEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottomBarForEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_bottom_bar_for_edit, this);
        selectAllText = root.findViewById(R.id.select_or_cancel);
        deleteText = root.findViewById(R.id.delete_selected);
        selectAllText.setOnClickListener(clickListener);
        deleteText.setOnClickListener(clickListener);
        // Starts true, so the first tap on the toggle reports true and flips the label to cancel.
        allSelected = true;
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            //点击在全选和取消间切换，触发actionListener的onSelectAllChanged
            if (id == R.id.select_or_cancel) {
                if (actionListener != null) {
                    // Reports the value before flipping: while the label reads select all the
                    // listener gets true, then the label switches to cancel; the next tap reports
                    // false and restores select all with a zero count.
                    actionListener.onSelectAllChanged(allSelected);
                }
                setSelectAll(!allSelected);
            } else if (id == R.id.delete_selected) {  //点击删除 触发actionListener的delete
                // deleteText is selected only after setDeleteNum was given a count above zero, so
                // taps at zero do nothing.
                if (!deleteText.isSelected()) {
                    return;
                }
                if (actionListener != null) {
                    actionListener.delete();
                }
                // Resets the toggle to select all and the count to zero, disabling delete until
                // the host sets a new count.
                setSelectAll(true);
            }

        }
    };

    public void setIBottomBarAction(EditActionListener action) {
        actionListener = action;
    }


    //接口
    public interface EditActionListener {
        void onSelectAllChanged(boolean isAllSelected);

        void delete();
    }

    /**
     * @param isSelectAll 为true时按钮显示“全选”，并把删除个数清零
     */
    public void setSelectAll(boolean isSelectAll) {
        if (isSelectAll) {
            selectAllText.setText(R.string.fragment_cancel_attention_action_bar_select_all);  //改为全选
            setDeleteNum(0); //全选时，删除为灰色状态，不可点
        } else {
            selectAllText.setText(R.string.fragment_cancel_attention_action_bar_cancel_all);  //改为取消
        }
        allSelected = isSelectAll;
    }

    /**
     * @param num 删除时为当前删除个数
     */
    public void setDeleteNum(int num) {
        // Zero and negative counts both show the plain label. A count of 3 is formatted through
        // delete_num_format. The click handler ignores delete clicks while this is not selected.
        if (num <= 0) {
            deleteText.setText(R.string.fragment_cancel_attention_action_bar_delete);
            deleteText.setSelected(false);//通过selected来控制可不可点
        } else {
            deleteText.setText(String.format(getContext().getString(R.string.delete_num_format), num));
            deleteText.setSelected(true);
        }
    }

}
