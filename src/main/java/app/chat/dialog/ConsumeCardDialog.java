/*
 * Shows a centered card for one user's consumption record, read from a ConsumeInfoEntity passed to
 * newInstance: avatar, nickname, consumption text, up to three level icons and up to three colored
 * tag chips. The entity is held only in a field, so findViews either binds everything in one pass
 * or dismisses the dialog when the entity is absent. onClick tells taps apart by id: the view with
 * id ll_root opens the user's page by user_id, and the close icon dismisses. onCreate sets a
 * frameless style, and onConfigWindow fixes the window at 270 by 202 dp.
 */
package app.chat.dialog;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.AnchorCardTag;
import com.iqiyi.ishow.beans.message.ConsumeInfoEntity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.ImageCircleView;

import app.account2.ServiceConfig;
import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import image3.ImageHelper;
import image3.ImageOptions;
import imageloader.ImageLoader2;
import app.log10.DrawableUtils;

public class ConsumeCardDialog extends BaseDialogFragment implements View.OnClickListener{
    /**
     * Set only by newInstance and never written to the fragment arguments, so a dialog rebuilt by
     * the framework starts with it null.
     */
    public ConsumeInfoEntity info;

    public ImageCircleView avatarView;
    public TextView nameView;
    public LinearLayout levelLayout;
    public SimpleDraweeView charmLevelView, guardLevelView, badgeLevelView;
    public TextView consumeInfoView;
    public LinearLayout tagLayout;

    /**
     * Use this instead of the constructor; a dialog made with new has no info and dismisses itself
     * in findViews.
     */
    public static ConsumeCardDialog newInstance(ConsumeInfoEntity info) {
        ConsumeCardDialog dialog = new ConsumeCardDialog();
        dialog.info = info;
        return dialog;
    }

    /**
     * Binds info to the views. When info is missing, as after the framework recreates the
     * dialog, the dialog is dismissed instead.
     */
    @Override
    public void findViews(View rootView) {
        if (info == null) {
            dismissAllowingStateLoss();
            return;
        }
        avatarView = rootView.findViewById(R.id.icv_avatar);
        nameView = rootView.findViewById(R.id.tv_name);
        levelLayout = rootView.findViewById(R.id.ll_level);
        charmLevelView = rootView.findViewById(R.id.iv_charm_level);
        guardLevelView = rootView.findViewById(R.id.iv_guard_level);
        badgeLevelView = rootView.findViewById(R.id.iv_badge_level);
        tagLayout = rootView.findViewById(R.id.ll_tag);
        consumeInfoView = rootView.findViewById(R.id.tv_consume_info);

        ImageLoader2.with(getContext()).load(info.user_icon).placeholder(R.drawable.person_avator_default).fit().into(avatarView);
        nameView.setText(info.nick_name);
        consumeInfoView.setText(info.consume_info);

        // The row is hidden only when all three levels are zero. Each icon below is shown or
        // hidden by its own URL, so with charm_level 3 and an empty charm_icon the row stays
        // visible but that icon does not.
        if (info.charm_level == 0 && info.guard_level == 0 && info.badge_level == 0) {
            levelLayout.setVisibility(View.GONE);
        } else {
            levelLayout.setVisibility(View.VISIBLE);
        }

       // A non-empty URL shows the view and loads the image fit-centered; a null or empty one goes
       // to setVisibilityCompat with false instead. The guard and badge icons follow the same
       // pattern.
       if (!TextUtils.isEmpty(info.charm_icon)) {
            charmLevelView.setVisibility(View.VISIBLE);
            ImageHelper.displayUrlWithOptions(charmLevelView, info.charm_icon,
                    new ImageOptions.ImageOptionsBuilder()
                            .setAspectRatio(-1f).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
       } else
           DrawableUtils.setVisibilityCompat(charmLevelView, false);
        if (!TextUtils.isEmpty(info.guard_thumb_icon)) {
            guardLevelView.setVisibility(View.VISIBLE);
            ImageHelper.displayUrlWithOptions(guardLevelView, info.guard_thumb_icon,
                    new ImageOptions.ImageOptionsBuilder()
                            .setAspectRatio(-1f).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
        } else
            DrawableUtils.setVisibilityCompat(guardLevelView, false);
        if (!TextUtils.isEmpty(info.badge_icon)) {
            badgeLevelView.setVisibility(View.VISIBLE);
            ImageHelper.displayUrlWithOptions(badgeLevelView, info.badge_icon,
                    new ImageOptions.ImageOptionsBuilder()
                            .setAspectRatio(-1f).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
        } else
            DrawableUtils.setVisibilityCompat(badgeLevelView, false);

        // With null or no tags, tagLayout's visibility is left as the layout declares it.
        if (info.anchor_tags != null && !info.anchor_tags.isEmpty()) {
            tagLayout.setVisibility(View.VISIBLE);
            int padding = DensityUtils.dp2px(getContext(), 5f);
            int height = DensityUtils.dp2px(getContext(), 20f);
            int width = DensityUtils.dp2px(getContext(), 50f);
            // At most three chips are built: five tags give three chips, two tags give two.
            int size = info.anchor_tags.size() > 3 ? 3 : info.anchor_tags.size();
            for (int i = 0; i < size; i++) {
                final AnchorCardTag tag = info.anchor_tags.get(i);
                TextView tagView = new TextView(getContext());
                tagView.setPadding(padding, 0, padding, 0);
                tagView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                tagView.setMinWidth(width);
                tagView.setText(tag.name);
                tagView.setBackgroundResource(R.drawable.bg_tag);
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                // A result of -1 is treated as no usable color, so the chip keeps its default text
                // color and background stroke.
                int color = StringUtils.parseHexColor(tag.textColor);
                if (-1 != color){
                    tagView.setTextColor(color);
                    // mutate so the stroke color is not shared with other users of the same drawable
                    ((GradientDrawable)tagView.getBackground().mutate()).setStroke(1, color);
                }
                // Each chip has a fixed 20 dp height and a wrapped width of at least 50 dp. The 5
                // dp left margin applies to every chip, the first included.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                params.leftMargin = padding;
                tagLayout.addView(tagView, params);
            }
        }

        // Both listeners go to onClick, which tells the two apart by view id.
        rootView.setOnClickListener(this);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.ll_root == id) {
            // Guards against a tap arriving after info was found missing.
            if (info == null) {
                return;
            }
            ServiceConfig.getInstance().getAuxSource().openUserPage(getActivity(), info.user_id);
        } else if (R.id.iv_close == id) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Centers the window and fixes its size at 270 by 202 dp, converted to pixels for the current
     * screen density, whatever the content measures.
     */
    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        params.gravity = Gravity.CENTER;
        params.width = DensityUtils.dp2px(getContext(), 270f);
        params.height = DensityUtils.dp2px(getContext(), 202f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_publictalk_bottombar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment adds the returned view itself.
        return inflater.inflate(R.layout.dialog_about_consumption_card, container, false);
    }
}
