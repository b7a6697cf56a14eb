/*
 * Inflates a titled list of quick-bind bank cards, with the cards in a RecyclerView fed by
 * QuickCardAdapter. Callers may set a loading listener and night mode, then call bindData, which
 * fills the titles, builds a new adapter from the card list, the activity and the from-page, and
 * sends a t=21 pingback plus a tracker show event. setNightMode stores the flag, recolors the
 * icons, titles, divider and header background, and passes the flag to the current adapter if
 * there is one. bindData reads the listener and nightMode fields only when it creates the adapter,
 * so a listener set afterwards does not reach the existing adapter.
 */
package com.velreren.financesdk.forpay.bankcard.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.finance.commonforpay.R;

import androidx.core.content.ContextCompat;

import model.BankCardQuickInfo;

import finance.bankcard.picker.QuickCardAdapter;

import pingback.PingbackBuilder;

import tracker.PayEventTracker;

import util.ResourceUtil;

/**
 * 快捷绑卡列表
 */

public class BankCardQuickListView extends LinearLayout {
    public RecyclerView recyclerView;

    public TextView titleView;

    public ImageView leftIcon, rightIcon;

    public View titleContainer;

    public TextView recyclerTitleView;

    public View titleDivider;

    public QuickCardAdapter adapter;

    /**
     * Null until setILoadingShowListener is called; it is read only when bindData builds an
     * adapter, so a listener set later does not reach the current one.
     */
    public LoadingShowListener loadingListener;

    /**
     * bindData reads this for the header background and the new adapter; setNightMode keeps it in
     * step with the applied theme.
     */
    public boolean nightMode = false;

    public BankCardQuickListView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BankCardQuickListView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initViews();
    }

    public final void initViews() {
        // attachToRoot is true, so the layout's views become children of this view and the
        // returned view is this view itself, which the lookups below search.
        View view = LayoutInflater.from(getContext()).inflate(com.velreren.financesdk.forpay.R.layout.f_p_lay_sec_bank_card_quick_view, this, true);
        recyclerView = (RecyclerView) view.findViewById(com.velreren.financesdk.forpay.R.id.recycler_bank_card_list);
        // A LinearLayoutManager built from only a context lays rows out vertically; a RecyclerView
        // shows nothing without a layout manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        titleView = (TextView) view.findViewById(com.velreren.financesdk.forpay.R.id.tv_title);
        leftIcon = (ImageView) view.findViewById(com.velreren.financesdk.forpay.R.id.iv_title_left);
        rightIcon = (ImageView) view.findViewById(com.velreren.financesdk.forpay.R.id.iv_title_right);

        titleContainer = view.findViewById(com.velreren.financesdk.forpay.R.id.ll_recycler_title_container);
        recyclerTitleView = (TextView) view.findViewById(com.velreren.financesdk.forpay.R.id.tv_recycler_title);
        titleDivider = view.findViewById(com.velreren.financesdk.forpay.R.id.title_divider_line);
    }

    public void setILoadingShowListener(LoadingShowListener listener) {
        loadingListener = listener;
    }

    public final void sendClickPingback(String rPage, String block) {
        //发pingback(t=21)
        PingbackBuilder.create("t", "21").add("rpage", rPage).add("block", block).send();
        //发商业统计
        PayEventTracker.trackShow(rPage, block);
    }

    public void bindData(BankCardQuickInfo quickInfo, FragmentActivity chargeCommand, String fromPage) {
        titleView.setText(quickInfo.title);
        // A null or empty recyclerTitle hides the whole header row; otherwise its rounded
        // background is redrawn for the current nightMode.
        if (TextUtils.isEmpty(quickInfo.recyclerTitle)){
            titleContainer.setVisibility(GONE);
        }else {
            titleContainer.setVisibility(VISIBLE);
            setTitleBackground(titleContainer, nightMode);
            recyclerTitleView.setText(quickInfo.recyclerTitle);
        }
        // Each call builds a fresh adapter that replaces the previous one; dark mode and the
        // listener are set before setAdapter so the first rows bind with them.
        adapter = new QuickCardAdapter(quickInfo.cardList, chargeCommand, fromPage);
        adapter.setDarkMode(nightMode);
        adapter.setListener(loadingListener);
        recyclerView.setAdapter(adapter);
        sendClickPingback(quickInfo.rPage, quickInfo.block);
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        applyTheme(nightMode);
        // Before the first bindData there is no adapter and only the view colors change;
        // notifyDataSetChanged rebinds the rows so they pick up the new mode.
        if (adapter != null){
            adapter.setDarkMode(nightMode);
            adapter.notifyDataSetChanged();
        }
    }

    public final void applyTheme(boolean darkMode) {
        leftIcon.setBackgroundColor(ContextCompat.getColor(getContext(), darkMode ? com.velreren.financesdk.forpay.R.color.f_dark_splite_line_15 : com.velreren.financesdk.forpay.R.color.p_color_e6e7ea));
        rightIcon.setBackgroundColor(ContextCompat.getColor(getContext(), darkMode ? com.velreren.financesdk.forpay.R.color.f_dark_splite_line_15 : com.velreren.financesdk.forpay.R.color.p_color_e6e7ea));
        ResourceUtil.updateTextColor(getContext(), darkMode, titleView);
        setTitleBackground(titleContainer, darkMode);
        ResourceUtil.updateTextColor(recyclerTitleView.getContext(), darkMode, recyclerTitleView);
        ResourceUtil.updateDividerColor(getContext(), darkMode, titleDivider);
    }

    public final void setTitleBackground(final View targetView, boolean isDarkMode) {
        GradientDrawable drawable = new GradientDrawable();
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the two top corners are rounded, by 16 pixels.
        drawable.setCornerRadii(new float[]{16f, 16f, 16f, 16f, 0f, 0f, 0f, 0f});
        // This color comes from the imported R class, not the forpay R that supplies the other
        // resources in this file.
        drawable.setColor(ContextCompat.getColor(targetView.getContext(), isDarkMode ? R.color.p_color_f9fafa_night : R.color.p_color_f9fafa));
        targetView.setBackground(drawable);
    }

    /**
     * Handed to QuickCardAdapter through setListener; this view never calls showLoading itself.
     */
    public interface LoadingShowListener {
        void showLoading();
    }
}
