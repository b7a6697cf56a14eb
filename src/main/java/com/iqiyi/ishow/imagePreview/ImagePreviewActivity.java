/*
 * Shows a full-screen pager of images that are passed in through static storage on
 * ImagePreviewIntent. In publish mode the user can pick up to maxSelectNum images; in album mode
 * the current image can be saved into the download root. readIntent must run before initViews,
 * setupPager and updateIndicator, because they read the type, button text and start position it
 * fills in. A badge shows the current image's 1-based place in selectedImages. In publish mode,
 * finish writes the selection back whichever button closed the screen.
 */
package com.iqiyi.ishow.imagePreview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.ishow.beans.imagePreview.ImageItem;
import com.iqiyi.ishow.consume.gift.view.GiftPagerIndicator;
import com.iqiyi.ishow.core.aroute.intent.ImagePreviewIntent;
import com.iqiyi.ishow.imagePreview.zoomable.QXZoomableDraweeView;
import com.iqiyi.ishow.liveroom.R;

import app.base2.BasePageActivity;
import app.common.util.ThrottledClickListener;
import app.imagepreview.ImagePreviewAdapter;
import app.imageresize.ImageLoadCallback;
import app.notify.NotificationCenter;
import app.progress.ProgressListener;
import app.download4.DownloadManager2;
import app.download4.DownloadUtils;
import util.StatusBarHelper;
import app.util4.ToastHelper;
import app.account2.LantaRenDialogs;
import feed.FeedPublisher;
import image3.ImageHelper;
import media.MediaScanUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ImagePreviewActivity extends BasePageActivity implements ViewPager.OnPageChangeListener, ProgressListener, NotificationCenter.Observer {
    /**
     * The type values choose which controls initViews shows; the result codes equal Android's
     * Activity.RESULT_CANCELED (0) and RESULT_OK (-1).
     */
    public static final int PREVIEW_ABLUM = 1001;
    public static final int PREVIEW_PUBLISH_IMAGE = 1002;
    public static final int RESULT_CANCELED = 0;
    public static final int RESULT_RESULT_OK = -1;
    public ImagePreviewAdapter previewAdapter;
    public ViewPager viewPager;

    public AppCompatTextView selectNumView; // 图片选中按钮上显示的序号
    public AppCompatTextView finishButton; // 完成按钮
    public GiftPagerIndicator pageIndicator;

    public List<ImageItem> imageItems = new ArrayList<>();

    public List<ImageItem> selectedImages = new ArrayList<>();
    public String btnText;
    /**
     * The page on screen; onPageSelected updates it, and the select toggle, the save action and
     * the indicator read it.
     */
    public int position;
    public int type;
    /**
     * Holds the page shown before the latest change, so onPageSelected can find that page's view
     * and reset its zoom.
     */
    public int currentPage;
    /**
     * Default cap, replaced by the intent value when an intent is parsed.
     */
    public int maxSelectNum = 9;


    @Override
    public void onProgressStart() {

    }

    @Override
    public void onProgressStop() {
        // Publish mode stays open here; other modes close with a cancelled result.
        if (type == PREVIEW_PUBLISH_IMAGE) {
            return;
        }
        setResult(RESULT_CANCELED);
        finish();

    }

    @Override
    public void finish() {
        // The selection is saved before super.finish, so back, finish and progress-stop exits all
        // hand it back in publish mode.
        if (type == PREVIEW_PUBLISH_IMAGE) {
            ImagePreviewIntent.saveSelectedImages(selectedImages);
        }
        super.finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        StatusBarHelper.setTransparent(this);
        StatusBarHelper.setImmersive(this);
        readIntent();

        initViews();
        setupPager();
        updateIndicator();
        finishButton.setEnabled(selectedImages.size() > 0);
    }

    public final void readIntent(){
        // With no parsed intent the defaults stay, and type 0 matches neither mode, so initViews
        // hides both the function bar and the save button.
        ImagePreviewIntent intent = parseIntent(getIntent(), ImagePreviewIntent.class);
        if(intent != null){
            position = intent.getPosition();
            type = intent.getType();
            maxSelectNum = intent.getMaxSelectNum();
            btnText = intent.getBtnTxt();
        }
        imageItems.addAll(ImagePreviewIntent.getImageItems());
        selectedImages.addAll(ImagePreviewIntent.getSelectedImages());
        // An out-of-range start index falls back to the first page, e.g. position 7 with 5 images
        // becomes 0.
        if (position < 0 || position >= imageItems.size()) {
            position = 0;
        }

        // Only the item list is cleared after copying; the stored selection is left for finish to
        // overwrite.
        ImagePreviewIntent.clearImageItems();
    }

    public final void setupPager() {
        previewAdapter = new ImagePreviewAdapter();
        previewAdapter.setItems(this, imageItems);
        previewAdapter.setListener(this);
        viewPager.setAdapter(previewAdapter);
        viewPager.setCurrentItem(position);
        // Sets the badge for the starting page directly rather than waiting for a page-change
        // callback.
        updateSelectNum(position);
    }


    /**
     * remove returns true if the image was already selected, which makes this a deselect;
     * deselecting is always allowed. Selecting requires the file to exist,
     * FeedPublisher.checkImageSize to accept its length, and fewer than maxSelectNum picks, e.g.
     * with a cap of 9 a tenth pick only shows a toast.
     */
    public final void toggleSelectAt(int pos) {
        if (pos < 0 || pos >= imageItems.size()) return;
        ImageItem imageItem = imageItems.get(pos);
        boolean exist = selectedImages.remove(imageItem);
        if (!exist) {
            File targetFile = new File(imageItem.path);
            if (!targetFile.exists() || !FeedPublisher.checkImageSize(targetFile.length())) {
                return;
            }
            if (selectedImages.size() >= maxSelectNum) { // 图片选中最大数量
                ToastHelper.showText(getString(R.string.album_choose_max, maxSelectNum));
                return;
            }
            selectedImages.add(imageItem);
            imageItem.isSelect = true;
        } else {
            imageItem.isSelect = false;
        }
        // Only the current page's badge is refreshed; deselecting shifts the numbers of later
        // picks, which other pages show when they are next selected.
        updateSelectNum(pos);
        finishButton.setEnabled(selectedImages.size() > 0);

    }

    public final void updateIndicator() {
        int count = previewAdapter.getCount();
        // Dots appear only for 1 to 9 pages; an empty pager or one with 10 or more pages hides
        // them.
        if (count > 0 && count < 10) {
            pageIndicator.setVisibility(View.VISIBLE);
            pageIndicator.updateIndicator(count, position);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
    }

    public final void updateSelectNum(int pos) {
        if (pos < 0 || pos >= imageItems.size()) {
            selectNumView.setText("");
            selectNumView.setSelected(false);
            return;
        }
        ImageItem imageItem = imageItems.get(pos);
        // The badge number is the image's place in pick order, e.g. the third image picked shows
        // "3"; indexOf matches images using ImageItem.equals.
        int index = selectedImages.indexOf(imageItem);
        if (index == -1) {
            selectNumView.setText("");
            selectNumView.setSelected(false);
        } else {
            selectNumView.setText(String.valueOf(index + 1));
            selectNumView.setSelected(true);
        }
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // 重置上一页图片的缩放
        View view = viewPager.findViewWithTag(currentPage);
        // Looks up the previous page's view by its position tag before currentPage moves on, so
        // the image being left returns to normal scale.
        if (view instanceof QXZoomableDraweeView) {
            ((QXZoomableDraweeView) view).resetZoom();
        }
        updateSelectNum(i);
        currentPage = i;
        position = i;
        updateIndicator();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onSafeClick(View view) {
            if (view == null) {
                return;
            }
            int id = view.getId();
            if (id == R.id.btn_back) {
                setResult(RESULT_CANCELED);
                finish();
            } else if (id == R.id.btn_finish) {
                setResult(RESULT_RESULT_OK);
                finish();
            } else if (id == R.id.fl_pic_selector) {
                toggleSelectAt(position);

            }else if(id == R.id.btn_save){
                saveImage();

            }
        }
    };

    /**
     * Returns 0 on success and -1 if opening, reading or writing throws; it copies 1 KB at a time
     * until read returns no more bytes.
     */
    public int copyFile(String oldPath, String newPath) {
        try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
             FileOutputStream fs = new FileOutputStream(newPath)) {
            int enread;
            byte[] buffer = new byte[1024];
            while ((enread = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, enread);
            }
            inStream.close();
            fs.close();
        } catch (Exception e) {
            return -1;
        }
        return 0;
    }

    /**
     * Empty lists and out-of-range positions return without starting a thread.
     */
    public final void saveImage(){
        if (imageItems.size() == 0) {
            return;
        }
        if (position >= imageItems.size()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // position is read when the thread runs rather than when save was tapped; the
                // callback passes the loaded file, which is copied out.
                ImageHelper.loadImage(null, imageItems.get(position).path, new ImageLoadCallback() {
                    @Override
                    public void onImageLoadSuccess(ImageView imageView, String url, File file) {
                        try {
                            // A url that is not a well-formed URL makes this throw, which ends in
                            // the error toast.
                            URL tempurl = new URL(url);
                            String filename = new File(tempurl.getFile()).getName();
                            String absPath = file.getAbsolutePath();
                            // The UUID prefix keeps repeated saves from overwriting each other,
                            // e.g. a url ending in "b.jpg" saves as a random UUID followed by
                            // "b.jpg".
                            String target = DownloadUtils.joinPathRaw(DownloadManager2.getShared().getRootDir(), UUID.randomUUID().toString() + filename, false);
                            if (copyFile(absPath, target) != 0) {
                                throw new IOException(target);
                            }
                            // Scanning the new file makes it visible to the device's media
                            // library.
                            MediaScanUtils.scanFile(ImagePreviewActivity.this, target);
                            ToastHelper.showText("保存成功");
                        } catch (Exception exc) {
                            ToastHelper.showText("保存出错：" + exc.toString());
                        }
                    }

                    @Override
                    public void onImageLoadFailed(ImageView imageView, String url) {

                    }
                });
            }
        }).start();

    }


    public final void initViews() {
        pageIndicator = findViewById(R.id.ll_gift_indicator);
        viewPager = findViewById(R.id.preview_view_pager);
        selectNumView = findViewById(R.id.tv_pic_select_num);
        finishButton = findViewById(R.id.btn_finish);

        viewPager.addOnPageChangeListener(this);
        if (!TextUtils.isEmpty(btnText)) {
            finishButton.setText(btnText);
        }
        finishButton.setOnClickListener(clickListener);
        findViewById(R.id.btn_back).setOnClickListener(clickListener);
        findViewById(R.id.fl_pic_selector).setOnClickListener(clickListener);
        findViewById(R.id.btn_save).setOnClickListener(clickListener);
        // The selection bar appears only in publish mode and the save button only in album mode;
        // other types hide both.
        findViewById(R.id.fl_function).setVisibility(type == PREVIEW_PUBLISH_IMAGE ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_save).setVisibility(type == PREVIEW_ABLUM ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showGlobalDialog(int type, Object... args) {
        LantaRenDialogs.showDialog(this, args);
    }

    @Override
    public void unRegisterNotifications() {

    }
}
