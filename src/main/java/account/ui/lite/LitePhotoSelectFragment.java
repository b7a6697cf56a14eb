/*
 * Shows a half-screen sheet for picking a new avatar by camera or album, then routes to a next
 * page chosen by the integer source it was opened with. The source travels in the arguments bundle
 * under TAG plus "_FROM". onCreate reads it and onSaveInstanceState writes it back, so it survives
 * recreation. createContentView2 builds the views and an AvatarPicker, which receives the camera
 * and album clicks and the activity results. Back, close, initData and a successful upload all end
 * in handleResult, carrying either the current icon URL or the uploaded one.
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
import account.profile.AvatarPicker;
import account.profile.edit.EditViewCallback;
import app.util7.AccountSettings;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import app2.VipUtil;

/**
 * 轻量用户头像设置弹层页面
 */
public class LitePhotoSelectFragment extends LiteLoginBaseFragment implements EditViewCallback {

    /**
     * TAG is both the fragment tag given to showInFrame and the prefix of the bundle key, so
     * renaming it also changes the saved-state key.
     */
    private static final String TAG = "LitePhotoSelectUI";
    public ImageView closeButton;
    public TextView takePhotoView;
    public TextView albumView;
    public TextView titleView;

    public ImageView backButton;
    /**
     * Read in onCreate; it stays 0 when neither saved state nor arguments are present, and
     * handleResult treats 0 as its default case.
     */
    public int fromSource;
    /**
     * Created in createContentView2; onActivityResult forwards to it, so it has to exist before
     * any camera or album result arrives.
     */
    public AvatarPicker presenter;
    public View rootView;

    /**
     * 装配参数
     * @param fromSource 来源
     * @return bundle
     */
    private static Bundle buildBundle(int fromSource) {
        Bundle bundle = new Bundle();
        bundle.putInt(TAG + "_FROM", fromSource);
        return bundle;
    }

    /**
     * 显示弹层页面
     * @param activity activity
     * @param fromSource 来源
     */
    public static void show(LiteAccountActivity activity, int fromSource) {
        // newInstance puts the source into the arguments before showInFrame attaches the fragment,
        // so onCreate can read it there.
        newInstance(fromSource).showInFrame(activity, TAG);
    }

    public static LitePhotoSelectFragment newInstance(int fromSource) {
        Bundle bundle = buildBundle(fromSource);
        LitePhotoSelectFragment fragment = new LitePhotoSelectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved state wins over the arguments, because onSaveInstanceState
        // writes the same key; a missing key reads as 0.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                fromSource = bundle.getInt(TAG + "_FROM");
            }
        } else {
            fromSource = savedInstanceState.getInt(TAG + "_FROM");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TAG + "_FROM", fromSource);
    }

    /**
     * 处理结果返回
     * @param fromSource 来源
     * @param headerUrl 头像url
     */
    public final void handleResult(int fromSource, String headerUrl) {
        // For example, source 1000 opens AvatarEditFragment with the URL and 1002 opens
        // EditInfoFragment. Any other value, such as 0, finishes the host activity and the URL is
        // not used.
        switch (fromSource) {
            case 1000:
                AvatarEditFragment.showDefault(activity, headerUrl);
                break;
            case 1002:
                EditInfoFragment.show(activity, headerUrl);
                break;
            default:
                finishHostActivity();
                break;
        }

    }

    @Override
    public void initData() {
        // Delivers the current icon right away, through the same path that back and close use.
        submitResult();
    }

    public final void submitResult() {
        // headerUrl is null when AccountSettings.shouldHideIconUrl() is true, so the next page
        // gets no icon; otherwise it is the icon URL from VipUtil.
        String headerUrl = AccountSettings.shouldHideIconUrl() ? null : VipUtil.getIconUrl();
        handleResult(fromSource, headerUrl);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and album results are handed on to the picker after the base class has seen them.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View createContentView2(Bundle savedInstanceState) {
        // initTitle and the AvatarPicker both look up views in rootView, so inflation has to come
        // first.
        rootView = inflateLayout();
        // change title view
        initTitle();

        // Built after inflation because it takes rootView; this fragment is also handed in as the
        // EditViewCallback whose methods follow below.
        presenter = new AvatarPicker(activity, this, this, rootView, savedInstanceState);

        closeButton = rootView.findViewById(R.id.psdk_half_info_close);
        StringUtils2.setThemeImage(closeButton, R.drawable.psdk_base_close_42_icon_dark, R.drawable.psdk_base_close_42_icon);

        backButton = rootView.findViewById(R.id.psdk_half_info_back);
        // The back arrow is forced visible here; both back and close submit the current icon
        // rather than simply dismissing.
        backButton.setVisibility(View.VISIBLE);
        StringUtils2.setThemeImage(backButton, org.velreren.android.video.ui.account.R.drawable.psdk_back_42_icon_dark,
                org.velreren.android.video.ui.account.R.drawable.psdk_back_42_icon);
        takePhotoView = rootView.findViewById(R.id.psdk_half_info_images_left);
        albumView = rootView.findViewById(R.id.psdk_half_info_images_right);
        titleView = rootView.findViewById(R.id.psdk_half_info_title);
        //use pass title
        Intent intent = activity.getIntent();
        // An optional "title" extra on the host activity's intent replaces the title text; an
        // empty or absent extra keeps the layout's text.
        String title = StringUtils2.getStringExtra(intent, "title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResult();
                PingbackSender.sendClick("psprt_icon_back", "psprt_embed_icon_upload");
            }
        });

        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera and album both pass the clicked view's id, so the picker tells the two
                // actions apart only by id.
                presenter.onViewClick(v.getId());
                PingbackSender.sendClick("psprt_photo", "psprt_embed_icon_upload");
            }
        });
        albumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onViewClick(v.getId());
                PingbackSender.sendClick("psprt_album", "psprt_embed_icon_upload");

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResult();
                PingbackSender.sendClick("psprt_close", "psprt_embed_icon_upload");
            }
        });
        // PUI页面打点
        PingbackSender.sendPageShow("psprt_embed_icon_upload");
        return adjustView(rootView);
    }

    public final void initTitle() {
        // Hides the plain title and shows the middle title with a fixed string; the middle view is
        // null-checked, so a layout without it only loses that title.
        View header = rootView.findViewById(R.id.psdk_half_info_title);
        header.setVisibility(View.GONE);
        header = rootView.findViewById(R.id.psdk_half_info_title_middle);
        if (null != header) {
            header.setVisibility(View.VISIBLE);
            ((TextView) header).setText(R.string.psdk_change_info_guide_icon_title_new);
        }
    }

    public View inflateLayout() {
        // Uses the _land layout when activity.isCenterView() is true and the default layout
        // otherwise; the view is inflated with no parent.
        return View.inflate(activity, activity.isCenterView() ? R.layout.psdk_half_info_pic_select_land : R.layout.psdk_half_info_pic_select, null);
    }


    @Override
    public void updateSaveButton() {
    }

    @Override
    public void showLoading() {
        // The loading callbacks map onto the host activity's loading bar, shown here with a saving
        // message.
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void onRequestFinished() {
        activity.dismissLoadingBar();
    }

    @Override
    public void onInfoChanged(String item) {
    }

    @Override
    public void onUploadSuccess(final String newUrl) {
        // Clears the need-upload-icon setting before routing, so it is already off when the next
        // page opens.
        AccountSettings.setNeedUploadIcon(false);
        // handleResult is posted to the UI thread because it shows fragments or finishes the
        // activity, and the thread this callback arrives on is not fixed here.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleResult(fromSource, newUrl);
            }
        });
    }

    @Override
    public void onUploadFailed(String code) {

    }

    @Override
    public void onSaveFailed() {

    }

}
