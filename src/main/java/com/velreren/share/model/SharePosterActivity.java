/*
 * Shows a share poster screen built from the extras in a ShareBean, and turns it into an image
 * that is sent to a chosen social channel. onCreate checks the intent bundle, sizes the views and
 * builds the channel row. It then fills the texts, QR code and poster image, either at once or
 * after SharePosterModel fetches the missing poster data. Every text, QR code, icon and poster
 * image is set on two view sets, the on-screen one and a share_ prefixed one. On a channel tap,
 * the share_poster_layout ScrollView is drawn to a bitmap off the UI thread, saved to a path, and
 * passed to the handler for that channel on the UI thread.
 */
package com.velreren.share.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.velreren.baselib.utils.StringCodec;
import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;

import app.share.ShareDeliver;
import app.share.ShareQualityDeliver;

import share2.PosterLoadCallback;
import share2.PosterLoader;
import share2.SharePosterModel;
import share2.ShareResultTransfer;

import share.channel.QqShareChannel;
import share.channel.WeixinShareHandler;
import share.channel.WeiboShareChannel;

import java.util.ArrayList;
import java.util.List;

import share3.ShareChannels;
import share3.ShareThread;
import share3.ShareUtils;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.widget.QYTips;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.module.icommunication.Callback;

import app.log3.Logger2;
import app.model.Segment;
import share.ui.ShareAdapter;
import share.ui.SpaceItemDecoration;
import sharelog.ShareLog;
import ui.toast.ToastHelper;
import network.NetworkUtils;
import device.DisplayUtils;
import device.DisplayUtils;
import app.orientation.OrientationLocker;
import imaging.BitmapEffects;

public class SharePosterActivity extends Activity implements View.OnClickListener {
    private final static String TAG = "SharePosterActivity--->";

    private final static String POST_IMG = "post_img";

    /**
     * Holds the poster data read from the intent; onCreate replaces it with the bean returned by
     * requestPosterData when the poster extras are missing. Every setUpView helper reads its share
     * bundle.
     */
    public ShareBean shareBean;
    /**
     * Keeps the last channel bean given to sharePoster so that onRequestPermissionsResult can
     * retry the share with it.
     */
    public ShareBean channelShareBean;
    public View llLoading;
    public View rlRoot;
    /**
     * The on-screen poster image is sized 132dp narrower than the screen, while shareIvPoster
     * below takes the full screen width.
     */
    public QiyiDraweeView ivPoster;
    public QiyiDraweeView shareIvPoster;
    /**
     * The last rendered share_poster_layout bitmap, written on the job-queue thread by sharePoster
     * and reused on a permission retry.
     */
    public Bitmap postBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle shareBundle = null;
        if (intent != null) {
            shareBundle = intent.getBundleExtra("bundle");
        }
        if (shareBundle == null) {
            finish();
            ShareQualityDeliver.sendErrorPingback(shareBean, 2, "poster", "bundle_null");
            return;
        }
        // The bundle needs ShareBean's class loader, or getParcelable could not rebuild the
        // parcelled bean.
        shareBundle.setClassLoader(ShareBean.class.getClassLoader());
        shareBean = shareBundle.getParcelable("bean");
        if (shareBean == null || shareBean.getShareBundle() == null) {
            Logger2.error(TAG, "sharePoster share bundle is null");
            ShareQualityDeliver.sendErrorPingback(shareBean, 2, "poster", "share_bundle_null");
            finish();
            return;
        }
        // Tablets are held in portrait, because the poster sizes below are computed from the
        // current screen width.
        if (ShareUtils.isTablet(this)) {
            OrientationLocker.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.share_activity_poster);
        // Layout work that needs no poster data runs before the data check, so the channel row and
        // sizes are ready even while requestPosterData is still pending.
        initLayout();
        if (SharePosterModel.hasPosterData(shareBean)) {
            setUpView();
        } else {
            // Poster extras are missing, so they are requested first; setUpView runs only on
            // success, and a failure reports data_null with the cause and closes the screen.
            SharePosterModel.requestPosterData(true, shareBean, new Callback<ShareBean>() {
                @Override
                public void onSuccess(ShareBean data) {
                    shareBean = data;
                    setUpView();
                }

                @Override
                public void onFail(Object data) {
                    ShareQualityDeliver.sendErrorPingback(shareBean, 2, "poster", "data_null" + data);
                    finish();
                }
            });
        }
    }

    /**
     * Order matters only in that initView must come first, since the later steps use ivPoster and
     * shareIvPoster found there.
     */
    public final void initLayout() {
        initView();
        addPlatforms();
        setDraweeViewSize(ivPoster, 132);
        setDraweeViewSize(shareIvPoster, 0);
        loadUserIcon();
    }

    public final void initView() {
        ivPoster = (QiyiDraweeView) findViewById(R.ViewIds.content_poster_img);
        shareIvPoster = (QiyiDraweeView) findViewById(R.ViewIds.share_content_poster_img);
        llLoading = findViewById(R.ViewIds.ll_poster_loading);
        rlRoot = findViewById(R.ViewIds.poster_root_view);
        findViewById(R.ViewIds.tv_cancel).setOnClickListener(this);
    }

    /**
     * Needs shareBean with a non-null share bundle, which onCreate checks or requestPosterData
     * supplies. The pingback with 1 marks a completed setup, in contrast to the 2 sent on each
     * failure path.
     */
    public final void setUpView() {
        bindTexts();
        applyTextBackground();
        setBottomTextBackground();
        loadQrCode();
        loadPosterImage();
        ShareQualityDeliver.sendErrorPingback(shareBean, 1, "poster", "");
    }

    public final void addPlatforms() {
        RecyclerView rcvPlatforms = (RecyclerView) findViewById(R.ViewIds.rcv_platforms);
        ShareBean tempShareBean = new ShareBean();
        // The five channel keys offered here are fixed; buildShareItems has a case for each of
        // them, and it drops any other key that getFullChannels returns.
        String channelList = "wechat,wechatpyq,qq,qqsp,xlwb";
        tempShareBean.setCustomizedSharedItems(channelList.split(","));
        List<String> platforms = ShareChannels.getFullChannels(this, tempShareBean);
        ShareAdapter shareAdapter = new ShareAdapter(this, buildShareItems(platforms));
        // The spacing is derived from the count after filtering, so the gaps spread the returned
        // items across the screen width.
        final int space = calcItemSpacing(platforms.size());
        rcvPlatforms.addItemDecoration(new SpaceItemDecoration(space, platforms.size()));
        shareAdapter.setNightMode(true);
        shareAdapter.setBackgroundRes(R.drawable.share_item_bg_poster);
        rcvPlatforms.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rcvPlatforms.setAdapter(shareAdapter);
        shareAdapter.setItemClickListener(new ShareAdapter.OnShareItemClickListener() {
            @Override
            public void onShareItemClick(Segment segment) {
                ShareDeliver.sendPingbackFromFields("half_ply", "poster_share",
                        ShareUtils.getChannelStatName(segment.getName()), "20", "");
                ShareBean tempShareBean = new ShareBean();
                tempShareBean.setChannel(segment.getName());
                tempShareBean.setPlatform(segment.getName());
                ShareResultTransfer.getInstance().setPlatform(segment.getName());
                sharePoster(tempShareBean);
            }
        });
    }

    /**
     * Maps each key to its title string and dark icon, in the order given; unknown keys are
     * skipped without error.
     */
    public final List<Segment> buildShareItems(List<String> platforms) {
        List<Segment> shareEntries = new ArrayList<>();
        for (String platform : platforms) {
            switch (platform) {
                case "wechat":
                    shareEntries.add(new Segment("wechat", R.string.sns_title_weixin_friends,
                            R.drawable.share_login_wx_dark_new));
                    break;
                case "wechatpyq":
                    shareEntries.add(new Segment("wechatpyq", R.string.sns_title_weixin_friendsquan,
                            R.drawable.share_login_pyq_dark_new));
                    break;
                case "qq":
                    shareEntries.add(new Segment("qq", R.string.sns_title_qq,
                            R.drawable.share_login_qq_dark_new));
                    break;
                case "qqsp":
                    shareEntries.add(new Segment("qqsp", R.string.sns_title_qzone,
                            R.drawable.share_login_qzone_dark_new));
                    break;
                case "xlwb":
                    shareEntries.add(new Segment("xlwb", R.string.sns_title_weibo,
                            R.drawable.share_login_sina_dark_new));
                    break;
                default:
            }
        }
        return shareEntries;
    }

    /**
     * The gaps split the width left after 40dp of margins and a 50dp cell per item. For example, a
     * 1080px screen at density 3 with five items gives 1080 − 120 − 750 = 210 and 210 / 4 = 52px.
     * Counts of 0 or 1 return 0, which also avoids dividing by zero. A crowded row whose gap would
     * be zero or less falls back to 4dp.
     */
    public final int calcItemSpacing(int dataCount) {
        int space = 0;
        if (dataCount > 1) {
            int width = DisplayUtils.getScreenWidth(this)
                    - DisplayUtils.dip2px(this, 40f)
                    - DisplayUtils.dip2px(this, 50f) * dataCount;
            space = width / (dataCount - 1);
            if (space <= 0) {
                space = DisplayUtils.dip2px(this, 4f);
            }
        }
        return space;
    }

    /**
     * The same bundle keys fill both view sets, so the share_ copy that sharePoster renders shows
     * the same texts as the screen.
     */
    public final void bindTexts() {
        String keyTitle = "post_title";
        String keyRank = "post_rank";
        String keyDescribe = "post_describe";
        String keyTips = "post_tips";
        bindCustomText(R.ViewIds.poster_title, keyTitle);
        bindCustomText(R.ViewIds.poster_rank, keyRank);
        bindCustomText(R.ViewIds.poster_describe, keyDescribe);
        bindCustomText(R.ViewIds.poster_tips, keyTips);
        bindCustomText(R.ViewIds.share_poster_title, keyTitle);
        bindCustomText(R.ViewIds.share_poster_rank, keyRank);
        bindCustomText(R.ViewIds.share_poster_describe, keyDescribe);
        bindCustomText(R.ViewIds.share_poster_tips, keyTips);
        String userName = getUserName();
        String channelData = getChannelData();
        String actorData = getActorData();
        bindText(R.ViewIds.poster_username, userName);
        bindText(R.ViewIds.poster_tag, channelData);
        bindText(R.ViewIds.poster_actor, actorData);
        bindText(R.ViewIds.share_poster_username, userName);
        bindText(R.ViewIds.share_poster_tag, channelData);
        bindText(R.ViewIds.share_poster_actor, actorData);
    }

    public final String getUserName() {
        String postUserName = ShareBizHelper.getPassportUserName();
        // A fixed fallback name replaces the passport name when StringCodec.q reports it, and the
        // fixed suffix below is appended in either case.
        if (StringCodec.q(postUserName)) {
            postUserName = "你的好友";
        }
        postUserName = postUserName + " 倾情推荐";
        return postUserName;
    }

    public final String getChannelData() {
        String postChannel = shareBean.getShareBundle().getString("post_channel", "");
        String postType = shareBean.getShareBundle().getString("post_type", "");
        String postEpisodes = shareBean.getShareBundle().getString("post_episodes", "");
        String sep = " · ";
        // Parts are joined with " · ", and the separator after channel or type is left out when
        // StringCodec.q reports that part. Since the episodes part has no separator after it, an
        // absent post_episodes gives "A · B · ", and the check below trims that to "A · B".
        String data = postChannel + (StringCodec.q(postChannel) ? "" : sep) + postType +
                (StringCodec.q(postType) ? "" : sep) + postEpisodes;
        if (data.endsWith(sep)) {
            data = data.substring(0, data.length() - sep.length());
        }
        return data;
    }

    public final String getActorData() {
        ArrayList<String> stringArrayList = shareBean.getShareBundle().getStringArrayList("post_actors");
        String data = "";
        // With no post_actors list the result is "" and bindText then decides visibility. A list
        // such as A, B gives the prefix followed by "A/B".
        if (stringArrayList != null) {
            String actor = "主演: ";
            data = actor + TextUtils.join("/", stringArrayList);
        }
        return data;
    }

    public final void bindText(int viewId, String data) {
        TextView tv = (TextView) findViewById(viewId);
        // A view is only ever hidden here and never made visible again, which relies on each text
        // being bound once per screen.
        if (StringCodec.q(data)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(data);
        }
    }

    public final void bindCustomText(int viewId, String dataKey) {
        String data = shareBean.getShareBundle().getString(dataKey, "");
        bindText(viewId, data);
    }

    public final void applyTextBackground() {
        final String postTune = "post_tune";
        final String defaultColor = "#00000000";
        View mBottomTextContainer = findViewById(R.ViewIds.rl_poster_text);
        View shareBottomTextContainer = findViewById(R.ViewIds.share_rl_poster_text);
        // The post_tune value is the colour of the lower stops, and the transparent default keeps
        // the background invisible when the key is absent. A value that Color.parseColor rejects
        // is logged, and colorEnd stays 0, which is also fully transparent.
        String tuneString = shareBean.getShareBundle().getString(postTune, defaultColor);
        int colorEnd = 0;
        try {
            colorEnd = Color.parseColor(tuneString);
        } catch (IllegalArgumentException e) {
            ShareLog.log(TAG, "load : ", "parseColorError " + e + " color is " + tuneString);
        }
        int colorStart = Color.TRANSPARENT;
        // GradientDrawable defaults to a top-to-bottom direction, so the container fades in from
        // transparent at the top to the full colour from the middle down. One drawable instance is
        // set on both containers.
        int[] colors = new int[]{colorStart, colorEnd, colorEnd};
        GradientDrawable gd = new GradientDrawable();
        gd.setColors(colors);
        mBottomTextContainer.setBackground(gd);
        shareBottomTextContainer.setBackground(gd);
    }

    public final void setBottomTextBackground() {
        final float radius = 8f;
        View mBottomTextContent = findViewById(R.ViewIds.rl_content_bottom_text);
        if (mBottomTextContent == null) {
            return;
        }
        GradientDrawable background = new GradientDrawable();
        float radiusBig = DisplayUtils.dip2px(this, radius);
        background.setColor(Color.WHITE);
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the bottom corners are rounded by 8dp.
        float[] radii = new float[]{0f, 0f, 0f, 0f, radiusBig, radiusBig, radiusBig, radiusBig};
        background.setCornerRadii(radii);
        mBottomTextContent.setBackground(background);
    }

    public final void loadQrCode() {
        final String postCode = "post_code";
        String mBarCode = shareBean.getShareBundle().getString(postCode, "");
        // The post_code value (empty when absent) is turned into a QR bitmap by ShareUtils, and
        // the same bitmap is set on both QR views.
        Bitmap qrCode = ShareUtils.createQrCode(mBarCode);
        ImageView mQrView = (ImageView) findViewById(R.ViewIds.poster_qr);
        ImageView shareQrView = (ImageView) findViewById(R.ViewIds.share_poster_qr);
        mQrView.setImageBitmap(qrCode);
        shareQrView.setImageBitmap(qrCode);
    }

    public final void loadPosterImage() {
        showLoading();
        String postImageUrl = shareBean.getShareBundle().getString(POST_IMG);
        // A blank URL returns with the loading view still shown, since only the blur step in
        // blurBackground hides it.
        if (ShareUtils.isBlank(postImageUrl)) {
            ShareLog.log(TAG, "mPosterImageUrl is null ,so show error");
            return;
        }
        ShareLog.log(TAG, "postImageUrl is : ", postImageUrl);
        loadImage(postImageUrl);
    }

    public final void setDraweeViewSize(QiyiDraweeView draweeView, int offsetDp) {
        final float radius = 8f;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = draweeView.getLayoutParams();
        int ivWidth = dm.widthPixels;
        // Width is the screen width minus offsetDp, with a 2:3 width-to-height ratio. For example,
        // 1080px at density 3 with 132dp gives 1080 − 396 = 684 wide and 684 × 3 / 2 = 1026 high,
        // while an offset of 0 gives 1080 × 1620.
        int imageWidth = ivWidth - DisplayUtils.dip2px(this, offsetDp);
        int imageHeight = imageWidth * 3 / 2;
        params.width = imageWidth;
        params.height = imageHeight;
        draweeView.setLayoutParams(params);
        draweeView.setScaleType(ImageView.ScaleType.FIT_START);
        // 圆角处理
        float corner = DisplayUtils.dip2px(this, radius);
        RoundingParams roundingParams = new RoundingParams();
        // Fresco takes these radii as top-left, top-right, bottom-right and bottom-left, so only
        // the top corners are rounded. A new hierarchy is built when the view has none, so that
        // the rounding always has one to attach to.
        roundingParams.setCornersRadii(corner, corner, 0f, 0f);
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        if (hierarchy == null) {
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
            hierarchy = builder.build();
        }
        hierarchy.setRoundingParams(roundingParams);
        draweeView.setHierarchy(hierarchy);
    }

    public final void loadImage(final String imageUrl) {
        // Without a network it returns at once, leaving the loading view visible and loading no
        // poster.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ShareLog.log(TAG, "network is not available,so show error page");
            return;
        }
        showLoading();
        PosterLoader.loadPoster(this, imageUrl, new PosterLoadCallback() {
            @Override
            public void onError(String msg) {
                QYTips.dismissDialog();
                ShareLog.log(TAG, "load : ", imageUrl, "is error ,so show error page");
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // The share copy gets the loaded bitmap directly, while the on-screen view loads
                // the same URL through its own drawee pipeline. The bitmap is then sent to be
                // blurred into the page background.
                if (ivPoster == null) {
                    return;
                }
                shareIvPoster.setImageBitmap(bitmap);
                ivPoster.setImageURI(imageUrl);
                updatePosterBitmap(bitmap);
            }
        });
    }

    public final void updatePosterBitmap(final Bitmap bitmap) {
        // The blur runs on the share thread so that scaling and blurring stay off the UI thread;
        // blurBackground posts its results back.
        ShareBizHelper.runOnShareThread(new Runnable() {
            @Override
            public void run() {
                blurBackground(bitmap);
            }
        });
    }

    public final void loadUserIcon() {
        ImageView imageView = (ImageView) findViewById(R.ViewIds.poster_user_icon);
        final ImageView shareImageView = (ImageView) findViewById(R.ViewIds.share_poster_user_icon);
        final String userIconUrl = ShareBizHelper.getPassportApi().getUserIcon();
        // When StringCodec.q reports the icon URL, nothing loads and both icon views keep what the
        // layout gave them. A failed load is likewise ignored.
        if (StringCodec.q(userIconUrl)) {
            return;
        }
        PosterLoader.loadPoster(this, userIconUrl, new PosterLoadCallback() {
            @Override
            public void onError(String msg) {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // The bitmap is cropped to a circle once, and that one circular bitmap is shared
                // by both icon views.
                Bitmap mUserIcon = BitmapEffects.toCircle(bitmap);
                imageView.setImageBitmap(mUserIcon);
                shareImageView.setImageBitmap(mUserIcon);
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.ViewIds.tv_cancel) {
            finish();
        }
    }

    public final void sharePoster(ShareBean bean) {
        showHandlingDialog();
        // The bean is kept in a field so that a later onRequestPermissionsResult can redo the
        // share.
        channelShareBean = bean;
        final ScrollView scrollView = (ScrollView) findViewById(R.ViewIds.share_poster_layout);
        // The ScrollView is drawn on the job queue, then the saved bitmap is shared from the same
        // thread. startShareInternal hops back to the UI thread for the channel call.
        ShareThread.runInJobQueue(new Runnable() {
            @Override
            public void run() {
                postBitmap = saveScrollView(scrollView);
                startShare(SharePosterActivity.this, bean, postBitmap);
            }
        });
    }

    //保存可滑动的控件
    public final Bitmap saveScrollView(ScrollView scrollView) {
        // The bitmap height is the sum of the children's heights, not the ScrollView's visible
        // height, so content scrolled out of view is captured too. The views must already be laid
        // out, because Bitmap.createBitmap throws IllegalArgumentException for a zero width or
        // height.
        int h = 0;
        //获取scrollview实际高度
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            View childView = scrollView.getChildAt(i);
            h += childView.getHeight();
        }
        // create the bitmap
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw the view to canvas
        scrollView.draw(canvas);
        return bitmap;
    }

    public final void startShare(final Context context, final ShareBean bean, final Bitmap bitmap) {
        startShareInternal(context, bean, bitmap);
    }

    public final void startShareInternal(final Context context, final ShareBean bean, final Bitmap bitmap) {
        // The rendered poster is saved through ShareUtils.saveImageToGallery, and the returned
        // path is handed to the channel as its image. The share type is set to 3.
        String bitmapPath = saveBitmapToPath(bitmap);
        bean.setChannelImgUrlOrPath(bitmapPath);
        bean.setChannelShareType(3);
        ShareResultTransfer.getInstance().
                setResultListener(new ShareBean.IonShareResultListener() {
                    @Override
                    public void onShareResult(int result, String msg, String platform) {
                        // Only result code 1 closes the poster screen; any other result leaves it
                        // open for another try.
                        if (result == 1) {
                            SharePosterActivity.this.finish();
                        }
                    }
                });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The wechat and wechatpyq keys go to WeixinShareHandler, and qq and qqsp go to
                // QqShareChannel. Every other platform, which among the five offered keys means
                // xlwb, goes to WeiboShareChannel.
                if ("wechat".equals(bean.getPlatform()) ||
                        "wechatpyq".equals(bean.getPlatform())) {
                    WeixinShareHandler weixinShareHandler = new WeixinShareHandler();
                    weixinShareHandler.shareWithDialog(context, bean);
                } else if ("qq".equals(bean.getPlatform()) ||
                        "qqsp".equals(bean.getPlatform())) {
                    QqShareChannel qqShareChannel = new QqShareChannel();
                    qqShareChannel.shareToQq(context, bean);
                } else {
                    WeiboShareChannel weiboShareChannel = new WeiboShareChannel();
                    weiboShareChannel.shareInternal(context, bean);
                }
                cancelHandlingDialog();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final int requestCodePermission = 100;
        // Only request code 100 is handled. A grant (0, PackageManager.PERMISSION_GRANTED) reruns
        // startShareInternal with the stored channelShareBean and postBitmap, and any other result
        // shows a write-failure toast. An empty result array, as on a cancelled request, does
        // nothing.
        if (requestCode == requestCodePermission) {
            if (grantResults.length <= 0) {
                return;
            }
            if (grantResults[0] == 0) {
                showHandlingDialog();
                startShareInternal(this, channelShareBean, postBitmap);
            } else {
                ToastHelper.showToastResId(this, R.string.share_sdcard_write_fail);
            }
        }
    }

    public final void showHandlingDialog() {
        ShareUtils.showLoadingDialog(this, getString(R.string.share_handing_image));
    }

    public final String saveBitmapToPath(Bitmap bitmap) {
        return ShareUtils.saveImageToGallery(this, bitmap);
    }

    public final void blurBackground(Bitmap bmp) {
        final float radius = 3f;
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Matrix matrix = new Matrix();
        // The image is scaled to a fixed 160 × 90 whatever its aspect. For example, 1080 × 1620 is
        // scaled by 160/1080 and 90/1620. The small size keeps the blur cheap, since it only
        // serves as a background.
        final int vScale = 160;
        final int uScale = 90;
        matrix.postScale((float) vScale / width, (float) uScale / height);
        Bitmap mbmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
        final Bitmap blurred = BitmapEffects.blur(this, mbmp, DisplayUtils.dip2px(this, radius));
        //模糊效果附加颜色覆盖
        BitmapEffects.tint(blurred, 0xCC1C1B1B);
        // View changes must run on the UI thread, because this method runs on the share thread
        // from updatePosterBitmap. Setting the background here is the only place the loading view
        // is hidden.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QYTips.dismissDialog();
                BitmapDrawable drawable = new BitmapDrawable(getResources(), blurred);
                rlRoot.setBackground(drawable);
                hideLoading();
            }
        });
    }

    public final void hideLoading() {
        // The display pingback is sent only from here, that is, only after a poster has loaded and
        // been blurred.
        ShareBizHelper.sendPingback("21", shareBean.getRpage(), "poster_share", "");
        llLoading.setVisibility(View.GONE);
    }

    public final void showLoading() {
        llLoading.setVisibility(View.VISIBLE);
    }

    public final void cancelHandlingDialog() {
        // It posts to the UI thread so that callers on any thread can use it;
        // Activity.runOnUiThread runs the action at once when already on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareUtils.dismissLoadingDialog();
            }
        });
    }
}
