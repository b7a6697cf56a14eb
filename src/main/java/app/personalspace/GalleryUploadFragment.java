/*
 * Runs a personal-space page that lists profile sections and an editable photo gallery, and lets
 * the owner change the avatar or add gallery photos from the camera or the album. The presenter
 * loads covers, and onCoverImageLoaded fills galleryItems and rebuilds dataList for the adapter.
 * Picked images go into pendingAlbumImages, and uploadNextPending sends them one at a time through
 * UploadManager compression and handleClippedImage. Upload results come back as notifications 2268
 * and 1978, which add the item and start the next queued image. avatarMode switches the same entry
 * points to a single image that is clipped and uploaded as a portrait.
 */
package app.personalspace;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.ishow.beans.GalleryItem;
import com.iqiyi.ishow.beans.KVPair;
import com.iqiyi.ishow.beans.PersonInfoConfEntity;
import com.iqiyi.ishow.beans.UserCoverImage;
import com.iqiyi.ishow.beans.UserEditProfileEntity;
import com.iqiyi.ishow.beans.calritec.CompressResult;
import com.iqiyi.ishow.beans.calritec.UploadResult;
import com.iqiyi.ishow.beans.personalspace.AnchorInfoBean;
import com.iqiyi.ishow.beans.personalspace.PersonalDataBean;
import com.iqiyi.ishow.beans.personalspace.PersonalSpaceBean;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.GalleryPreviewIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.calritec.model.AlbumImageItem;
import com.iqiyi.ishow.personalspace.PersonalAnchorSpaceActivity;
import com.iqiyi.ishow.usercenter.LoadingView;
import com.iqiyi.ishow.usercenter.PhotoClipActivity;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.ConfirmDialog;

import app.notify.AppHelper;
import app.notify.NotificationCenter;

import app.net2.ApiHolder;
import app.net2.ParamSigningWrapper;

import app.gallery.GalleryPresenter;
import gallery.AddItem;

import app.common.util.FileUtils2;

import app.permission.PermissionHelper;

import app.profile.GalleryCallback;

import app.util4.AppUtils;
import app.util4.BitmapUtils;
import app.util4.TempImageUtils;
import app.util4.ToastHelper;

import app.widget.DensityUtils;

import app.account2.ServiceConfig;

import app.config6.RuntimeUtils;

import app.widget.PhotoChangeDialog;
import app.widget.ProfileEditView;
import app.widget.UploadManager;
import app.widget.UserInfoUpdater;

import tracking.EventTracker;

import feed.FeedActionChecker;
import feed.FeedPublisher;

import ui.fragment.BaseFragment;
import ui.space.PersonalSpaceAdapter;
import app.profile.Refreshable;

import lantaren.ui.DialogHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as view, gallery callback and notification observer at once; galleryItems is handed to the
 * adapter through setExtras, so each change here must be followed by an adapter refresh.
 */
public class GalleryUploadFragment extends BaseFragment
        implements ProfileEditView, GalleryCallback, LoadingView.ReloadListener , NotificationCenter.Observer {

    // ── 控件 ──────────────────────────────────────────────────────────────
    public PullToRefreshVerticalRecyclerView refreshView;
    public RecyclerView recyclerView;
    public PersonalSpaceAdapter adapter;
    public LinearLayoutManager layoutManager;
    public LoadingView loadingView;
    public ConfirmDialog deleteDialog;
    // 待删除的图片（用于二次确认）
    public GalleryItem pendingDeleteItem;
    /** {@code android.R.id.content} 外包裹区，用于覆盖全屏 loading（不遮盖顶部 Header） */
    public FrameLayout contentFrame;

    // ── 数据 ──────────────────────────────────────────────────────────────
    public List<PersonalDataBean> dataList=new ArrayList<>();
    public PersonalSpaceBean spaceBean;
    public List<KVPair> selectedTags;


    /**
     * Stays null until onCoverImageLoaded; in gallery mode pickImageSource does nothing while it
     * is null, and its canUploadImage counter is decremented on each upload success and
     * incremented on each pick removal.
     */
    public UserCoverImage coverImage;

    /**
     * Number of album images queued plus the one in flight; pickImageSource adds it to the visible
     * gallery count so the six-photo limit covers work not yet shown.
     */
    public int albumImageCount=0;
    public GalleryPresenter presenter=new GalleryPresenter();
    /**
     * Holds GalleryItem entries and at most one AddItem, kept as the last element; the add and
     * remove paths re-insert AddItem whenever fewer than six entries remain.
     */
    public List<Object> galleryItems = new ArrayList<>();

    // ── 图片状态 ──────────────────────────────────────────────────────────────
    public String   placeholder          = "";
    public Bitmap   avatarBitmap;
    /**
     * Set to the capture URI by launchCamera and overwritten with the chosen image when an album
     * result with request code 100 arrives.
     */
    public Uri      cameraUri;
    public Intent   clipIntent;
    public boolean  avatarMode;          // true=换头像, false=更新相册
    public int      resetIndex;          // 裁切页 reset_index 递增

    // ── 相册选图（连续流水线）────────────────────────────────────────────────
    public List<AlbumImageItem> pendingAlbumImages = new ArrayList<>();
    /**
     * Holds only the bitmap most recently decoded in handleClippedImage.
     */
    public List<Bitmap>         bitmaps             = new ArrayList<>();
    /**
     * True while one queued image is between compression and its upload result;
     * onAlbumImagesPicked starts the pipeline only when this is false.
     */
    public boolean              compressing         = false;
    /**
     * Created on first use in compressAndUpload, which also attaches its listener once.
     */
    public UploadManager        uploader            = null;
    /**
     * Compressed output paths that lie inside the upload directory returned by
     * UploadManager.getUploadDir.
     */
    public List<String>         uploadedPaths       = new ArrayList<>();

    // ── 权限门控状态 ──────────────────────────────────────────────────────────
    public boolean cameraPermissionNeeded = true;
    public boolean showPlaceholder = true;

    /**
     * Request code 110 ties the editor's result to the branch in onActivityResult that reads
     * "selected_tag".
     */
    private void openSocialTagEditor(PersonInfoConfEntity personInfoConfEntity  ) {
        QXRoute.toUserSocialTagActivity(getActivity(), AppUtils.gson.toJson(personInfoConfEntity), socialTagsJson(), 110);
    }



    /**
     * The presenter gets its view before loadPersonInfoConf so the callback reaches this fragment;
     * recyclerView must come from refreshView before initRecyclerView uses it.
     */
    @Override
    public void bindViews(View rootView) {
        super.bindViews(rootView);
        contentFrame = rootView.findViewById(android.R.id.content);
       presenter.setView(this);
       presenter.loadPersonInfoConf();
        initDeleteDialog();
        refreshView   = rootView.findViewById(R.ViewIds.ptr_container);
        recyclerView=refreshView.getRefreshableView();
        initRecyclerView();
    }



    /**
     * Reposts the upload result as notification 2268, so direct and broadcast successes share one
     * handler in didReceivedNotification.
     */
    @Override
    public void onImageUploaded(String imagePath, String imageId) {

        NotificationCenter.getInstance().notifyObservers(2268, imagePath,imageId);

    }
    /**
     * Uploaded items get status "0" and others "4"; an empty imageId leaves the field unset.
     */
    public final void addGalleryItem(String imagePath, boolean uploaded,String imageId) {
        GalleryItem item = new GalleryItem();
        item.imagePath = imagePath;
        if(!TextUtils.isEmpty(imageId)) {
            item.imageId =imageId;
        }
        if (uploaded) {
            item.status = "0";
        }else {
            item.status = "4";
        }

        // Inserts before a trailing AddItem so the add button stays last, for example [A, B, Add]
        // becomes [A, B, new, Add].
        if (galleryItems.size() > 0 &&  galleryItems.get(Math.max(galleryItems.size() - 1, 0)) instanceof AddItem ) {
            galleryItems.add(galleryItems.size() - 1, item);
        } else {
            galleryItems.add(item);
        }
        adapter.refreshHeader();
    }


    /**
     * Stores the tapped item; the item is removed only when the delete dialog's OK button is
     * pressed.
     */
    @Override
    public void onGalleryItemClick(GalleryItem item) {

        pendingDeleteItem=item;
        deleteDialog.show();

    }

    // ════════════════════════════════════════════════════════════════
    // 相机 / 相册入口
    // ════════════════════════════════════════════════════════════════
    public final void launchCamera() {
        cameraUri = TempImageUtils.createTempImageUri(getContext());
        if (cameraUri == null) return;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, 105);
    }
    /**
     * Leaves avatar mode before opening the source chooser, so the picked photo takes the gallery
     * path, with no agreement tracking.
     */
    @Override
    public void onGalleryClosed() {
        avatarMode = false;
       pickImageSource(false);
    }

    /**
     * 拍照入口的权限检查。
     *
     * @param contractTrack 是否上报权限埋点
     */
    public final void ensureCameraPermission(boolean contractTrack) {

        // When DialogHelper reports restriction 8, nothing is requested and the camera is not
        // opened.
        if (DialogHelper.Companion.isRestricted(getActivity(), 8)) {
            return;
        }
        String[] reqPermissions = PermissionHelper.filterNotGranted(getActivity(),
                new String[]{Manifest.permission.CAMERA});
        // A non-empty filtered array means CAMERA is not yet granted; otherwise the camera opens
        // at once.
        if (reqPermissions.length > 0){
            cameraPermissionNeeded = true;
            if (!PermissionHelper.isGranted(getActivity(), Manifest.permission.CAMERA) && contractTrack) {
                EventTracker.trackShow("upload", "qishow_cam_contract");
                cameraPermissionNeeded = false;
            }
            PermissionHelper.requestWithReason(getActivity(),reqPermissions, StringUtils.getStringSafe(getActivity(), R.string.perm_tips_camera), new PermissionHelper.PermissionCallback() {
                // Opens the camera and reports the agree click only when the contract event was
                // shown for this request.
                @Override
                public void permissionGranted() {
                    launchCamera();
                    if (!cameraPermissionNeeded) {
                        EventTracker.trackClick("upload", "qishow_cam_contract", "agree");
                    }
                }

                @Override
                public void permissionRefused() {
                    // On refusal the agree click is still reported if CAMERA ended up granted and
                    // the contract event was shown.
                    if (PermissionHelper.isGranted(getActivity(), Manifest.permission.CAMERA)
                            && !cameraPermissionNeeded) {
                        EventTracker.trackClick("upload", "qishow_cam_contract", "agree");
                    }
                }
            });
        } else {
            launchCamera();
        }
    }

    /**
     * Only updates the tip text; showLoadingView has to run first to create and attach
     * loadingView.
     */
    public void showLoading(String message){
        if (loadingView != null) {
            loadingView.setProgressTip(message);
        }
    }
    @Override
    public void onUploadStarted() {
    }

    /**
     * Posts 1978 with the path, which adds the image as a non-uploaded item and advances the
     * queue.
     */
    @Override
    public void onCoverSelected(String imagePath) {
        NotificationCenter.getInstance().notifyObservers(1978, imagePath);
    }

    @Override
    public void onCancel() {

    }


    /**
     * With a user id and a server imageId, deletion goes to the presenter and the list is not
     * changed here; otherwise the item is removed locally and AddItem is restored, for example six
     * photos minus one leaves five, which gets an AddItem.
     */
    public final void removeGalleryItem(GalleryItem item) {
        String userId=ServiceConfig.getInstance().getConSource().getUserId();
        if (userId != null&&item.imageId!=null) {
            presenter.deleteImage(userId, item.imageId,item);
        } else {
            galleryItems.remove(item);
            adapter.refreshHeader();
            if (galleryItems.size() == 0 || (galleryItems.size() < 6 && !(galleryItems.get(Math.max(galleryItems.size() - 1, 0)) instanceof AddItem))) {
                galleryItems.add(new AddItem());
            }
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Returns an empty string when there is no bean, no anchor info or no tag list.
     */
    public final String socialTagsJson() {
        if (spaceBean == null) {
            return "";
        } else {
            if (spaceBean.getAnchorInfoBean() != null && spaceBean.getAnchorInfoBean().getSocialTagList() != null) {
                return AppUtils.gson.toJson(spaceBean.getAnchorInfoBean().getSocialTagList());
            }
            return "";
        }
    }


    /**
     * Rebuilds the sections from the current spaceBean and rebinds the whole adapter.
     */
    @Override
    public void onSaveSucceeded() {
        buildDataList();
        adapter.setData(dataList, spaceBean, isSelfSpace());
        adapter.notifyDataSetChanged();
    }
    /**
     * Shows a toast saying the delete failed.
     */
    @Override
    public void onDataRefresh() {
        ToastHelper.showLongText("删除失败！");
    }
    /**
     * The OK button removes pendingDeleteItem and closes the dialog; cancel has no listener here.
     */
    public final void initDeleteDialog() {
        deleteDialog = new ConfirmDialog(getActivity());
        deleteDialog.setTitle("确定删除照片？");
        deleteDialog.setOkTextColor(Color.parseColor("#ff3b30"));
        deleteDialog.setCancelTextColor(Color.parseColor("#333333"));
        deleteDialog.setOkListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onOkBtnClicked() {
                removeGalleryItem(pendingDeleteItem);
                deleteDialog.dismiss();
            }
        });
    }
    /**
     * Pull-to-refresh and pull-to-load are both turned off, so the list only changes through code;
     * a vertical divider drawable separates rows.
     */
    public final void initRecyclerView() {
        refreshView.setPullRefreshEnabled(false);
        refreshView.setPullLoadEnabled(false);
        layoutManager = new LinearLayoutManager(getContext());
        adapter = new PersonalSpaceAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new  DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(context.getDrawable(R.drawable.divider_fafafa));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }
    /**
     * TRUE only when the anchor has a non-empty new-level icon and the anchor's user id equals the
     * authenticated user id, so the section is limited to the viewer's own space.
     */
    public final Boolean hasAnchorLevelIcon(PersonalSpaceBean spaceBean) {
        if (spaceBean == null) {
            return Boolean.FALSE;
        } else {
            AnchorInfoBean anchorInfoBean = spaceBean.getAnchorInfoBean();
            if (anchorInfoBean != null && anchorInfoBean.getNewAnchorLevelInfo() != null && !TextUtils.isEmpty(anchorInfoBean.getNewAnchorLevelInfo().getIcon()) && TextUtils.equals(anchorInfoBean.getUserId(), ApiHolder.getInstance().getAuthParam().getUserId())) {
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        }
    }


    /**
     * 弹出拍照/相册选择对话框，相册模式下先检查可选照片数量上限
     */
    public final void pickImageSource(boolean withAgreement) {
        int maxNum;
        if (!avatarMode) {

            if (coverImage == null) {
                return;
            }
            // Counts visible entries plus queued images, minus a trailing AddItem; for example 2
            // photos, an AddItem and 1 queued image give 2+1+1-1 = 3, leaving maxNum 3.
            int albumImageCount = 0 + this.albumImageCount;
            albumImageCount = galleryItems.size() + albumImageCount;
            if (galleryItems.size() > 0 &&  galleryItems.get(Math.max(galleryItems.size() - 1, 0)) instanceof AddItem ) {
                albumImageCount--;
            }
            // At six or more, a non-empty server toastMsg is shown and the method returns; with an
            // empty toastMsg the maxNum check below shows the generic limit message.
            if (!(albumImageCount < 6 || TextUtils.isEmpty(coverImage.toastMsg))) {
                ToastHelper.showText(this.coverImage.toastMsg);
                return;
            }
            maxNum = 6 - albumImageCount;
            if (maxNum <= 0) {
                ToastHelper.showText("选择的照片数量已达上限");
                return;
            }
        } else {
            // Avatar mode always allows exactly one image.
            maxNum = 1;
        }
        PhotoChangeDialog dialog = new PhotoChangeDialog(getActivity());
        dialog.setListener(new PhotoChangeDialog.OnPhotoSelectListener() {
            @Override
            public void onSelected(int action) {
                // Action 0 goes to the camera permission path; action 1 opens the album chooser
                // with request code 100 and the computed maxNum.
                switch (action) {
                    case 0:
                        ensureCameraPermission(withAgreement);
                        break;
                    case 1:
                        // Restriction 8 blocks the album as it blocks the camera.
                        if (DialogHelper.Companion.isRestricted(getActivity(), 8)) {
                            return;
                        }
                        if (PermissionHelper.isGranted(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            QXRoute.toAlbumImageChooseActivity(getActivity(), null, maxNum, 100, null);
                        } else {
                            // The storage contract event is shown only when agreement tracking was
                            // asked for; the agree click is reported after a grant.
                            if (withAgreement){
                                EventTracker.trackShow("upload", "qishow_save_contract");
                            }
                            PermissionHelper.requestWithReason(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, StringUtils.getStringSafe(getContext(), R.string.perm_tips_storage), new PermissionHelper.PermissionCallback() {
                                @Override
                                public void permissionGranted() {
                                    QXRoute.toAlbumImageChooseActivity(getActivity(), null, maxNum, 100, null);
                                    if (withAgreement) {
                                        EventTracker.trackClick("upload", "qishow_save_contract", "agree");
                                    }
                                }
                            });
                        }
                        break;
                }
            }
        });
        dialog.show();
    }
    /**
     * Starts by clearing dataList, so a null spaceBean leaves no sections; test builds and other
     * builds show different sets of sections.
     */
    public final void buildDataList() {
        dataList.clear();
        if (spaceBean == null) {
            return;
        }
        boolean isAnchor = false;
        if (spaceBean.getAnchorInfoBean() != null && spaceBean.getAnchorInfoBean().isAnchor()) {
            isAnchor = true;
        }

        // Outside test builds, anchors get section 10 with a 20dp top margin.
        if (isAnchor&& !RuntimeUtils.getTestBuild()) {
            PersonalDataBean personalDataBean = new PersonalDataBean(10);
            personalDataBean.setWidth(-1);
            personalDataBean.setHeight(-2);
            personalDataBean.setTopMargin(DensityUtils.dp2px(getContext(), 20.0F));
            dataList.add(personalDataBean);
        }

        // Test builds show section 11 only when galleryItems has entries.
        if (RuntimeUtils.getTestBuild() &&galleryItems.size()>0) {
            PersonalDataBean personalDataBean = new PersonalDataBean(11);
            personalDataBean.setWidth(-1);
            personalDataBean.setHeight(-2);
            personalDataBean.setTopMargin(DensityUtils.dp2px(getContext(), 20.0F));
            dataList.add(personalDataBean);
        }

     if(!RuntimeUtils.getTestBuild()) {
         if (spaceBean.getMedalList() != null && !spaceBean.getMedalList().isEmpty()) {
             // The medal section is the screen width minus 30dp wide and 100dp tall.
             PersonalDataBean personalDataBean = new PersonalDataBean(1, 0, 0, 0, 0, DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(),  30.0F), DensityUtils.dp2px(getContext(), 100.0F));
             dataList.add(personalDataBean);
         }
     }

        if(!RuntimeUtils.getTestBuild()){
            String[] strArr = spaceBean.monthDecorate;
            if (strArr != null && strArr.length > 0) {
                PersonalDataBean personalDataBean = new PersonalDataBean(7);
                personalDataBean.setWidth(-1);
                personalDataBean.setHeight(-2);
                personalDataBean.setTopMargin(DensityUtils.dp2px(getContext(), 20.0F));
                dataList.add(personalDataBean);
            }
        }
        if (!RuntimeUtils.getTestBuild()) {
            if (isAnchor) {
                Boolean hasLevel = hasAnchorLevelIcon(spaceBean);
                if (hasLevel) {
                    PersonalDataBean personalDataBean = new PersonalDataBean(8);
                    dataList.add(personalDataBean);
                }
            }
            if (isAnchor) {
                if (spaceBean.getTagList() != null && spaceBean.getTagList().size() > 0) {
                    PersonalDataBean personalDataBean = new PersonalDataBean(6);
                    personalDataBean.setWidth(-1);
                    personalDataBean.setHeight(-2);
                    personalDataBean.setTopMargin(DensityUtils.dp2px(getContext(), 20.0F));
                    dataList.add(personalDataBean);
                }
            }
        }


        // Any anchor info, in either kind of build, adds section 5.
        if (spaceBean.getAnchorInfoBean()!=null){
            PersonalDataBean personalDataBean = new PersonalDataBean(5);
            personalDataBean.setWidth(-1);
            personalDataBean.setHeight(-2);
            personalDataBean.setTopMargin(DensityUtils.dp2px(getContext(), 20.0F));
            dataList.add(personalDataBean);
        }

        // Test builds add section 12 when hasSocialTags is true, which is always the case on the
        // user's own space.
        if (RuntimeUtils.getTestBuild()&&hasSocialTags()){
            PersonalDataBean personalDataBean = new PersonalDataBean(12);
            personalDataBean.setWidth(-1);
            personalDataBean.setHeight(-2);
            personalDataBean.setTopMargin(DensityUtils.dp2px(getContext(), 20.0F));
            dataList.add(personalDataBean);
        }

    }

  
  

    // ════════════════════════════════════════════════════════════════
    // 通知
    // ════════════════════════════════════════════════════════════════


    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Asks the host activity to reload, then shows the last tags picked in the editor in the
        // footer.
        if (id == R.ViewIds.EVENT_UPDATE_USER_INFO) {
            notifyActivityRefresh();
            adapter.updateFooter(selectedTags);
        } else if (id == 2022) {
            // Notification 2022 carries a list position; only a GalleryItem at that slot is
            // removed, never the AddItem.
            if (args != null && args.length != 0) {
                int pos = (int) args[0];
                if (galleryItems.get(pos) instanceof GalleryItem) {
                    removeGalleryItem((GalleryItem) galleryItems.get(pos));
                }
            }
        }else if (id == 1986) {
            // Notification 1986 must carry an Integer request code of 100 and a JSON string;
            // anything else is ignored.
            if (args == null || args.length < 2) {
                return;
            }
            if (!(args[0] instanceof Integer) || !(args[1] instanceof String)) {
                return;
            }
            int requestCode = (Integer) args[0];
            if(requestCode!=100) {
                return;
            }
            String socialTagsJson = (String) args[1];
            if (TextUtils.isEmpty(socialTagsJson)) {
                return;
            }
            List<AlbumImageItem> albumList = null;
            // A parse failure leaves albumList null, which onAlbumImagesPicked ignores.
            try {
                albumList = AppUtils.gson.fromJson(socialTagsJson, FeedActionChecker.ALBUM_LIST_TYPE);
            } catch (Throwable ignore) {
            }
            onAlbumImagesPicked(albumList);
        }
 else if (id == 2268) {
            if (args == null && args.length < 2 && args[0] == null && args[1] == null) {
                return;
            }
            // The upload succeeded, so the item is added as uploaded, the list scrolls to the end
            // and the remaining upload count drops, never below zero.
            addGalleryItem((String) args[0],true,(String) args[1]);
            if (recyclerView != null) {
                recyclerView.scrollToPosition(galleryItems.size() - 1);
            }
            if (coverImage != null) {
                if (coverImage.canUploadImage > 0) {
                    coverImage.canUploadImage--;
                }
            }
            // 上传成功，处理队列中下一张
            uploadNextPending();
        } else if (id == 1978) {
            if (args == null && args.length < 1 && args[0] == null) {
                return;
            }
            // Adds the image as not uploaded, with status "4" and no imageId.
            addGalleryItem((String) args[0],false,"");
            // 继续处理队列中下一张
            uploadNextPending();
        }
    }



    /**
     * Only a PersonalAnchorSpaceActivity host can reload; any other host is left alone.
     */
    public final void notifyActivityRefresh() {
        if (getActivity() == null || !(getActivity() instanceof PersonalAnchorSpaceActivity)) {
            return;
        }
        ((PersonalAnchorSpaceActivity) getActivity()).reloadPageData();
    }


   /**
    * The LoadingView is created once and reused; it is detached from any earlier parent before
    * addView, since Android throws if a child that still has a parent is added.
    */
   public void showLoadingView() {
        if (loadingView == null) {
            loadingView = new LoadingView(getActivity());
            loadingView.setOnReloadListener(this);
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //顶部留出header高度
        lp.topMargin = dpToPx(48);
       lp.gravity =Gravity.CENTER;
        loadingView.setLayoutParams(lp);
        ViewParent parent = loadingView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(loadingView);
        }
        loadingView.showLoading();
        contentFrame.addView(loadingView);
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onReload() {

    }

    /**
     * 将dp值转换为px值
     */
    public int dpToPx(int dp) {
        float scale =getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }



    /**
     * The own space always counts as having tags, so the tag section shows even when it is empty;
     * needs spaceBean to be non-null.
     */
    public final boolean hasSocialTags() {
        if (isSelfSpace()) {
            return true;
        } else {
            return !(spaceBean.getAnchorInfoBean() == null || spaceBean.getAnchorInfoBean().getSocialTagList() == null || spaceBean.getAnchorInfoBean().getSocialTagList().size() <= 0);
        }
    }

    /**
     * The listener holds the fragment through a WeakReference and drops callbacks once it is
     * collected.
     */
    public final void compressAndUpload(AlbumImageItem item) {
        if (uploader == null) {
            uploader = new UploadManager();
            final WeakReference<GalleryUploadFragment> ref = new WeakReference<>(this);
            uploader.setListener(new UploadManager.UploadListener() {
                @Override
                public void onCompressed(CompressResult result, AlbumImageItem item2) {
                    GalleryUploadFragment fragment = ref.get();
                    if (fragment == null) return;
                    String dir = UploadManager.getUploadDir(getActivity());
                    if (result.getPath().contains(dir)) {
                        uploadedPaths.add(result.getPath());
                    }
                    fragment.handleClippedImage(result.getPath());
                }

                @Override
                public void onCompressFailed(AlbumImageItem item2) {
                    GalleryUploadFragment fragment = ref.get();
                    if (fragment == null) return;
                    if (avatarMode) {
                        NotificationCenter.getInstance().notifyObservers(1979, "图像上传失败");
                    } else {
                        NotificationCenter.getInstance().notifyObservers(1978, item2.path);
                    }
                }

                @Override
                public void onUploaded(UploadResult result, CompressResult compressResult) {
                }

                @Override
                public void onUploadFailed(CompressResult compressResult) {
                }
            });
        }
        // Uses the application context from AppHelper, not the fragment's.
        uploader.compressImage(AppHelper.context, item);
    }

    /**
     * The result comes back as request code 101; in gallery mode each launch gets the next
     * reset_index value.
     */
    public final void startPhotoClip(Uri uri) {
        clipIntent = new Intent(getContext(), PhotoClipActivity.class);
        clipIntent.setData(uri);
        if (avatarMode) {
            clipIntent.putExtra("source", "avatar");
        } else {
            clipIntent.putExtra("source", "gallery");
            clipIntent.putExtra("reset_index", resetIndex++);
        }
        startActivityForResult(clipIntent, 101);
    }


    /**
     * The position is taken from galleryItems, but the list passed on leaves out AddItem; the two
     * agree because AddItem can only be last.
     */
    public final void openGalleryPreview(GalleryItem item) {
        GalleryPreviewIntent intent = new GalleryPreviewIntent();
        int position = galleryItems.indexOf(item);
        intent.setPosition(position);
        ArrayList<GalleryItem> images = new ArrayList<>();
        for (Object temp : galleryItems) {

            if (temp instanceof GalleryItem) {
                images.add((GalleryItem) temp);
            }
        }
        intent.setImageUrls(images);
        intent.setIsSelf(isSelfSpace());

        QXRoute.toGalleryPreviewActivity(getContext(), intent);
    }

    @Override
    public void onGalleryItemLongPress(GalleryItem item) {
        openGalleryPreview(item);
    }

    /**
     * Removing a picked item frees one upload slot and restores AddItem when fewer than six
     * entries remain.
     */
    @Override
    public void onGalleryItemPicked(GalleryItem item) {
        if (galleryItems.remove(item)) {
            if (coverImage != null) {
                coverImage.canUploadImage++;
            }
            if (galleryItems.size() == 0 || (galleryItems.size() < 6 && !(galleryItems.get(Math.max(galleryItems.size() - 1, 0)) instanceof AddItem))) {
                galleryItems.add(new AddItem());
            }
            adapter.refreshHeader();
        }

    }

    // ════════════════════════════════════════════════════════════════
    // 公开方法
    // ════════════════════════════════════════════════════════════════
    public void setSpaceBean(PersonalSpaceBean spaceBean) {
        if (getContext() == null || spaceBean == this.spaceBean) {
            return;
        }
        this.spaceBean = spaceBean;
        boolean isLogin=ServiceConfig.getInstance().getConSource().getUserId().equals(spaceBean.getAnchorInfoBean().getUserId());
        presenter.loadCovers(spaceBean.getAnchorInfoBean().getUserId(),isLogin?"":"3");
    }
    public final void handleClippedImage(String imagePath) {
        File f = new File(imagePath);
        // Returns when the file is missing or fails the feed image size check. In gallery mode the
        // next queued image is started first.
        if (!f.exists() || !FeedPublisher.checkImageSize(f.length())) {
            if (!avatarMode) {
                uploadNextPending();
            }
            return;
        }
        // Stores the path in ParamSigningWrapper.tagKey before the upload starts.
        ParamSigningWrapper.tagKey = imagePath;
        Bitmap bm = BitmapFactory.decodeFile(imagePath);

        // Avatar mode keeps the bitmap, covers the content with the loading overlay and uploads
        // the file as a portrait using the auth token.
        if (avatarMode) {
            avatarBitmap = bm;
            showLoadingView();
            showLoading("更新中");
            UploadManager.uploadPortrait2(ServiceConfig.getInstance().getConSource().getAuthToken(), imagePath);

        } else {
            // An image that cannot be decoded is skipped and the next queued image is started.
            if (bm == null) {
                uploadNextPending();
                return;
            }
            // With more than five entries the last one, the AddItem when present, is dropped and
            // the queue and count are cleared; for example 5 photos plus AddItem lose the AddItem,
            // this upload becomes the sixth and the remaining queued images are discarded.
            if (galleryItems.size()>5){
                galleryItems.remove(galleryItems.size() - 1);
                pendingAlbumImages.clear();
                albumImageCount = 0;
            }
            adapter.notifyDataSetChanged();
            // The base64 image goes to the presenter; success comes back through onImageUploaded
            // as notification 2268.
            presenter.uploadImage(imagePath, BitmapUtils.bitmapToBase64(bm), false);
        }
        // Only the latest decoded bitmap is kept, in both avatar and gallery mode.
        bitmaps.clear();
        bitmaps.add(bm);
    }

    /**
     * Empty or null lists are ignored; avatar mode clips only the first image.
     */
    public final void onAlbumImagesPicked(List<AlbumImageItem> album) {

        if (album == null || album.size() == 0) {
            return;
        }
        if (avatarMode) {
            startPhotoClip(Uri.fromFile(new File(album.get(0).path)));
        } else {
            pendingAlbumImages.addAll(album);
            // albumImageCount tracks the queue size plus the image in flight, which pickImageSource
            // adds to the visible gallery count.
            albumImageCount = pendingAlbumImages.size() + (compressing ? 1 : 0);
            // When an image is already in flight, its 2268 or 1978 notification picks up the new
            // queue entries.
            if (!compressing) {
                uploadNextPending(); // 启动流水线
            }
        }
    }

    /**
     * Each pass takes the first queued file that exists, showing a toast for and dropping each
     * missing one; for example [missing, b, c] shows a toast for the missing file, starts b and
     * sets the count to 1+1 = 2.
     */
    public final void uploadNextPending() {
        if (pendingAlbumImages != null && pendingAlbumImages.size() > 0) {

            // ── 检查下一张图有效性
            AlbumImageItem item = null;
            for (Iterator<AlbumImageItem> iterator = pendingAlbumImages.iterator(); iterator.hasNext(); ) {
                item = iterator.next();
                if (FileUtils2.pathExists(item.path)) {
                    iterator.remove();
                    break;
                } else {
                    ToastHelper.showText(item.path + " 不存在");
                    iterator.remove();
                    item = null;
                }
            }

            // Every entry was missing, so the pipeline goes idle.
            if (item == null) {
                compressing = false;
                albumImageCount = 0;
                return;
            }
            compressAndUpload(item);
            compressing = true;
            albumImageCount = pendingAlbumImages.size() + 1;
        } else {
            compressing = false;
            albumImageCount = 0;
        }
    }

    // ════════════════════════════════════════════════════════════════
    // 图片处理
    // ════════════════════════════════════════════════════════════════
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An album result without data cannot be used and is dropped.
        if (data == null && requestCode == 100) {
            return;
        }

        switch (requestCode) {
            case 105:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                // The intent data is not read; the capture is found through TempImageUtils, and in
                // gallery mode it joins the same queue as album picks.
                String imagePath = TempImageUtils.getTempImagePath(getContext());
                if (avatarMode) {
                    startPhotoClip(Uri.fromFile(new File(imagePath)));
                } else {
                    List<AlbumImageItem> imageList = new ArrayList<AlbumImageItem>();
                    imageList.add(new AlbumImageItem(imagePath));
                    onAlbumImagesPicked(imageList);
                }
                break;
            case 100: // 选图返回 → 跳转裁切
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // Uses the returned URI and falls back to the "IMAGE_PATH" extra when it is null.
                cameraUri = data.getData();
                if (cameraUri == null) {
                    cameraUri = Uri.parse(data.getStringExtra("IMAGE_PATH"));
                }
                clipIntent = new Intent(getContext(), PhotoClipActivity.class);
                clipIntent.setData(cameraUri);
                if (avatarMode) {
                    clipIntent.putExtra("source", "avatar");
                } else {
                    clipIntent.putExtra("source", "gallery");
                    clipIntent.putExtra("reset_index", resetIndex++);
                }
                startActivityForResult(clipIntent, 101);
                break;
            case 101: // 裁切返回 → 处理图片
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                if (data == null) {
                    return;
                }
                // The clip screen returns the clipped file path under "image_uri_cliped".
                handleClippedImage(data.getStringExtra("image_uri_cliped"));
                break;
            case 110:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                if (data == null) {
                    return;
                }
                // Joins the k values of the chosen tags with commas, for example tags a and b give
                // "a,b", and sends that string with code 210.
                String socialTagsJson = data.getExtras().getString("selected_tag");
                if (TextUtils.isEmpty(socialTagsJson)) {
                    return;
                }
                selectedTags = AppUtils.gson.fromJson(socialTagsJson, new TypeToken<List<KVPair>>() {
                }.getType());
                String tagsNameStr = "";
                for (KVPair tag : selectedTags) {
                    if (!TextUtils.isEmpty(tagsNameStr)) {
                        tagsNameStr = tagsNameStr + ",";
                    }
                    tagsNameStr = tagsNameStr + tag.k;
                }
                UserInfoUpdater.updateUserByCode(tagsNameStr, 210);
                break;
        }
    }

    /**
     * Compares the current user id with the anchor's; spaceBean and its anchor info must be
     * non-null.
     */
    public final boolean isSelfSpace() {
        return ServiceConfig.getInstance().getConSource().getUserId().equals(spaceBean.getAnchorInfoBean().getUserId());
    }

    /**
     * Detaching the presenter keeps late results from reaching this fragment after its views are
     * released.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView = null;
        refreshView = null;
        layoutManager = null;
        adapter = null;
        spaceBean = null;
        presenter.detachView();
    }

    /**
     * Each id registered here has to be removed in unRegisterNotifications, or the singleton
     * NotificationCenter keeps calling this fragment.
     */
    @Override
    public void registerNotifications() {
        super.registerNotifications();
        NotificationCenter.getInstance().addObserver(this, R.ViewIds.EVENT_UPDATE_USER_INFO);
        NotificationCenter.getInstance().addObserver(this, 1986);
        NotificationCenter.getInstance().addObserver(this, 2268);
        NotificationCenter.getInstance().addObserver(this, 1978);
        NotificationCenter.getInstance().addObserver(this, 2022);
    }

    @Override
    public void unRegisterNotifications() {
        super.unRegisterNotifications();
        NotificationCenter.getInstance().removeObserver(this, R.ViewIds.EVENT_UPDATE_USER_INFO);
        NotificationCenter.getInstance().removeObserver(this, 1986);
        NotificationCenter.getInstance().removeObserver(this, 2268);
        NotificationCenter.getInstance().removeObserver(this, 1978);
        NotificationCenter.getInstance().removeObserver(this, 2022);
    }

    /**
     * A null result returns early and leaves coverImage null, which blocks gallery picking.
     */
    @Override
    public void onCoverImageLoaded(UserCoverImage userCoverImage ) {
        coverImage=userCoverImage;
        if (coverImage==null){
            return;
        }


        // The server list replaces the local entries only when it is non-null.
        List<GalleryItem> cover = userCoverImage.userCoverImageList;
        if(cover!=null) {
            if (galleryItems.size()!=0){
                galleryItems.clear();
            }
            galleryItems.addAll(cover);
        }

        // 只有自己的空间显示添加按钮
        if (galleryItems.size() == 0 || (galleryItems.size() < 6 && !(galleryItems.get(Math.max(galleryItems.size() - 1, 0)) instanceof AddItem))) {
            // The AddItem is appended only on the user's own space.
            if(isSelfSpace()){
                galleryItems.add(new AddItem());
            }

        }

       buildDataList();
       adapter.setData(dataList, spaceBean, isSelfSpace());
       adapter.notifyDataSetChanged();
       // Gives the adapter the live galleryItems reference and this fragment as its gallery
       // callback.
       adapter.setExtras(galleryItems, this);
    }

    @Override
    public void onProfileUpdated(UserEditProfileEntity entity, String place) {
    }

    @Override
    public void onTypeSelected(String type) {
    }

    /**
     * Every later footer click on the adapter opens the social tag editor with this config.
     */
    @Override
    public void onPersonInfoLoaded(PersonInfoConfEntity personInfoConfEntity) {
        adapter.setClickListener(new Refreshable() {
            @Override
            public void refresh() {
                openSocialTagEditor(personInfoConfEntity);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rv_with_status_view;
    }

    /**
     * Takes no arguments; data arrives later through setSpaceBean.
     */
    public static GalleryUploadFragment newInstance() {
        return new GalleryUploadFragment();
    }
}
