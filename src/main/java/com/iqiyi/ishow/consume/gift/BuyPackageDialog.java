/*
 * Turns the package dialog into a purchase: it reuses the package-contents view and swaps the
 * action for a paid buy request. The title shows the pack name and the per-user limit, and the
 * button shows the discounted price followed by a struck-through original price. A successful
 * purchase toasts the server message, refreshes the gift bags, may refetch the gift list, and
 * closes. A server-side rejection opens the insufficient-balance dialog. pack, couponId and
 * rechargeAfterBuy come from the builder and survive recreation through the saved state.
 */
package com.iqiyi.ishow.consume.gift;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.iqiyi.ishow.beans.present.PresentPack;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;

import analytics.PingbackReporter;
import app.net3.ShowRequests;
import app.util4.ToastHelper;
import gift.dialog.GiftErrorHandler;
import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Response;

public class BuyPackageDialog extends UsePackageDialog {

    public PresentPack pack;
    public String couponId;
    public boolean rechargeAfterBuy = false;

    @Override
    public Call createRequest(QXApi api) {
        // Always buys a quantity of 1, passing the pack's own payment method and the optional
        // coupon.
        return api.buyGiftPackage(pack.productId(), pack.paymentMethod(), 1, couponId);
    }

    @Override
    public void onRequestSucceeded(Response<ApiResponse> response) {
        // A non-2xx HTTP response does nothing here. The click pingback is sent for both server
        // outcomes, but only while the fragment still has a context and is not detached.
        if (response.isSuccessful()) {
            ApiResponse apiResponse = response.body();
            if (apiResponse.isSuccessful()) {

                ToastHelper.showText(apiResponse.getMsg());
                ShowRequests.loadGiftBags(false);
                // Only purchases opened with rechargeAfterBuy also trigger a one-time reload of
                // the gift panel list.
                if (rechargeAfterBuy) {
                    GiftPanelDialog.requestGiftListOnce();
                }
                dismissAllowingStateLoss();
            } else {
                GiftErrorHandler.showInsufficientBalanceDialog(getContext(), getFragmentManager());
            }

            if (getContext() != null && !isDetached()) {
                PingbackReporter.sendClick("room", "3000025", "3000025_13");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // pack, couponId and rechargeAfterBuy are restored after recreation.
            pack = savedInstanceState.getParcelable("PRESENT_PACK");
            couponId = savedInstanceState.getString("COUPON_ID");
            rechargeAfterBuy = savedInstanceState.getBoolean("RECHARGE_AFTER_BUY", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read back in onCreate.
        outState.putParcelable("PRESENT_PACK", pack);
        outState.putString("COUPON_ID", couponId);
        outState.putBoolean("RECHARGE_AFTER_BUY", rechargeAfterBuy);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // packageId must be set before super.onViewCreated, because the parent's onViewCreated
        // loads the package contents by that id. The title set here uses the pack name and limit
        // instead of packageName.
        packageId = pack.productId();
        super.onViewCreated(view, savedInstanceState);
        titleView.setText(pack.name() + "（" + limitText(pack) + "）");
        // Produces action + "（" + discount price + original price + "）", which is the layout
        // formatPriceText expects.
        String actionName = getString(R.string.action_purchase_immediately) + "（" + discountPriceText(pack) + priceText(pack) + "）";
        actionButton.setText(formatPriceText(actionName));
    }


    /**
     * Styles by position, treating the text after the first "奇豆" up to the closing parenthesis as
     * the original price. For "ABCD（80奇豆100奇豆）" (length 15) the first "奇豆" is at 7, so "100奇豆" at
     * 9–14 is struck through, 9dp and grey. "（80奇豆" at 4–9 is bold, the final parenthesis at 14 is
     * bold, and 4–15 is 13dp. Index 4 is fixed, so styling always starts after the first four
     * characters.
     */
    public final CharSequence formatPriceText(String content) {
        SpannableString styledText = new SpannableString(content);
        int priceTextStartIndex = content.indexOf("奇豆");
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        styledText.setSpan(strikethroughSpan, priceTextStartIndex + 2, content.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new StyleSpan(Typeface.BOLD), 4, priceTextStartIndex + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new StyleSpan(Typeface.BOLD), content.length() - 1, content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new AbsoluteSizeSpan(13, true), 4, content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new AbsoluteSizeSpan(9, true), priceTextStartIndex + 2, content.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), priceTextStartIndex + 2, content.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledText;
    }

    public final String discountPriceText(PresentPack pack) {
        return pack.discountPrice() + "奇豆";
    }

    public final String priceText(PresentPack pack) {
        return pack.price() + "奇豆";
    }

    /**
     * The braces appear literally in the result; a limit of 2 gives "限购: {2}个/人".
     */
    public final CharSequence limitText(PresentPack pack) {
        return "限购: {" + pack.getLimitCount() + "}个/人";
    }


    /**
     * build copies pack, couponId, rechargeAfterBuy and the dismiss listener into a new dialog;
     * packageId is taken later from the pack itself.
     */
    public final static class BuyPackageDialogBuilder extends BaseGiftDialogBuilder {

        public PresentPack pack;
        public String couponId;
        public boolean rechargeAfterBuy = false;
        /** Where the purchase was opened from, and whether the pack is on sale (the anchor's bag sets both). */
        public String source;
        public boolean forSale;

        public BuyPackageDialogBuilder setSource(String source) {
            this.source = source;
            return this;
        }

        public BuyPackageDialogBuilder setForSale(boolean forSale) {
            this.forSale = forSale;
            return this;
        }

        public BuyPackageDialogBuilder setPack(PresentPack pack) {
            this.pack = pack;
            return this;
        }

        public BuyPackageDialogBuilder setCouponId(String couponId) {
            this.couponId = couponId;
            return this;
        }

        public BuyPackageDialogBuilder setRechargeAfterBuy(boolean rechargeAfterBuy) {
            this.rechargeAfterBuy = rechargeAfterBuy;
            return this;
        }

        @Override
        public BuyPackageDialog build() {
            BuyPackageDialog dialog = new BuyPackageDialog();
            dialog.pack = pack;
            dialog.couponId = couponId;
            dialog.rechargeAfterBuy = rechargeAfterBuy;
            dialog.dismissListener = dismissListener;
            return dialog;
        }
    }
}
