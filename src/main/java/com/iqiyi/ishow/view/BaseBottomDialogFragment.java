/*
 * Base for dialogs that enter from the bottom. Subclasses supply the layout id and bind their
 * views, and may override the tag, outside-touch cancel, dim and height hooks. onCreate applies
 * the bottom style, onCreateView inflates and binds the content, and onStart sizes the window full
 * width at the bottom of the screen.
 */
package com.iqiyi.ishow.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.ishow.liveroom.R;

/**
 * 底部DialogFragment，STYLE默认从底部进入
 */
public abstract class BaseBottomDialogFragment extends DialogFragment {

    public void showIn(FragmentManager fragmentManager) {
        show(fragmentManager, getTagName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //默认为从底部进入
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.QXBottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before any content is inflated, since a window feature can only be requested
        // before content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 设置window属性
        getDialog().setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        // Inflated with attachToRoot false, so the fragment machinery adds the returned view
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = getDimAmount();
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Any positive getDialogHeight is used as a pixel height; the default -1, zero or any
        // negative value falls back to wrap content.
        if (getDialogHeight() > 0) {
            windowParams.height = getDialogHeight();
        } else {
            windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        windowParams.gravity = Gravity.BOTTOM;
        window.setAttributes(windowParams);
    }

    public abstract void bindViews(View view);

    public abstract int getLayoutId();

    public String getTagName() {
        return "BaseBottomDialog";
    }

    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    public float getDimAmount() {
        return 0.2f;
    }

    public int getDialogHeight() {
        return -1;
    }

}
