/*
 * Full-screen image gallery that reads a list of images and a start position from its launch
 * intent, shows them in a ViewPager, and keeps a "n/total" label and a row of dot indicators in
 * step with the page shown. The current page is tracked in three fields (position, pageIndex,
 * currentIndex) that onPageSelected sets to the same value. The save action loads the current
 * image through ImageHelper on a background thread, copies the loaded file into the download root
 * under a random-prefixed name and hands it to MediaScanUtils. The delete action, shown only for
 * the owner's items, removes the current image, dispatches its index through NotificationCenter
 * and rebuilds the pager and indicators. onCreate must call initViews before loadIntentData,
 * because loading uses the adapter, pager and indicator layout that initViews creates.
 */
package com.iqiyi.ishow.usercenter.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import app.account2.LantaRenDialogs;
import app.base2.BasePageActivity;
import app.widget.DensityUtils;
import app.download4.DownloadManager2;
import app.download4.DownloadUtils;
import app.gallery.GalleryPagerAdapter;
import app.imageresize.ImageLoadCallback;
import app.notify.NotificationCenter;
import app.popup2.Popup;
import app.progress.ProgressListener;
import app.util4.StatusBarUtil;
import app.util4.ToastHelper;

import com.iqiyi.ishow.beans.GalleryItem;
import com.iqiyi.ishow.core.aroute.intent.GalleryPreviewIntent;
import com.iqiyi.ishow.imagePreview.zoomable.QXZoomableDraweeView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.FlexLinearLayout;

import image3.ImageHelper;

import calritec.MenuDialogFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import media.MediaScanUtils;

public class GalleryPreviewActivity extends BasePageActivity implements NotificationCenter.Observer, ViewPager.OnPageChangeListener, ProgressListener {
    public TextView indicatorText;

    public ViewPager viewPager;

    public AppCompatImageView backButton;

    public AppCompatImageView moreButton;

    public FlexLinearLayout indicatorLayout;

    public GalleryPagerAdapter pagerAdapter;

    /**
     * Index of the shown image, used by saveImage and the "n/total" label; clamped to 0 when the
     * intent gives an index outside the list.
     */
    public int position;

    public ArrayList<GalleryItem> imageList;

    /**
     * Tag of the page selected last, which onPageSelected uses to find that page's view and reset
     * its zoom before moving on.
     */
    public int pageIndex;

    public MenuDialogFragment menuDialog;

    /**
     * Index that the delete action removes from imageList.
     */
    public int currentIndex;

    /**
     * Taken from the intent; when false, updateMoreButton always hides the more button, whatever
     * the item's status.
     */
    public boolean isSelf;

    @Override
    public void showGlobalDialog(int type, Object... objs) {
        LantaRenDialogs.showDialog(this, objs);
    }

    @Override
    public void unRegisterNotifications() {

    }

    @Override
    public void onStart2() {
        // Dismisses any menu still showing so the new one does not stack on top of it.
        if (menuDialog != null && menuDialog.isAdded() && menuDialog.isVisible()) {
            menuDialog.dismissAllowingStateLoss();
        }
        List<Popup> menuItems = new ArrayList<>();
        final int color = R.color.color_007aff;
        // Builds a one-item menu whose only entry runs saveImage.
        Popup popup = new Popup("保存", new Popup.ClickHandler() {
            @Override
            public void onClick() {
                saveImage();
            }
        }, color);
        menuItems.add(popup);
        menuDialog = new MenuDialogFragment(menuItems);
        menuDialog.setTextColorRes(color);
        // The dialog is shown only while the activity is not finishing.
        if (!isFinishing()) {
            menuDialog.show(getSupportFragmentManager(), MenuDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public void onStop2() {

    }

    /**
     * Returns 0 after copying the whole file in 1024-byte chunks, or -1 if opening, reading or
     * writing throws; try-with-resources closes both streams on either path.
     */
    public int copyFile(String sourcePath, String destPath) {
        try (InputStream input = new FileInputStream(sourcePath);
             OutputStream output = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[1024];

            int read;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // bytes actually read.
            while ((read = input.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }

            input.close();
            output.close();
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public final void saveImage() {
        // Does nothing for an empty list or a position past its end, so imageList.get(position)
        // below cannot go out of range.
        if (imageList.size() == 0 || position >= imageList.size()) {
            return;
        }
        // The load and copy run off the UI thread; ImageHelper is called with a null ImageView, so
        // only the callback's imageFile is used.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageHelper.loadImage(null, imageList.get(position).imageUrl, new ImageLoadCallback() {
                    @Override
                    public void onImageLoadSuccess(ImageView imageView, String finalUrl, File imageFile) {
                        try {
                            URL url = new URL(finalUrl);
                            // 获取文件名，包括后缀名
                            String filename = new File(url.getFile()).getName();
                            // Prefixing a random UUID to the URL's file name keeps repeated saves
                            // of the same image from overwriting each other; for "a.jpg" the
                            // target becomes the root dir joined with "<uuid>a.jpg".
                            String dst = DownloadUtils.joinPathRaw(DownloadManager2.getShared().getRootDir(), UUID.randomUUID().toString() + filename, false);
                            if (copyFile(imageFile.getAbsolutePath(), dst) != 0) {
                                ToastHelper.showText("保存出错");
                                return;
                            }
                            MediaScanUtils.scanFile(GalleryPreviewActivity.this,dst);
                            ToastHelper.showText("保存成功");
                        } catch (Exception ex) {
                            // Any exception, such as a malformed finalUrl, is reported to the user
                            // with its text.
                            ToastHelper.showText("保存出错：" + ex.toString());
                        }
                    }

                    // A failed load shows no message and saves nothing.
                    @Override
                    public void onImageLoadFailed(ImageView imageView, String finalUrl) {

                    }
                });
            }
        }).start();
    }

    public final void initViews() {
        indicatorText = (TextView) findViewById(R.id.ll_gift_indicator);
        indicatorLayout = (FlexLinearLayout) findViewById(R.id.picture_indicator);
        viewPager = (ViewPager) findViewById(R.id.preview_view_pager);
        moreButton = (AppCompatImageView) findViewById(R.id.more_iv);
        backButton = (AppCompatImageView) findViewById(R.id.back_iv);
        // The adapter is created empty here; loadIntentData fills it later.
        pagerAdapter = new GalleryPagerAdapter();
        pagerAdapter.setListener(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteMenu();
            }
        });
    }

    /**
     * Adds one dot per image and sets the layout's width to count*5 + count*4 dp converted to
     * pixels; for 3 images that is 27 dp.
     */
    public final void setupIndicators(int count) {
        indicatorLayout.setHorizontalSpace(4);
        indicatorLayout.setVerticalSpace(4);
        for (int i = 0; i < count; i++) {
            ImageView img = new ImageView(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            img.setLayoutParams(params);
            // Each dot gets a drawable from getDrawable, which updateIndicatorSelection later
            // switches by level.
            img.setImageDrawable(getDrawable(R.drawable.page_indicator_image));
            indicatorLayout.addView(img);
        }
        final int width = DensityUtils.dp2px(this, count * 5 + count * 4);
        ViewGroup.LayoutParams params = indicatorLayout.getLayoutParams();
        params.width = width;
        indicatorLayout.setLayoutParams(params);
    }

    /**
     * Reads position, isSelf and the image list from the intent, clamps position, fills the
     * adapter and then builds the indicators; a null intent leaves an empty list and the previous
     * position.
     */
    public final void loadIntentData() {
        GalleryPreviewIntent intent = parseIntent(getIntent(), GalleryPreviewIntent.class);
        if (intent != null) {
            position = intent.getPosition();
            isSelf = intent.isSelf();
        }
        // The list is reused and cleared rather than replaced, so it starts empty on every load.
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        imageList.clear();
        if (intent != null) {
            imageList.addAll(intent.getImageUrls());
        }
        if (imageList != null && !imageList.isEmpty()) {
            // An out-of-range start falls back to the first image: position 5 or -1 with 3 images
            // both become 0.
            if (position >= imageList.size() || position < 0) {
                position = 0;
            }
            currentIndex = position;
            pagerAdapter.setItems(this, imageList);
            // Posted so that the label and the jump to the start page run after the adapter's
            // pages are attached; false makes the jump without animation.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    indicatorText.setText((position + 1) + "/" + pagerAdapter.getCount());
                    viewPager.setCurrentItem(position, false);
                }
            });
            updateMoreButton(position);
        } else {
            // With no images the pager gets an empty list; setupIndicators(0) adds no dots and
            // updateIndicatorSelection returns at once because childCount 0 is not greater than
            // position.
            pagerAdapter.setItems(this, new ArrayList<>());
        }
        setupIndicators(imageList.size());
        updateIndicatorSelection(position);
    }

    /**
     * Ignores an index with no matching dot.
     */
    public void removeIndicatorAt(int index) {
        int childCount = indicatorLayout.getChildCount();
        if (childCount <= index) {
            return;
        }
        indicatorLayout.removeViewAt(index);
    }

    /**
     * Hides the more button when the item's status equals "0" or the gallery is not the user's
     * own; an index past the list leaves the button as it was.
     */
    public final void updateMoreButton(int position) {
        if (position >= imageList.size()) {
            return;
        }
        if (TextUtils.equals(imageList.get(position).status, "0")) {
            moreButton.setVisibility(View.INVISIBLE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }
        if (!isSelf) {
            moreButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets drawable level 1 on the selected dot and 0 on all others; an index with no matching dot
     * leaves every dot unchanged.
     */
    public final void updateIndicatorSelection(int selected) {
        int childCount = indicatorLayout.getChildCount();
        if (childCount <= selected) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            ImageView img = (ImageView) indicatorLayout.getChildAt(i);
            if (i == selected) {
                img.getDrawable().setLevel(1);
            } else {
                img.getDrawable().setLevel(0);
            }
        }
    }

    public final void showDeleteMenu(){
        if (menuDialog != null && menuDialog.isAdded() && menuDialog.isVisible()) {
            menuDialog.dismissAllowingStateLoss();
        }
        List<Popup> menuItems = new ArrayList<>();
        final int color = R.color.color_007aff;
        Popup popup = new Popup("删除", new Popup.ClickHandler() {
            @Override
            public void onClick() {
                // The item is removed before its index is dispatched, so observers get the index
                // of the removed item while the list already holds one fewer item.
                imageList.remove(currentIndex);
                // tell observers which photo was deleted
                NotificationCenter.getInstance().dispatch(2022, currentIndex);
                removeIndicatorAt(currentIndex);
                // Deleting the last remaining image closes the screen.
                if (imageList.isEmpty()) {
                    finish();
                } else {
                    // When the removed item was at the end, the index moves back to the new last
                    // item: with 3 images, deleting index 2 leaves size 2 and index 1.
                    if (currentIndex >= imageList.size()) {
                        currentIndex = imageList.size() - 1;
                        position = currentIndex;
                        pageIndex = currentIndex;
                    }
                    // Setting the list again makes the pager show the shortened list.
                    pagerAdapter.setItems(GalleryPreviewActivity.this, imageList);
                    indicatorText.setText((position + 1) + "/" + imageList.size());
                    updateIndicatorSelection(position);
                    updateMoreButton(currentIndex);
                }
            }
        }, color);
        menuItems.add(popup);
        menuDialog = new MenuDialogFragment(menuItems);
        menuDialog.setTextColorRes(color);
        if (!isFinishing()) {
            menuDialog.show(getSupportFragmentManager(), MenuDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_preview);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setLightMode(this);
        initViews();
        loadIntentData();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Resets the zoom of the page being left, found by its pageIndex tag, before pageIndex is
     * overwritten with the new page.
     */
    @Override
    public void onPageSelected(int position) {
        View curView = viewPager.findViewWithTag(pageIndex);
        if ((curView != null) && (curView instanceof QXZoomableDraweeView)) {
            ((QXZoomableDraweeView) curView).resetZoom();
        }
        // All three index fields are kept equal to the selected page.
        pageIndex = position;
        this.position = position;
        currentIndex = position;
        indicatorText.setText((position + 1) + "/" + imageList.size());
        updateIndicatorSelection(this.position);
        updateMoreButton(position);
    }
}
