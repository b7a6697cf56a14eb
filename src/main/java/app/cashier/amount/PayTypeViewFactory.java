/*
 * Builds and fills the rows of a PayTypesView, one per PayType, through the PayTypeAdapter
 * callbacks. createItem inflates a row and stores its views in a PayTypeHolder. bindItem then
 * fills the logo, title, balance, promotion text and check icon from the holder's PayType and
 * selected flag. Colors given to setColors are read during binding, so set them before rows are
 * bound. A disabled pay type is dimmed to 0.4 alpha and its check icon is hidden.
 */
package app.cashier.amount;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.commoncashier.R;
import com.iqiyi.payment.paytype.view.PayTypeAdapter;
import com.iqiyi.payment.paytype.view.PayTypesView;

import account.model.PayType;
import app.cache.ImageLoader2;
import app.util.AmountFormatter;
import util.StringUtils2;
import util.ViewStyleUtils;

public class PayTypeViewFactory implements PayTypeAdapter<PayTypeViewFactory.PayTypeHolder> {
    /**
     * Fill color for the selected check icon's background.
     */
    public int bgColor;
    /**
     * Color for promotion text that comes from the pay type.
     */
    public int textColor;

    public void setColors(int bg, int text) {
        bgColor = bg;
        textColor = text;
    }

    @Override
    public PayTypeHolder createItem(Context context, PayType data, int index, PayTypesView owner) {
        // The layout root must be a RelativeLayout or the cast throws; it is inflated without a
        // parent.
        View view = (RelativeLayout) View.inflate(context, R.layout.p_common_paytype, null);
        PayTypeHolder holder = new PayTypeHolder(view, data, index);
        ImageView textImage1 = view.findViewById(R.id.img_1);
        holder.logoView = textImage1;
        ImageView textImage2 = view.findViewById(R.id.img_2);
        holder.checkView = textImage2;
        TextView textViewOther = view.findViewById(R.id.txt_p_other);
        holder.promoText = textViewOther;
        TextView textView1 = view.findViewById(R.id.txt_p1);
        holder.titleText = textView1;
        TextView textView2 = view.findViewById(R.id.txt_p2);
        holder.balanceText = textView2;
        return holder;
    }

    @Override
    public void bindItem(PayTypeHolder holder, PayTypesView owner) {
        PayType payMethod = holder.payType;

        /// ① logo
        bindLogo(payMethod, holder);

        /// ② title
        bindTitle(payMethod, holder);

        /// ③ balance
        bindBalance(payMethod, holder);

        /// ④ promotion / description
        bindPromo(payMethod, holder);

        /// ⑤ check
        updateCheck(payMethod, holder.selected, holder.checkView);
    }

    /**
     * Returns early on a null icon. When the row is selected, the icon's background must be a
     * GradientDrawable, because it is cast and recolored with bgColor. A disabled type hides the
     * icon whatever its selection.
     */
    public final void updateCheck(PayType payType, boolean selected, ImageView checkIcon) {
        if (checkIcon == null) return;
        if (selected) {
            ViewStyleUtils.setImageByName(checkIcon, "pic_common_pay_type_check");
            GradientDrawable drawable = (GradientDrawable) checkIcon.getBackground();
            drawable.setColor(bgColor);
        } else {
            ViewStyleUtils.setImageByName(checkIcon, "pic_common_pay_type_uncheck");
        }
        if (payType.disabled) {
            checkIcon.setVisibility(View.GONE);
        } else {
            checkIcon.setVisibility(View.VISIBLE);
        }
    }


    public final void bindLogo(PayType payMethod, PayTypeHolder holder) {
        // The URL is stored on the tag before the clear call, which loads the image from the tag.
        holder.logoView.setTag(payMethod.logoUrl);
        ImageLoader2.clear(holder.logoView);
        // Alpha is set in both branches, so a view bound while disabled returns to full opacity
        // when it is bound again as enabled.
        if (payMethod.disabled) {
            holder.logoView.setAlpha(0.4f);
        } else {
            holder.logoView.setAlpha(1.0f);
        }
    }

    public final void bindTitle(PayType payMethod, PayTypeHolder holder) {
        holder.titleText.setText(payMethod.title);
        ViewStyleUtils.setTextColorByKey(holder.titleText, "color_ff040f26_dbffffff");
        if (payMethod.disabled) {
            holder.titleText.setAlpha(0.4f);
        } else {
            holder.titleText.setAlpha(1.0f);
        }
    }

    public final void bindPromo(PayType payMethod, PayTypeHolder holder) {
        // Card pay without a promo tag always shows the line. Example: type CARDPAY with an empty
        // promoTag and an empty promoText shows the default promotion string in a theme color.
        // Other types show only a non-empty promoText and hide the line otherwise.
        if ("CARDPAY".equals(payMethod.type) && StringUtils2.isEmpty(payMethod.promoTag)) {
            if (TextUtils.isEmpty(payMethod.promoText)) {
                ViewStyleUtils.setTextColorByKey(holder.promoText, "color_ff8e939e_75ffffff");
                holder.promoText.setText(holder.getItemContext().getString(R.string.p_w_default_promotion));
            } else {
                holder.promoText.setText(payMethod.promoText);
                holder.promoText.setTextColor(textColor);
            }
            holder.promoText.setVisibility(View.VISIBLE);
            if (payMethod.disabled) {
                holder.promoText.setAlpha(0.4f);
            } else {
                holder.promoText.setAlpha(1.0f);
            }
        } else if (!StringUtils2.isEmpty(payMethod.promoText)) {
            holder.promoText.setText(payMethod.promoText);
            holder.promoText.setVisibility(View.VISIBLE);
            holder.promoText.setTextColor(textColor);
            if (payMethod.disabled) {
                holder.promoText.setAlpha(0.4f);
            } else {
                holder.promoText.setAlpha(1.0f);
            }
        } else {
            holder.promoText.setVisibility(View.GONE);
        }
    }

    public final void bindBalance(PayType payMethod, PayTypeHolder holder) {
        // Only the MONEY_PLUS_PAY type with a non-negative balance shows it, and a balance of 0
        // still shows. The formatted amount, prefixed with ¥, goes into a string resource that is
        // parsed as HTML.
        if (payMethod.balance >= 0 && "MONEY_PLUS_PAY".equals(payMethod.type)) {
            String currentBalance = AmountFormatter.format(payMethod.balance);

            String balanceStr = holder.getItemContext().getString(
                    R.string.p_w_pay_balance, "¥" + currentBalance);
            ViewStyleUtils.setTextColorByKey(holder.balanceText, "color_ff040f26_dbffffff");
            holder.balanceText.setText(Html.fromHtml(balanceStr));
            holder.balanceText.setVisibility(View.VISIBLE);
            if (payMethod.disabled) {
                holder.balanceText.setAlpha(0.4f);
            } else {
                holder.balanceText.setAlpha(1.0f);
            }
        } else {
            // INVISIBLE keeps the line's space, so the row height stays the same, unlike GONE.
            holder.balanceText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds the views found in createItem so that binding needs no further lookups.
     */
    public class PayTypeHolder extends PayTypesView.PayTypeItem {
        public ImageView logoView;
        public ImageView checkView;
        public TextView promoText;
        public TextView titleText;
        public TextView balanceText;

        public PayTypeHolder(View itemView, PayType payType, int index) {
            super(itemView, payType, index);
        }
    }
}
