/*
 * Shows a chooser between two avatar sources and then sends the user back to the screen that
 * opened it. fromType and fromSingleAvatar come from the arguments or from saved state.
 * createContentView2 builds the view and an AvatarPicker2 presenter, which gets the two option
 * taps and the forwarded activity results and reports back through EditViewCallback. Back, close,
 * initData and upload success all go through handleSelectionType, which picks the next screen from
 * fromType.
 */
package account.ui.lite;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import account.lite.flow.LiteLoginBaseFragment;
import account.profile.AvatarPicker2;
import account.profile.edit.EditViewCallback;
import app.util7.PingbackSender;
import app.util7.StringUtils2;

public class PhotoSelectFragment extends LiteLoginBaseFragment implements EditViewCallback {

    public View contentView;
    public AvatarPicker2 presenter;
    /**
     * Chooses where handleSelectionType goes: 100 opens EditInfoFragment, 102 opens
     * AvatarEditFragment, and any other value closes the host activity.
     */
    public int fromType;
    public boolean fromSingleAvatar;
    public ImageView backButton;
    public TextView titleView;
    public TextView imagesLeftView;
    public TextView imagesRightView;
    public ImageView closeButton;

    public static PhotoSelectFragment newInstance(int fromType, boolean fromSingle) {
        Bundle bundle = new Bundle();
        bundle.putInt("LitePhotoSelectUI_FROM", fromType);
        bundle.putBoolean("from_single_avatar_show_page", fromSingle);
        PhotoSelectFragment fragment = new PhotoSelectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static void show(LiteAccountActivity activity, int fromType, boolean fromSingle) {
        newInstance(fromType, fromSingle).showInFrame(activity, "LitePhotoSelectUI");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh fragment reads its arguments; a recreated one reads the saved state written by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                fromType = bundle.getInt("LitePhotoSelectUI_FROM");
                fromSingleAvatar = bundle.getBoolean("from_single_avatar_show_page");
            }
        } else {
            fromType = savedInstanceState.getInt("LitePhotoSelectUI_FROM");
            fromSingleAvatar = savedInstanceState.getBoolean("from_single_avatar_show_page");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("LitePhotoSelectUI_FROM", fromType);
        outState.putBoolean("from_single_avatar_show_page", fromSingleAvatar);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the presenter after the base class handles it.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View createContentView2(Bundle savedInstanceState) {
        contentView = createContentView();
        setupTitle();
        // Rebuilt from the inflated view and savedInstanceState each time the view is created,
        // replacing any earlier presenter.
        presenter = new AvatarPicker2(activity, this, this, contentView, savedInstanceState);
        closeButton = (ImageView) contentView.findViewById(R.id.psdk_half_info_close);
        StringUtils2.setDarkModeIcon(closeButton, R.drawable.psdk_base_close_42_icon_dark, R.drawable.psdk_base_close_42_icon);
        backButton = (ImageView) contentView.findViewById(R.id.psdk_half_info_back);
        StringUtils2.setDarkModeIcon(backButton, org.velreren.android.video.ui.account.R.drawable.psdk_back_42_icon_dark,
                org.velreren.android.video.ui.account.R.drawable.psdk_back_42_icon);
        imagesLeftView = (TextView) contentView.findViewById(R.id.psdk_half_info_images_left);
        imagesRightView = (TextView) contentView.findViewById(R.id.psdk_half_info_images_right);

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back passes "" and close passes null. With fromType 100 both reach
                // EditInfoFragment, whose TextUtils.isEmpty check shows the upload placeholder
                // either way.
                handleSelectionType(fromType, "");
                PingbackSender.sendClick("psprt_icon_back", "psprt_embed_icon_upload");
            }
        });
        titleView = (TextView) contentView.findViewById(R.id.psdk_half_info_title);
        String title = StringUtils2.getStringExtra(activity.getIntent(), "title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        imagesLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both options hand over their own view id, so the presenter can tell which was
                // tapped.
                presenter.onPermissionClick(v.getId());
                PingbackSender.sendClick("psprt_photo", "psprt_embed_icon_upload");
            }
        });
        imagesRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onPermissionClick(v.getId());
                PingbackSender.sendClick("psprt_album", "psprt_embed_icon_upload");
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSelectionType(fromType, null);
                PingbackSender.sendClick("psprt_close", "psprt_embed_icon_upload");
            }
        });
        PingbackSender.sendPageShow("psprt_embed_icon_upload");
        return adjustView(contentView);
    }

    public View createContentView() {
        // Uses the landscape layout when the activity reports a center view.
        return View.inflate(activity, activity.isCenterView() ? R.layout.psdk_half_info_pic_select_land : R.layout.psdk_half_info_pic_select, null);
    }

    public final void setupTitle() {
        // Hides the side title and, when the layout has one, shows the middle title with fixed
        // text. The intent title set later goes only to the side title.
        contentView.findViewById(R.id.psdk_half_info_title).setVisibility(View.GONE);
        TextView titleMiddle = (TextView) contentView.findViewById(R.id.psdk_half_info_title_middle);
        if (titleMiddle != null) {
            titleMiddle.setVisibility(View.VISIBLE);
            titleMiddle.setText(R.string.psdk_change_info_guide_icon_title_new);
        }
    }

    /**
     * Example: fromType 101 matches neither case, so the host activity is closed and url is
     * ignored.
     */
    public final void handleSelectionType(int fromType, String url) {
        switch (fromType) {
            case 100:
                EditInfoFragment.show(activity, url);
                break;
            case 102:
                AvatarEditFragment.show(activity, url, fromSingleAvatar);
                break;
            default:
                finishHostActivity();
                break;
        }
    }

    @Override
    public void onUploadSuccess(final String url) {
        // Navigation is posted to the UI thread, so the fragment switch runs on the main thread
        // whichever thread reports the upload.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleSelectionType(fromType, url);
            }
        });
    }

    @Override
    public void onUploadFailed(String error) {
    }

    @Override
    public void onSaveFailed() {
    }

    @Override
    public void onRequestFinished() {
        // Only closes the loading bar; this screen has no save button to re-enable.
        this.activity.dismissLoadingBar();
    }

    @Override
    public void showLoading() {
        this.activity.showLoginLoadingBar(this.getString(R.string.psdk_tips_saving));
    }

    @Override
    public void onInfoChanged(String info) {
    }

    @Override
    public void updateSaveButton() {
    }

    @Override
    public void initData() {
        // initData behaves like the close button and returns with a null URL.
        handleSelectionType(fromType, null);
    }
}
