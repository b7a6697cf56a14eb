/*
 * Shows the end-of-live income screen: onCreate pulls a LiveShowStoppedData parcel from the intent
 * extras and sets the layout, and findViews binds the views, writes the income and profit type,
 * and either hides the gift section or fills it with a bold count line and a grid backed by
 * GiftAdapter. GiftAdapter reads the gift list it is given and loads each picture through
 * ImageLoader2. The back button only finishes the activity.
 */
package com.iqiyi.melmetor.live.endlive;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base2.BaseTitleBarActivity;

import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.InnerGridView;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.model.LiveShowStoppedData;

import imageloader.ImageLoader2;

import java.util.ArrayList;

public class LiveShowStoppedIncomeActivity extends BaseTitleBarActivity {

    public LiveShowStoppedData liveShowData;
    public TextView incomeText;
    public TextView incomeTypeText;
    public TextView todayGiftNumText;
    public InnerGridView giftGridView;
    public LinearLayout giftNumLayout;
    public ImageView backButton;

    @Override
    public void findViews() {
        incomeText = (TextView) findViewById(R.ViewIds.tv_current_income_num);
        incomeTypeText = (TextView) findViewById(R.ViewIds.tv_income_type);
        todayGiftNumText = (TextView) findViewById(R.ViewIds.tv_today_receive_gift_num);
        giftGridView = (InnerGridView) findViewById(R.ViewIds.gv_gift_list);
        giftNumLayout = (LinearLayout) findViewById(R.ViewIds.ll_gift_num);
        backButton = (ImageView) findViewById(R.ViewIds.iv_back);
        backButton.setOnClickListener(v -> onBackClicked(v));
        //直播收入
        if (StringUtils.isBlank(liveShowData.per_live_gift_value_sum))
            setIncomeText(incomeText, 0);
        else
            setIncomeText(incomeText, StringUtils.toLongOrZero(liveShowData.per_live_gift_value_sum));
        //收益类型
        incomeTypeText.setText(getString(R.string.end_live_current_account_type, liveShowData.profit_type));
        //今日共收到X类礼物
        LiveShowStoppedData.LiveShowStoppedGiftData giftData = liveShowData.gift;
        // The gift section is hidden and the method returns early when there is no gift object,
        // when product_total_num parses to zero or less, or when gift_list is null or empty, so
        // the adapter below is never built for an empty list.
        if (giftData == null || (StringUtils.toInt(giftData.product_total_num) <= 0) ||
                (liveShowData.gift.gift_list == null || liveShowData.gift.gift_list.isEmpty())
        ) {
            giftNumLayout.setVisibility(View.GONE);
            giftGridView.setVisibility(View.GONE);
            return;
        }
        giftNumLayout.setVisibility(View.VISIBLE);
        giftGridView.setVisibility(View.VISIBLE);
        String prefix = getActivity().getString(R.string.end_live_today_receive_gift, StringUtils.toInt(liveShowData.gift.product_total_num));
        SpannableStringBuilder spannable = new SpannableStringBuilder(prefix);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // The colour and bold spans cover index 5 up to, but not including, length minus 4; for a
        // 12-character string that is indices 5 to 7. The formatted string must be at least 9
        // characters long, or setSpan rejects the range.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 5, prefix.length() - 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(boldSpan, 5, prefix.length() - 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        todayGiftNumText.setText(spannable);
        GiftAdapter giftAdapter = new GiftAdapter(liveShowData.gift.gift_list);
        giftGridView.setAdapter(giftAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is read before setContentView, and findViews dereferences liveShowData with no
        // null check, so this order and a non-null extra are both required.
        liveShowData = getIntent().getExtras().getParcelable("live_end_data");
        setContentView(R.layout.dialog_fragment_end_live_income);
    }

    /**
     * Always prepends a plus sign, so 1500 becomes "+1500" and 0 becomes "+0", then hands the text
     * to StringUtils.setOutlinedText.
     */
    public final void setIncomeText(TextView textView, long money) {
        String moneyText = "+" + money;
        StringUtils.setOutlinedText(textView, "" + moneyText);
    }

    @Override
    public void registerNotifications() {

    }

    @Override
    public void unRegisterNotifications() {

    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    public void showGlobalDialog(int code, Object... params) {

    }

    /**
     * Keeps the list reference it was given, so getCount and getItem reflect that list as it
     * stands; item ids are just positions.
     */
    public class GiftAdapter extends BaseAdapter {
        public ArrayList<LiveShowStoppedData.LiveShowStoppedGiftListData> gifts;

        public GiftAdapter(ArrayList<LiveShowStoppedData.LiveShowStoppedGiftListData> gifts) {
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LiveShowStoppedData.LiveShowStoppedGiftListData gift = gifts.get(position);
            View view = convertView;
            // A recycled convertView is reused and only a null one is inflated; the picture and
            // count are rebound on every call, so a reused cell never keeps an earlier gift's
            // data.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(LiveShowStoppedIncomeActivity.this);
                view = inflater.inflate(R.layout.item_end_live_gift, parent, false);
            }
            ImageView giftImg = view.findViewById(R.ViewIds.iv_gift_pic);
            TextView giftNum = view.findViewById(R.ViewIds.tv_gift_num);
            //礼物图片
            ImageLoader2.with(LiveShowStoppedIncomeActivity.this).load(gift.pic).into(giftImg);
            //礼物数量
            giftNum.setText(gift.product_num);
            return view;
        }

    }
}
