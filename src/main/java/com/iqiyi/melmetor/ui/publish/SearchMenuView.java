/*
 * Custom search bar with two states: an idle state where a clickable mask covers a non-focusable
 * text field, and a search state with a focused field, keyboard and cancel button. Tapping the
 * mask enters search, and tapping cancel leaves it; both go through setStatus, which changes the
 * views and then tells the SearchViewListener. A TextWatcher reports non-empty text as a query,
 * reports emptying of a non-empty field as cleared, and uses the cancelled flag to skip that
 * report when the cancel button caused the emptying. A touch listener clears the text when the
 * right-hand drawable is tapped.
 */
package com.iqiyi.melmetor.ui.publish;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.melmetor.R;

import app.util4.InputMethodUtil;

public class SearchMenuView extends RelativeLayout implements View.OnClickListener {
    public LinearLayout searchMaskLayout;
    public EditText searchEditText;//搜索
    public TextView cancelView;
    /**
     * Read by the host through getIsInSearchStatus to choose search or default paging.
     */
    public boolean inSearchStatus = false;//是否在搜索状态
    public Context context;
    /**
     * Set just before cancel empties the field, so the TextWatcher can tell that emptying apart
     * from the user clearing the text.
     */
    public boolean cancelled = false;
    /**
     * Text length after the previous change, used to tell a real clear (non-empty to empty) from a
     * change that was already empty.
     */
    public int textLength = 0;

    public interface SearchViewListener {
        void onSearchStatusChanged(boolean status);//状态刚刚改变
        void onQueryChanged(String newQuery);//输入框文本改变
        void onSearchCancelled();//点击取消
        void onSearchCleared();//输入框被清空
    }

    public SearchViewListener listener;

    public SearchMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context);
        bindListeners();
    }

    public boolean getIsInSearchStatus() {
        return inSearchStatus;
    }

    /**
     * Views change before the listener is called, so the host sees the field already reset when it
     * gets false.
     */
    private void setStatus(boolean status) {
        inSearchStatus = status;
        if (status) {
            searchMaskLayout.setVisibility(GONE);
            searchEditText.setHint("搜索附近位置");
            searchEditText.setFocusable(true);
            searchEditText.setFocusableInTouchMode(true);
            searchEditText.requestFocus();
            searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dingwei_sousuo, 0, 0, 0);
            InputMethodUtil.showKeyboard(context, searchEditText);
            cancelView.setVisibility(View.VISIBLE);
        } else {
            resetViews();
        }
        if (listener != null) {
            listener.onSearchStatusChanged(status);
        }
    }

    public final void enterSearchStatus() {
        setStatus(true);
    }

    //点击取消退出搜索状态
    public final void onCancel() {
        // The listener gets onSearchStatusChanged(false) first, then onSearchCancelled.
        setStatus(false);
        if (listener != null) {
            listener.onSearchCancelled();
        }
    }

    public final void bindListeners() {
        cancelView.setOnClickListener(this);
        searchMaskLayout.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text shows a clear icon on the right and sends each change as a new
                // query.
                int curLength = s.length();
                if (!TextUtils.isEmpty(s.toString())) {
                    searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dingwei_sousuo, 0,
                            R.drawable.certification_info_ic_close_3x, 0);
                    if (listener != null) {
                        listener.onQueryChanged(s.toString());
                    }
                } else {
                    searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dingwei_sousuo, 0, 0, 0);
                    if (listener != null) {
                        // Consumes the cancel flag once and returns before onSearchCleared and
                        // before textLength is updated.
                        if(cancelled){
                            cancelled = false;
                            return;
                        }
                        // Fires only on the change that takes the text from some length to zero.
                        if (curLength == 0 && textLength > 0) {//输入框内容被全部删掉
                            listener.onSearchCleared();
                        }
                    }
                }
                textLength = curLength;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 is the right-hand compound drawable; with no clear icon, a tap goes
                    // through as usual.
                    if (searchEditText.getCompoundDrawables()[2] == null) {
                        return false;
                    }
                    // A tap whose x falls inside the clear icon's width plus right padding at the
                    // field's right edge empties the text, which in turn runs the TextWatcher's
                    // empty branch.
                    if (event.getX() >= (searchEditText.getWidth() - searchEditText.getCompoundDrawables()[2].getBounds().width() - v.getPaddingRight())) {
                        searchEditText.setText("");
                        searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dingwei_sousuo, 0, 0, 0);
                    }
                }
                // Returning false lets the EditText handle the touch as well, for cursor placement
                // and focus.
                return false;
            }
        });
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_search_menu_view, this, true);
        searchMaskLayout = findViewById(R.ViewIds.search_view_mask);
        searchEditText = findViewById(R.ViewIds.search_edit_text);
        cancelView = findViewById(R.ViewIds.cancel_view);
        searchMaskLayout.setVisibility(VISIBLE);
        // Runs in the constructor, while no listener is set yet, so emptying the text here reports
        // nothing.
        resetViews();
    }

    public final void resetViews() {
        searchMaskLayout.setVisibility(VISIBLE);
        searchEditText.setHint("");
        searchEditText.setText("");
        searchEditText.setFocusable(false);
        searchEditText.setFocusableInTouchMode(false);
        searchEditText.clearFocus();
        // Takes away focus and the keyboard so the idle field cannot be typed into until the mask
        // is tapped.
        InputMethodUtil.hideKeyboard(context, searchEditText);
        searchEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        cancelView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.ViewIds.cancel_view) {
            // The flag must be set before onCancel, because resetViews empties the text inside it
            // and the TextWatcher runs at that moment.
            cancelled = true;
            onCancel();
        } else if (id == R.ViewIds.search_view_mask) {
            enterSearchStatus();
        }
    }

    public void setSearchViewListener(SearchViewListener listener) {
        this.listener = listener;
    }
}
