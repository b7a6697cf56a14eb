/*
 * Lets the user set a personal-space cover image. On startup it requests the cover setup from the
 * server and shows the guest background, any existing cover with its audit status, and whether
 * adding is allowed. Tapping the add view offers camera or gallery, and both paths pass through
 * PhotoClipActivity. The clipped file is then decoded, base64-encoded and handed to the
 * GalleryPresenter for upload, and onImageUploaded shows the new image with status 0. Confirming
 * the delete dialog asks the presenter to delete the stored cover item; the presenter is attached
 * in onCreate and detached in onDestroy.
 */
package com.iqiyi.ishow.personalspace;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.GalleryItem;
import com.iqiyi.ishow.beans.PersonInfoConfEntity;
import com.iqiyi.ishow.beans.SpaceCoverBg;
import com.iqiyi.ishow.beans.UserCoverImage;
import com.iqiyi.ishow.beans.UserEditProfileEntity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.usercenter.LoadingView;
import com.iqiyi.ishow.usercenter.PhotoClipActivity;
import com.iqiyi.ishow.usercenter.profile.UserCenterProfileActivity;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.ConfirmDialog;

import app.net2.ApiHolder;
import app.net2.ParamSigningWrapper;
import app.net2.ResultMapper;
import app.gallery.GalleryPresenter;
import app.base2.BaseTitleBarActivity;
import app.util4.BitmapUtils;
import app.util4.MediaUtils;
import app.util4.TempImageUtils;
import app.util4.ToastHelper;
import app.log10.DrawableUtils;
import app.account2.ServiceConfig;
import app.notify.NotificationCenter;
import app.permission.PermissionHelper;
import app.widget.PhotoChangeDialog;
import app.widget.ProfileEditView;
import image3.ImageHelper;
import outcome.ApiResponse;
import feed.FeedPublisher;
import tracking.EventTracker;
import lantaren.ui.DialogHelper;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoverSetupActivity extends BaseTitleBarActivity
        implements LoadingView.ReloadListener, ProfileEditView {

    /**
     * The activity's content frame, which the loading overlay is added to and removed from.
     */
    public FrameLayout rootLayout;
    public AppCompatImageView backView, coverDelView;
    public SimpleDraweeView bgImageView, coverAddView;
    public TextView sizeHintView, verifyStatusView;
    public Button finishButton;

    /**
     * Intent for PhotoClipActivity, rebuilt on each gallery or camera result.
     */
    public Intent cropIntent;
    /**
     * The decoded clipped image, which is uploaded and also shown when notification 2269 arrives.
     */
    public Bitmap coverBitmap;

    /**
     * Created lazily by showLoadingView and reset to null by hideLoadingView, so null means no
     * overlay is attached.
     */
    public LoadingView loadingView;
    /**
     * Set to false when camera permission still has to be requested, which makes the permission
     * callbacks log the agree click.
     */
    public boolean cameraRequested = true;

    public String imageUriText = "";

    public GalleryPresenter uploader = new GalleryPresenter();

    /**
     * Holds the gallery pick's URI or the camera output URI from launchCamera, and is replaced
     * from imageUriText once a clipped file is ready.
     */
    public Uri imageUri;

    public ConfirmDialog deleteDialog;

    private void showDeleteDialog(View v) {
        deleteDialog.show();
    }

    /**
     * The cover item the server reports in applyCoverBg; the delete dialog passes it to saveCover.
     */
    public GalleryItem selectedItem;

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        hideLoadingView();
        if (id == 2269) {
            coverAddView.setImageBitmap(coverBitmap);
        }
    }

    @Override
    public void findViews() {
        super.findViews();
        rootLayout = findViewById(android.R.id.content);
        backView = findViewById(R.id.iv_back);
        sizeHintView = findViewById(R.id.tv_size_rec);
        bgImageView = findViewById(R.id.bg);
        coverAddView = findViewById(R.id.cover_add);
        verifyStatusView = findViewById(R.id.tv_verify_status);
        coverDelView = findViewById(R.id.cover_del);
        finishButton = findViewById(R.id.btn_finish);

        // Tints the back icon opaque white, ARGB 0xffffffff.
        DrawableUtils.tintImage(backView, 0xffffffff);
        fetchCoverBg();
        initDeleteDialog();

        coverAddView.setOnClickListener(this::showPickDialog);

        coverDelView.setOnClickListener(this::showDeleteDialog);

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onGalleryItemPicked(GalleryItem mGalleryItem) {
        coverDelView.setVisibility(android.view.View.GONE);
        ImageHelper.displayResource(coverAddView, R.drawable.ic_moments_add);
        finishButton.setBackgroundResource(R.drawable.bg_d8d8d8_corner_24);
        finishButton.setEnabled(false);
        updateAuditStatus(3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a gallery result with no intent stops here; case 101 checks for a null intent
        // itself, and case 105 never reads the intent.
        if (data == null && requestCode == 100) {
            return; // nothing picked
        }
        switch (requestCode) {
            case 100: // from gallery
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // Prefers the intent's data URI and falls back to the IMAGE_PATH string extra.
                if ((imageUri = data.getData()) == null) {
                    imageUri = Uri.parse(data.getStringExtra("IMAGE_PATH"));
                }
                cropIntent = new Intent(this, PhotoClipActivity.class);
                cropIntent.setData(imageUri);
                cropIntent.putExtra("source", "avatar");
                startActivityForResult(cropIntent, 101);
                break;
            case 101: // clipped
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                if (data != null) {
                    // The clipped path goes into static fields of UserCenterProfileActivity and
                    // ParamSigningWrapper, so it is shared state that outlives this activity.
                    UserCenterProfileActivity.clipImagePath = data.getStringExtra("image_uri_cliped");
                    File file = new File(UserCenterProfileActivity.clipImagePath);
                    // Returns quietly if the file is missing or FeedPublisher rejects its size; no
                    // overlay has been shown yet, so there is nothing to undo.
                    if (!file.exists() || !FeedPublisher.checkImageSize(file.length())) return;

                    ParamSigningWrapper.tagKey = UserCenterProfileActivity.clipImagePath;

                    imageUri = Uri.parse(imageUriText);

                    // 上传图片
                    coverBitmap = BitmapFactory.decodeFile(UserCenterProfileActivity.clipImagePath);
                    // The overlay must exist before showLoadingText, which does nothing without
                    // it.
                    showLoadingView();
                    showLoadingText("更新中");
                    uploader.uploadImage(UserCenterProfileActivity.clipImagePath,
                                         BitmapUtils.bitmapToBase64(coverBitmap), true);
                }
                break;
            case 105: // back from camera
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                cropIntent = new Intent(this, PhotoClipActivity.class);
                // The photo is read from the temp-image path rather than from data, so a null
                // result intent still works here.
                cropIntent.setData(Uri.fromFile(new File(TempImageUtils.getTempImagePath(this))));
                cropIntent.putExtra("source", "avatar");
                startActivityForResult(cropIntent, 101);
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter gets this activity as its view before any upload can start.
        super.onCreate(savedInstanceState);
        sptImmersiveForWindow = true;
        setContentView(R.layout.activity_space_cover_setup);

        uploader.setView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        uploader.detachView();
    }

    @Override public void onUploadStarted() {
    }

    @Override
    public void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this,
                                                     2269);
        NotificationCenter.getInstance().addObserver(this,
                                                     1979);
    }

    @Override
    public void showGlobalDialog(int id, Object... args) {

    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this,
                                                        2269);
        NotificationCenter.getInstance().removeObserver(this,
                                                        1979);
    }

    public void showLoadingText(String s) {
        if (loadingView != null) {
            loadingView.setProgressTip(s);
        }
    }

    @Override
    public void onSaveSucceeded() {

    }

    @Override
    public void onTypeSelected(String typeTag) {

    }

    @Override
    public void onDataRefresh() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onCoverImageLoaded(UserCoverImage coverImage) {
        finishButton.setEnabled(true);
    }

    @Override
    public void onImageUploaded(String path, String extra) {
        ImageHelper.displayUri(coverAddView, Uri.fromFile(new File(path)));
        updateAuditStatus(0);
        hideLoadingView();
        finishButton.setEnabled(true);
        finishButton.setBackgroundResource(R.drawable.bg_ffa638_corner_24);
        ToastHelper.showText("上传成功");
        coverAddView.setEnabled(false);
    }

    @Override
    public void onCoverSelected(String imageUri) {
        ToastHelper.showText("上传失败");
    }

    @Override
    public void onReload() {

    }

    @Override
    public void onLoadFailed() {

    }

    /**
     * Deletes the item by its imageId for the current user, and does nothing when either the uid
     * or the imageId is null. mSelectedItem itself is dereferenced, so it must not be null.
     */
    public final void saveCover(GalleryItem mSelectedItem) {
        String uid = ServiceConfig.getInstance().getUserInfo().getUid();
        if (uid != null && mSelectedItem.imageId != null) {
            uploader.deleteImage(uid, mSelectedItem.imageId, mSelectedItem);
        }
    }

    @Override
    public void onProfileUpdated(UserEditProfileEntity entity, String value) {
    }

    @Override
    public void onPersonInfoLoaded(PersonInfoConfEntity entity) {
    }

    /**
     * Option 0 goes through checkCameraPermission. Option 1 opens the gallery with request 100,
     * asking for storage permission first if it is missing, and stops when
     * DialogHelper.Companion.isBlocked returns true.
     */
    private void showPickDialog(View source) {
        PhotoChangeDialog dialog = new PhotoChangeDialog(getActivity());
        dialog.setListener(new PhotoChangeDialog.OnPhotoSelectListener() {
            @Override
            public void onSelected(int which) {
                switch (which) {
                    case 0: // camera
                        checkCameraPermission();
                        break;
                    case 1: // gallery
                        if(DialogHelper.Companion.isBlocked(getActivity(), 8)) return;
                        if (PermissionHelper.isGranted(getActivity(),
                                                       Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            MediaUtils.pickImage(CoverSetupActivity.this, 100);
                        } else {
                            PermissionHelper.requestWithReason(getActivity(),
                                                               new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                               StringUtils.getStringSafe(getActivity(), R.string.perm_tips_storage),
                                                               new PermissionHelper
                                                                       .PermissionCallback() {
                                                                   @Override
                                                                   public void permissionGranted() {
                                                                       MediaUtils.pickImage(getActivity(),
                                                                                            100);
                                                                   }
                                                               });
                        }
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * If CAMERA is already granted, the camera launches at once; otherwise permission is requested
     * and the camera launches from permissionGranted. When a request is needed, a trackBlock event
     * is logged before the prompt and an agree click after a grant. The agree click is also logged
     * from permissionRefused if CAMERA turns out to be granted after all.
     */
    public final void checkCameraPermission() {
        if(DialogHelper.Companion.isBlocked(getActivity(), 8)) return;
        String[] permissions = PermissionHelper.filterNotGranted(getActivity(),
                                                                 new String[]{Manifest.permission.CAMERA});
        if (permissions.length > 0) {
            cameraRequested = true;
            if (!PermissionHelper.isGranted(getActivity(),
                                            Manifest.permission.CAMERA)) {
                EventTracker.trackBlock("upload",
                                  "qishow_cam_contract");
                cameraRequested = false;
            }

            PermissionHelper.requestWithReason(getActivity(), permissions,
                                               StringUtils.getStringSafe(getActivity(), R.string.perm_tips_camera),
                                               new PermissionHelper
                                                       .PermissionCallback() {
                                                   @Override public void permissionGranted() {
                                                       launchCamera();
                                                       if (!cameraRequested) {
                                                           EventTracker.trackClick("upload",
                                                                             "qishow_cam_contract", "agree");
                                                       }
                                                   }

                                                   @Override
                                                   public void permissionRefused() {
                                                       if (PermissionHelper.isGranted(getActivity(),
                                                                                      Manifest.permission.CAMERA)) {
                                                           if (!cameraRequested) {
                                                               EventTracker.trackClick("upload",
                                                                                 "qishow_cam_contract",
                                                                                 "agree");
                                                           }
                                                       }
                                                   }
                                               });
        } else {
            launchCamera();
        }
    }

    public final void launchCamera() {
        // Stops when no temp output URI can be created; otherwise the camera writes the photo
        // there and its result returns on request 105.
        imageUri = TempImageUtils.createTempImageUri(this);
        if (imageUri == null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 105);
    }

    /**
     * Reuses or creates the overlay, then detaches it from any current parent, because addView
     * rejects a child that already has a parent.
     */
    public void showLoadingView() {
        if (loadingView == null) {
            loadingView = new LoadingView(this);
            loadingView.setOnReloadListener(this);
        }
        FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(
               android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
               android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
        // Converts 48 dp to pixels with rounding; for example, density 2.75 gives (int) 132.5 =
        // 132.
        lp.topMargin = (int) (48 * getResources().getDisplayMetrics().density + 0.5f);
        lp.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(lp);
        if (loadingView.getParent() != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
        loadingView.showLoading();
        rootLayout.addView(loadingView);
    }

    public void hideLoadingView() {
        // Drops the reference after removing the overlay, so the next show builds a fresh
        // LoadingView; with no overlay, the call does nothing.
        if (loadingView != null) {
            final ViewParent parent = loadingView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(loadingView);
            }
            loadingView = null;
        }
    }

    /**
     * Built once from findViews, and confirming it deletes selectedItem through saveCover before
     * the dialog closes.
     */
    public final void initDeleteDialog() {
        deleteDialog = new ConfirmDialog(getActivity());
        deleteDialog.setTitle("确定删除照片？");
        deleteDialog.setOkTextColor(Color.parseColor("#ff3b30"));
        deleteDialog.setCancelTextColor(Color.parseColor("#333333"));
        deleteDialog.setOkListener(new ConfirmDialog.OkListener() {
            @Override
            public void onOkBtnClicked() {
                saveCover(selectedItem);
                deleteDialog.dismiss();
            }
        });
    }

    public final void fetchCoverBg() {
        // Sends the user's token, and passes the result to applyCoverBg only when ResultMapper
        // marks it a success; failures are ignored.
        QXApi qxApi = ApiHolder.getInstance().getService(QXApi.class);
        Call<ApiResponse<SpaceCoverBg>> call = qxApi.getSpaceCoverBg(ServiceConfig.getInstance().getUserInfo().getToken());
        call.enqueue(new Callback<ApiResponse<SpaceCoverBg>>() {
            @Override
            public void onResponse(Call<ApiResponse<SpaceCoverBg>> call, Response<ApiResponse<SpaceCoverBg>> response) {
                if (ResultMapper.fromResponse(response).success) {
                    SpaceCoverBg spaceCoverBg = response.body().getData();
                    applyCoverBg(spaceCoverBg);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<SpaceCoverBg>> call, Throwable throwable) {
            }
        });
    }

    public final void applyCoverBg(SpaceCoverBg spaceCoverBg) {
        // A canUploadImage of 1 enables the add view with its placeholder. When a cover result
        // exists, its status string drives updateAuditStatus, falling back to -1, which changes
        // nothing. Its image then replaces the placeholder, it becomes selectedItem and adding is
        // disabled. With no cover result, delete is hidden, finish is disabled and the size hint
        // is shown.
        if (spaceCoverBg == null) return;
        if (spaceCoverBg.getCanUploadImage() == 1) {
            coverAddView.setEnabled(true);
            ImageHelper.displayResource(coverAddView, R.drawable.ic_moments_add);
        }
        ImageHelper.displayUrl(bgImageView, spaceCoverBg.getGuestImageUrl());
        if (spaceCoverBg.getBgImgResult()!=null) {
            updateAuditStatus(StringUtils.parseInt(spaceCoverBg.getBgImgResult().status, -1));
            ImageHelper.displayUrl(coverAddView, spaceCoverBg.getBgImgResult().imageUrl);
            selectedItem = spaceCoverBg.getBgImgResult();
            coverAddView.setEnabled(false);
        } else {
            coverDelView.setVisibility(android.view.View.GONE);
            finishButton.setBackgroundResource(R.drawable.bg_d8d8d8_corner_24);
            finishButton.setEnabled(false);
            sizeHintView.setVisibility(android.view.View.VISIBLE);
        }
    }

    public final void updateAuditStatus(int status) {
        // Maps the status to the UI. 0 and 1 show the #23d31e label and hide delete and the hint.
        // 2 shows the #ff3b30 label and disables finish. 3 hides the label, shows the hint and
        // enables adding. Statuses 0, 1 and 2 disable the add view, and any other value changes
        // nothing.
        switch (status) {
            case 0:
            case 1: // 上传图片后，值为0，审核中
                verifyStatusView.setVisibility(android.view.View.VISIBLE);
                verifyStatusView.setTextColor(Color.parseColor("#23d31e"));
                verifyStatusView.setText("审核中");
                coverDelView.setVisibility(android.view.View.GONE);
                sizeHintView.setVisibility(android.view.View.GONE);
                coverAddView.setEnabled(false);
                break;
            case 2:
                verifyStatusView.setVisibility(android.view.View.VISIBLE);
                verifyStatusView.setTextColor(Color.parseColor("#ff3b30"));
                verifyStatusView.setText("审核失败");
                sizeHintView.setVisibility(android.view.View.GONE);
                coverAddView.setEnabled(false);
                finishButton.setBackgroundResource(R.drawable.bg_d8d8d8_corner_24);
                finishButton.setEnabled(false);
                break;
            case 3:
                sizeHintView.setVisibility(android.view.View.VISIBLE);
                verifyStatusView.setVisibility(android.view.View.GONE);
                coverAddView.setEnabled(true);
                break;
            default:
                break;
        }
    }
}
