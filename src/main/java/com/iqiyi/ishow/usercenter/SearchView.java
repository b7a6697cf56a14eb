/*
 * A search bar combining a clearable text field with a cancel label that finishes the host
 * activity. Each text change in the field is passed on to the SearchTextListener set through
 * setSearchFocusChangedListener.
 */
package com.iqiyi.ishow.usercenter;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

public class SearchView extends RelativeLayout implements View.OnClickListener, ClearEditTextForSearch.TextChangeListener {

    public View rootView;

    public ClearEditTextForSearch searchEditText;

    public TextView cancelText;

    public Context context;

    public SearchView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void initView(){
        // Inflates into this layout itself as the parent, so the children sit directly inside this
        // RelativeLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.search_view,this);
        searchEditText = rootView.findViewById(R.id.search_editText);
        searchEditText.setOnTextChangeGoingListener(this);
        cancelText = rootView.findViewById(R.id.cancel_action);
        cancelText.setOnClickListener(this);
    }

    /*
     *设置搜索框获取焦点
     */
    public void requestSearchFocus(){
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the hosting screen, so the context is cast to Activity.
        if (v.getId() == R.id.cancel_action) {
            if(context!=null){
                ((Activity)context).finish();
            }
        }
    }


    public interface SearchTextListener {
        void onTextChanged(String text);
    }

    public SearchTextListener listener;


    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @Override
    public void onTextChange(String text) {
        // Called without a null check, so a listener must be set before the first text change.
        listener.onTextChanged(text);
    }

    public void setSearchFocusChangedListener(SearchTextListener listener){
        this.listener = listener;
    }

    /**
     * 设置hint
     */
    public void setTextHint(CharSequence hint){
        searchEditText.setHint(hint);
    }

    public void setTextHint(int resId){
        // Resolves the resource to a string and passes it to the CharSequence overload.
        setTextHint(context.getString(resId));
    }
}
