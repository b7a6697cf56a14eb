/*
 * Shows a fixed-width dialog describing one backpack item, filled from a BagEntity, a PackDetail
 * or both, which newInstance stores in public fields before the fragment is shown. onCreate drops
 * the title bar, onStart sizes the window, and onViewCreated binds the views and fills them. For a
 * BagEntity, the validity line comes from buildValidityText, which uses daysUntil to choose
 * between a permanent label, an expiry warning and a use-before date. Both the close icon and the
 * confirm button dismiss the dialog through onClick.
 */
package dialogs2;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.widget.DensityUtils;
import com.iqiyi.ishow.beans.present.BagEntity;
import com.iqiyi.ishow.beans.present.PackDetail;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import imageloader.ImageLoader2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BackpackItemDialog extends DialogFragment implements View.OnClickListener {

    public ImageView ivClose;
    public ImageView ivGift;
    public TextView tvGiftName;
    public TextView tvGiftDesc;
    public TextView tvPeriodDesc;
    public Button btnIKnow;
    /**
     * Hex color parsed with Color.parseColor at each use, for the validity value and the
     * PackDetail period text, so it must stay a string that parseColor accepts.
     */
    public String highlightColor = "#ff4949";

    /**
     * Either item source may be null; onViewCreated skips the block of a null one.
     */
    public PackDetail packDetail;
    public BagEntity bagEntity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_backpack_item_desc, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attributes are read first, but the two window settings below run before the null check,
        // so a null result skips only the width change.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);

        if (layoutParams == null) {
            return;
        }

        // Width is fixed at 270dp and converted for the screen density; height keeps whatever the
        // window attributes already hold.
        layoutParams.width = DensityUtils.dp2px(getContext(), 270.0F);

        getDialog().getWindow().setAttributes(layoutParams);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivGift = (ImageView) view.findViewById(R.id.iv_gift);
        tvGiftName = (TextView) view.findViewById(R.id.tv_gift_name);
        tvGiftDesc = (TextView) view.findViewById(R.id.tv_gift_desc);
        tvPeriodDesc = (TextView) view.findViewById(R.id.tv_period_desc);
        btnIKnow = (Button) view.findViewById(R.id.btn_i_know);

        btnIKnow.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        // Runs before the PackDetail block, so when both sources are set, the PackDetail image,
        // name, description and period text overwrite these.
        if (null != bagEntity && getContext() != null) {

            ImageLoader2.with(getContext()).load(bagEntity.getEntityPic()).placeholder(R.drawable.bag_image_default).error(R.drawable.bag_image_default).into(ivGift);

            tvGiftName.setText(bagEntity.name());

            // Joins description and effect text with a newline only when both are non-blank: for
            // "A" and "B" the text is "A\nB"; for an empty description and "B" it is just "B".
            StringBuilder stringBuilder = new StringBuilder(bagEntity.description != null ? bagEntity.description : "");
            if (!StringUtils.isBlank(bagEntity.description) && !StringUtils.isBlank(bagEntity.getEffectDesc())) {
                stringBuilder.append("\n");
            }

            stringBuilder.append(bagEntity.getEffectDesc());
            tvGiftDesc.setText(stringBuilder.toString());


            // The flag is true only when the same-validate-time value equals "2", which lets
            // buildValidityText pick the use-before-date wording for long deadlines.
            tvPeriodDesc.setText(buildValidityText(bagEntity.getValidateTimeStamp(), StringUtils.equalsNullable(bagEntity.getSameValidateTime(), "2")));
        }

        if (null != packDetail && getContext() != null) {
            ImageLoader2.with(getContext()).load(packDetail.getPic()).placeholder(R.drawable.bag_image_default).error(R.drawable.bag_image_default).into(ivGift);

            tvGiftName.setText(packDetail.name());
            tvGiftDesc.setText(packDetail.getDescription());
            tvPeriodDesc.setText(packDetail.getUsefulTimeDesc());
            // PackDetail period text is drawn bold in the highlight color as a whole, whereas the
            // BagEntity path styles each part through buildValidityText.
            tvPeriodDesc.setTextColor(Color.parseColor(highlightColor));
            tvPeriodDesc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close icon and confirm button act the same; dismissAllowingStateLoss avoids an exception
        // when the fragment state is already saved.
        if (id == R.id.iv_close || id == R.id.btn_i_know) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Either argument may be null; the fields are assigned directly rather than through fragment
     * arguments.
     */
    public static BackpackItemDialog newInstance(BagEntity bagEntity, PackDetail packDetail) {
        BackpackItemDialog fragment = new BackpackItemDialog();
        fragment.bagEntity = bagEntity;
        fragment.packDetail = packDetail;

        return fragment;
    }

    /**
     * Counts whole days to the deadline, then adds one when the leftover hours carry into another
     * calendar day. Example: from 10:00 on the 1st to 22:00 on the 3rd is 60 hours, so 2 whole
     * days; stepping the deadline back 2 and then 1 day lands on the day before the 1st, so the
     * result stays 2.
     */
    public static int daysUntil(long deadlineTimestamp) {
        Date now = new Date();
        Date deadLine = new Date(deadlineTimestamp);

        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(now);
        Calendar deadlineCal = Calendar.getInstance();
        deadlineCal.setTime(deadLine);

        long ms = (deadlineCal.getTime().getTime() - nowCal.getTime().getTime());

        // Integer division truncates, so 47 hours counts as 1 day before the correction below.
        int days = (int) (ms / DateUtils.DAY_IN_MILLIS);

        // Moving the deadline back by the whole days plus one lands on today's day of month only
        // if the leftover hours crossed midnight; that case gets one extra day.
        deadlineCal.add(Calendar.DATE, -days);

        deadlineCal.add(Calendar.DATE, -1);

        //如果当前是23点,而结束时间是第二天的22点,跨天的判断会变成 2-1=1
        if (nowCal.get(Calendar.DAY_OF_MONTH) == deadlineCal.get(Calendar.DAY_OF_MONTH)) {
            days += 1;
        }

        return days;
    }

    /**
     * Returns null without a context. Over 999 days gives the permanent label. Up to 30 days gives
     * an expiry warning built from the item's period text. From 31 to 999 days, the flag selects a
     * use-before date; otherwise the same expiry warning is used. Any branch without period text,
     * and any exception, falls through to the permanent label at the end.
     */
    public final SpannableStringBuilder buildValidityText(long validityTime, boolean isGroupBeautyResult) {
        if (null == getContext()) {
            return null;
        }
        try {

            int deadlineDifference = daysUntil(validityTime);

            if (deadlineDifference > 999) { // 超过3位的，默认打印 永久
                // Gray label followed by the bold highlighted value, both at 12sp.
                SpannableStringBuilder ssb = StringUtils.buildSpannable("有效期:", DensityUtils.sp2px(getContext(), 12.0F), getContext().getResources().getColor(R.color.gray_999), Typeface.DEFAULT,
                        "永久", DensityUtils.sp2px(getContext(), 12.0F), Color.parseColor(highlightColor), Typeface.DEFAULT_BOLD);

                return ssb;
            } else if (deadlineDifference <= 30) {
                if (null != bagEntity && !TextUtils.isEmpty(bagEntity.getValidetePeriod())) {
                    SpannableStringBuilder ssb = StringUtils.buildSpannable("还有" + bagEntity.getValidetePeriod() + "就要过期了,", DensityUtils.sp2px(getContext(), 12.0F), Color.parseColor(highlightColor), Typeface.DEFAULT_BOLD,
                            "请尽快使用哦~", DensityUtils.sp2px(getContext(), 12.0F), getContext().getResources().getColor(R.color.gray_999), Typeface.DEFAULT);

                    return ssb;
                }
            } else {
                if (isGroupBeautyResult) {
                    // Three parts: gray prefix, the deadline as a long-format date in the default
                    // locale, and gray suffix.
                    SpannableStringBuilder ssb = StringUtils.buildSpannable("请在", DensityUtils.sp2px(getContext(), 12.0F), getContext().getResources().getColor(R.color.gray_999), Typeface.DEFAULT,
                            SimpleDateFormat.getDateInstance(DateFormat.LONG).format(validityTime), DensityUtils.sp2px(getContext(), 12.0F), Color.parseColor(highlightColor), Typeface.DEFAULT_BOLD,
                            "前使用", DensityUtils.sp2px(getContext(), 12.0F), getContext().getResources().getColor(R.color.gray_999), Typeface.DEFAULT);

                    return ssb;
                }

                if (null != bagEntity && !TextUtils.isEmpty(bagEntity.getValidetePeriod())) {
                    SpannableStringBuilder ssb = StringUtils.buildSpannable("还有" + bagEntity.getValidetePeriod() + "就要过期了,", DensityUtils.sp2px(getContext(), 12.0F), Color.parseColor(highlightColor), Typeface.DEFAULT_BOLD,
                            "请尽快使用哦~", DensityUtils.sp2px(getContext(), 12.0F), getContext().getResources().getColor(R.color.gray_999), Typeface.DEFAULT);

                    return ssb;
                }
            }
        } catch (Exception e) {
            // The exception is only printed; the method then returns the permanent label below.
            e.printStackTrace();
        }

        SpannableStringBuilder ssb = StringUtils.buildSpannable("有效期:", DensityUtils.sp2px(getContext(), 12.0F), getContext().getResources().getColor(R.color.gray_999), Typeface.DEFAULT,
                "永久", DensityUtils.sp2px(getContext(), 12.0F), Color.parseColor(highlightColor), Typeface.DEFAULT_BOLD);

        return ssb;
    }
}
