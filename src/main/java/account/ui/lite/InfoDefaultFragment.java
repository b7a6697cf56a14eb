/*
 * Shows a half-screen page with the user's current nickname and an avatar, letting them accept
 * these or go back to editing. fromType and an optional image URL come in through the arguments. A
 * fromType of 201 sends the improve button back to NicknameEditFragment; any other value sends it
 * to EditInfoFragment with the image URL. Confirm, close and initData all run showPublishTip and
 * then finish the host activity, so each of these exits gives the same toast to a verified,
 * remembered login that has set a nickname or icon.
 */
package account.ui.lite;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import account.lite.flow.LiteLoginBaseFragment;
import login.LoginManager;
import app2.PassportSession;
import app2.VipUtil;
import psdk.otherway.PDV;
import app.util7.AccountSettings;
import app.util7.PingbackSender;
import app.util7.StringUtils2;

public class InfoDefaultFragment extends LiteLoginBaseFragment {

    public int fromType;
    public String imageUrl;
    public ImageView closeButton;
    public PDV avatarView;
    public TextView confirmButton;
    public TextView betterButton;
    public TextView defaultTextView;
    public View rootView;


    public final View inflateView() {
        return View.inflate(
                activity,
                activity.isCenterView() ? R.layout.psdk_half_info_avater_nickname_default_land :
                         R.layout.psdk_half_info_avater_nickname_default, null);
    }

    /**
     * Stores the values under KEY_FROM and KEY_IMG_URL, which onCreate reads back; a missing
     * KEY_FROM reads as 0.
     */
    public static InfoDefaultFragment newInstance(final int fromType, final String imageUrl) {

        InfoDefaultFragment fragment = new InfoDefaultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_FROM", fromType);
        bundle.putString("KEY_IMG_URL", imageUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Passes a null image URL, so the avatar falls back to the stored icon URL.
     */
    public static void showDefault(LiteAccountActivity activity, final int fromType) {
        show(activity, fromType, null);
    }

    public static void show(LiteAccountActivity activity, final int fromType, final String imageUrl) {

        InfoDefaultFragment fragment = newInstance(fromType, imageUrl);

        fragment.showInFrame(activity, "LiteInfoDefaultUI");
    }

    @Override
    public void initData() {
        showPublishTip();
        finishHostActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            fromType = bundle.getInt("KEY_FROM");
            imageUrl = bundle.getString("KEY_IMG_URL");
        }
    }

    @Override
    public View createContentView2(Bundle savedInstanceState) {
        rootView = inflateView();

        closeButton = rootView.findViewById(R.ViewIds.psdk_half_info_close);
        StringUtils2.setImageForTheme(closeButton,
                R.drawable.psdk_base_close_42_icon_dark, R.drawable.psdk_base_close_42_icon);

        avatarView = rootView.findViewById(R.ViewIds.psdk_half_info_avatar);
        defaultTextView = rootView.findViewById(R.ViewIds.psdk_half_info_text_default);

        String nickName = VipUtil.getUserName();

        // The current nickname fills the placeholder in the default-text resource.
        defaultTextView.setText(activity.getString(R.string.psdk_half_info_text_default, nickName));

        confirmButton = rootView.findViewById(R.ViewIds.psdk_half_info_confirm);
        betterButton = rootView.findViewById(R.ViewIds.psdk_half_info_better);

        if (!TextUtils.isEmpty(imageUrl)) {
            avatarView.setImageURI(Uri.parse(imageUrl));
        } else {
            String url = VipUtil.getIconUrl();
            if (!TextUtils.isEmpty(url)) {
                avatarView.setImageURI(Uri.parse(url));
            }
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPublishTip();
                finishHostActivity();
                PingbackSender.sendClickEvent("psprt_nkic_leave", "psprt_embed_nkic_close");
            }
        });
        betterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NicknameEditFragment.handleClose opens this page with 201, so this branch
                // returns to a blank nickname page; other values go to EditInfoFragment with the
                // image URL.
                if (fromType == 201) {
                    NicknameEditFragment.showBlank(activity);
                } else {
                    EditInfoFragment.show(activity, imageUrl);
                }
                PingbackSender.sendClickEvent("psprt_nkic_reback", "psprt_embed_nkic_close");
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPublishTip();
                finishHostActivity();
                PingbackSender.sendClickEvent("psprt_close", "psprt_embed_nkic_close");
            }
        });

        PingbackSender.sendPageShow("psprt_embed_nkic_close");

        return adjustView(rootView);
    }

    /**
     * Shows the toast only when the login is verified and remembered and at least one of nickname
     * or icon has been set. For example, a verified, remembered login with only the icon set still
     * sees it. The app context is used because the host activity is finished right after.
     */
    public final void showPublishTip() {
        if (LoginManager.getInstance().isVerified()) {
            boolean hasSetNickname = AccountSettings.hasSetNickname();
            boolean hasSetIcon = AccountSettings.hasSetIcon();
            if (LoginManager.getInstance().isRememberLogin() && (hasSetNickname || hasSetIcon)) {
                ToastUtils2.showToast(PassportSession.getAppContext(), R.string.psdk_modify_nickname_and_icon_can_publish);
            }
        }
    }
}
