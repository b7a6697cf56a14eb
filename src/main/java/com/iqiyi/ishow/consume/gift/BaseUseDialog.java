/*
 * Extends the prop dialog with the text for using an owned item. The title carries a formatted
 * duration, and a separate success popup shows the item name, an optional highlighted nickname and
 * an expiry date. Subclasses supply the request, and their builders fill the fields declared here.
 */
package com.iqiyi.ishow.consume.gift;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

import java.util.concurrent.TimeUnit;

import com.iqiyi.hcim.utils.NumUtils;
import app.util4.DateUtils2;

public abstract class BaseUseDialog<T> extends BaseGiftDialog<T> {

    public String detail;
    public String targetName;
    /**
     * A count of seconds held as text; it is parsed in onActivityCreated.
     */
    public String durationText;
    public String title;
    public String badgeId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The duration text is read as seconds, so formatting uses TimeUnit.SECONDS; the result is
        // wrapped in full-width parentheses after title.
        long duration = NumUtils.parseLong(durationText);
        String formattedDuration = DateUtils2.formatDuration(duration, TimeUnit.SECONDS);
        titleView.setText(title + "（" + formattedDuration + "）");
    }


    /**
     * Builds a plain Dialog on the host activity, separate from this fragment's own window. It
     * returns without showing anything when the fragment has no activity.
     */
    public void showSuccessDialog(boolean isNoble, String expireTime, String name) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Dialog dialog = new Dialog(activity, R.style.Dialog_LiveRoom_GiftNum);
        dialog.setContentView(R.layout.use_success);

        TextView des = (TextView) dialog.findViewById(R.id.tv_sucess_hint);
        TextView time = (TextView) dialog.findViewById(R.id.tv_expire_time);
        View ok = dialog.findViewById(R.id.tv_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        String strNobleDes = activity.getString(R.string.str_clebrate_becoming_);

        SpannableString ss;
        // With isNoble the coloured span covers the nickname, otherwise it covers the item name;
        // in both cases the span starts right after the prefix string.
        if (isNoble) {
            String nickname = targetName;
            // Names longer than six characters keep their first six plus "...". For example,
            // targetName "abcdefgh" becomes "abcdef...", so the span runs from the prefix length
            // to the prefix length plus 9.
            if (!TextUtils.isEmpty(nickname) && nickname.length() > 6) {
                nickname = nickname.substring(0, 6) + "...";
            }

            String text = strNobleDes + nickname + name;
            ss = new SpannableString(text);
            ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_4)), strNobleDes.length(), strNobleDes.length() + nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss = new SpannableString(strNobleDes + name);
            ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_4)), strNobleDes.length(), strNobleDes.length() + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        des.setText(ss);

        // An empty expiry hides the row. Otherwise the timestamp, in pattern yyyy-MM-dd HH:mm:ss,
        // is reformatted to a year-month-day form before the label prefix is added.
        if (TextUtils.isEmpty(expireTime)) {
            time.setVisibility(View.GONE);
        } else {
            time.setVisibility(View.VISIBLE);
            expireTime = DateUtils2.convertDateFormat(expireTime, "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日");
            time.setText(activity.getString(R.string.str_expire_time_to) + expireTime);
        }

        dialog.show();
    }

    /**
     * Collects the fields for use-item dialogs; each subclass's createDialog decides which field
     * feeds which dialog property.
     */
    public static abstract class BaseUseDialogBuilder extends BaseGiftDialogBuilder {
        public String subtitle;
        public String targetId;
        public String packageId;
        public String extra;
        public int quantity;
        public String title;

        public BaseUseDialogBuilder setSubtitle(String des) {
            this.subtitle = des;
            return this;
        }

        public BaseUseDialogBuilder setTargetId(String targetId) {
            this.targetId = targetId;
            return this;
        }

        public BaseUseDialogBuilder setPackageId(String packageId) {
            this.packageId = packageId;
            return this;
        }

        public BaseUseDialogBuilder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public BaseUseDialogBuilder setQuantity(int quantity) {
            this.quantity = quantity;
            return this;
        }

        public BaseUseDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Writes the shared id field, the same one setId sets, rather than a separate badge field.
         */
        public BaseUseDialogBuilder setBadgeId(String productId) {
            this.id = productId;
            return this;
        }


        public abstract BaseUseDialog createDialog();
    }
}
