/*
 * Runs a full-screen matching screen that moves between three states (matching, success and fail),
 * each with its own avatar layout, center image, bottom text and animations. Every state change is
 * posted to StateHandler and applied by updateState, which first stops the previous state's
 * animations and then rebuilds the views in a fixed order. startMatch sends the match request, and
 * its reply fills chatMatchInfo, whose anchor icons then pop into up to six header slots 800 ms
 * apart. The outcome comes later as a notification whose signal payload is parsed into
 * matchResult. On success, the end of the enter animation finishes the screen and may open a chat
 * with the matched user.
 */
package com.iqiyi.ishow.chat;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.ishow.beans.chat.ChatMatchInfo;
import com.iqiyi.ishow.beans.chat.ChatMatchResult;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.ChatIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.view.ImageCircleView;
import com.melmetor.imcenter.model.MessageEntity;
import com.melmetor.imcenter.signal.UserSignalEntity;

import app.account2.ServiceConfig;
import app.account2.LantaRenDialogs;
import outcome.ApiResponse;
import app.base2.BasePageActivity;
import app.widget.DensityUtils;
import image3.ImageHelper;
import json.GsonHolder;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.notify.NotificationCenter;
import app.cache2.PreloadManager;

import imageloader.ImageLoader2;
import imageloader.ImageTarget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.widget.DensityUtils;
import app.util4.NetworkUtils;
import app.util4.StatusBarUtil;
import app.util4.ToastHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as an observer for key 2295 in onCreate, so match outcomes pushed through
 * NotificationCenter reach didReceivedNotification.
 */
public class ChatMatchActivity extends BasePageActivity implements NotificationCenter.Observer {
    public ImageCircleView anchorAvatar;
    public ImageCircleView otherAvatar;

    public SimpleDraweeView heartImage;
    public SimpleDraweeView circleImage;

    public SimpleDraweeView matchResultImage;
    public TextView matchDescText;

    public TextView matchButton;

    public View tacitLayout;
    public TextView tacitText;

    public View avatarLayout;

    public SimpleDraweeView bkImage;
    public SimpleDraweeView matchBkImage;
    public SimpleDraweeView starImage1;
    public SimpleDraweeView starImage2;

    public ImageCircleView headerAvatar1;
    public ImageCircleView headerAvatar2;
    public ImageCircleView headerAvatar3;
    public ImageCircleView headerAvatar4;
    public ImageCircleView headerAvatar5;
    public ImageCircleView headerAvatar6;

    public final int stateMatching = 0;
    public final int stateSuccess = 1;
    public final int stateFail = 2;
    /**
     * Defaults to 0, which equals stateMatching, so back or the left button before the first state
     * message is handled still calls terminateMatch.
     */
    public int state;

    /**
     * Created in onCreate before initView, because initView calls startMatch, which posts state
     * messages through it.
     */
    public StateHandler handler;

    public ChatMatchInfo chatMatchInfo = null;
    /**
     * Number of header avatars still to load, capped at 6; each avatar message decrements it and
     * uses it as an index from the end of the anchor list.
     */
    public int matchedCount;

    /**
     * Queue of header slots that is consumed from the front, one slot per avatar message.
     */
    public List<ImageCircleView> headerViews = new ArrayList<>();
    /**
     * Every animator started for the current state, so that cancelAnimations can end them all on a
     * state change or on destroy.
     */
    public List<Animator> animators = new ArrayList<>();
    public ChatMatchAnimator animHelper;

    public ChatMatchResult matchResult;

    /**
     * -1 means the width has not been read yet; updateState fills it before any layout code or
     * image listener divides or centers by it.
     */
    public int screenWidth = -1;

    public boolean notificationsRegistered = false;
    /**
     * Cleared by back or the left button during success so that the enter animation's end listener
     * finishes without opening the chat; startMatch sets it again.
     */
    public boolean shouldOpenChat = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chat_match);
        StatusBarUtil.setStatusBarColor(this, R.color.white);

        // Both helpers must exist before initView, because initView starts a match, and
        // updateState uses animHelper and handler.
        animHelper = new ChatMatchAnimator();
        handler = new StateHandler();
        registerNotifications();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops queued animation and state messages and ends the tracked animators, so no later
        // state update touches views of a destroyed screen.
        cancelAnimations();
    }

    /**
     * In success the screen stays until the enter animation ends, and only the chat opening is
     * cancelled; in matching the server is told to stop first; in fail the screen just closes.
     */
    public void onLeftButtonClicked(View v) {
        if (state == stateSuccess) {
            shouldOpenChat = false;
            return;
        }

        if (state == stateMatching) {
            terminateMatch();
        }

        finish();
    }

    /**
     * Uses the preloaded background only if a path is cached; an empty path leaves bkImage without
     * an image.
     */
    public final void loadBackground() {
        String imgPath = PreloadManager.INSTANCE.getImagePath("xl_chat_match_bg.png");
        if (!TextUtils.isEmpty(imgPath)) {
            Uri uri;
            if (imgPath.indexOf("http") == -1){
                imgPath = "file://" + imgPath;
                uri = Uri.parse(imgPath);
            }
            else {
                uri = Uri.parse(imgPath);
            }
            // Passing the old controller lets Fresco reuse it instead of building a fresh one for
            // the same view.
            AbstractDraweeController ctr = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .setOldController(bkImage.getController()).build();
            bkImage.setController(ctr);
        }
    }

    @Override
    public void didReceivedNotification(int key, Object... param) {
        super.didReceivedNotification(key, param);
        // Only key 2295 with a MessageEntity carrying a signal body is handled; anything else
        // returns early.
        if (key == 2295) {
            if(param == null || param.length == 0 || param[0] == null || !(param[0] instanceof MessageEntity)){
                return;
            }
            MessageEntity entity = (MessageEntity)param[0];
            if(entity.getSignalBody() == null){
                return;
            }
            UserSignalEntity signalEntity = entity.getSignalBody();
            // Only subtype "3000100" carries a match outcome, and its raw message is JSON for
            // ChatMatchResult.
            if (signalEntity.getSubtype().equals("3000100")) {
                ChatMatchResult result = GsonHolder.fromJson(signalEntity.getRawMessage(), ChatMatchResult.class);
                // Status "1" stores the result for showAnchorInfo and the chat jump; any other
                // status, or a payload that parses to null, moves the screen to fail.
                if (result != null && "1".equals(result.status)) {
                    matchResult = result;
                    // Goes through the handler so the update runs like every other state change,
                    // after any messages already queued.
                    handler.sendStateMessage(stateSuccess, 0);
                } else {
                    handler.sendStateMessage(stateFail, 0);
                }
            }
        }
    }

    //region UI

    public final void initView() {
        bkImage = findViewById(R.ViewIds.image_bk);
        matchBkImage = findViewById(R.ViewIds.image_match_bk);
        starImage1 = findViewById(R.ViewIds.image_star_1);
        starImage2 = findViewById(R.ViewIds.image_star_2);

        headerAvatar1 = findViewById(R.ViewIds.image_header_1);
        headerAvatar2 = findViewById(R.ViewIds.image_header_2);
        headerAvatar3 = findViewById(R.ViewIds.image_header_3);
        headerAvatar4 = findViewById(R.ViewIds.image_header_4);
        headerAvatar5 = findViewById(R.ViewIds.image_header_5);
        headerAvatar6 = findViewById(R.ViewIds.image_header_6);

        tacitLayout = findViewById(R.ViewIds.layout_tacit_understanding);
        tacitText = findViewById(R.ViewIds.text_tacit_understanding);

        avatarLayout = findViewById(R.ViewIds.layout_avtar);
        anchorAvatar = findViewById(R.ViewIds.icv_anchor_avtar);
        otherAvatar = findViewById(R.ViewIds.icv_other_avtar2);

        heartImage = findViewById(R.ViewIds.image_heart);
        circleImage = findViewById(R.ViewIds.image_circle);

        matchResultImage = findViewById(R.ViewIds.image_match_result);
        matchDescText = findViewById(R.ViewIds.text_match_desc);

        matchButton = findViewById(R.ViewIds.btn_match);

        // The background loads first, then the first match starts right away, with no user action.
        loadBackground();
        startMatch();

        // The button is visible only in fail, so this runs only as a retry.
        matchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMatch();
            }
        });
    }

    //切换状态 影响视图的绘制 必须按顺序调用
    public final void updateState(int targetState) {
        // Set first, because every step below reads state to pick its views, sizes and images.
        state = targetState;

        if (screenWidth == -1) {
            screenWidth = DensityUtils.getScreenWidth(this);
        }

        // Ends the previous state's animators and drops pending state and animation messages
        // before the new state starts its own.
        cancelAnimations();

        startStarAnimations();
        loadMatchImage();

        // Hides and clears the header avatars; they are queued again only when the new state is
        // matching and anchor data is present.
        resetHeaderViews();

        updateLayoutForState();
        updateResultView();
    }

    //底部描述和按钮的变化
    public final void updateResultView() {
        // A state outside the three constants leaves the image URL and text empty.
        String imgUrl = "", desc = "";
        // 96 dp wide for matching and fail, and widened to 120 dp for success.
        int imageWidth = DensityUtils.dpToPx(this, 96);

        if (state == stateMatching) {
            imgUrl = "https://img.example/fix/sc/xl_chat_match_ing@3x.png";
            desc = "正在寻找最适合你的朋友，不要着急哦~";
        } else if (state == stateSuccess) {
            imageWidth = DensityUtils.dpToPx(this, 120);
            imgUrl = "https://img.example/fix/sc/ixl_chat_match_yes@3x.png";
            desc = "找到合适的TA，快去聊聊天吧～";
        } else if (state == stateFail) {
            imgUrl = "https://img.example/fix/sc/xl_chat_match_no@3x.png";
            desc = "暂时没有找到合适的人，稍后在试试吧～";
        }

        ViewGroup.LayoutParams layoutParams = matchResultImage.getLayoutParams();
        layoutParams.width = imageWidth;
        matchResultImage.setLayoutParams(layoutParams);

        ImageHelper.displayUrl(matchResultImage, imgUrl);
        matchDescText.setText(desc);

        // The retry button is shown only after a failure and hidden during matching and success.
        if (state == stateFail) {
            matchButton.setVisibility(View.VISIBLE);
        } else {
            matchButton.setVisibility(View.GONE);
        }
    }

    //点缀星星闪烁
    public final void startStarAnimations() {
        // Both pulses are posted as animation messages, so handleMessage starts them and tracks
        // them in animators.
        Animator animator = animHelper.createPulseAnimator(starImage1);
        handler.sendAnimationMessage(animator, 0);

        Animator animator2 = animHelper.createPulseAnimator(starImage2);
        // The 400 ms offset makes the two stars pulse out of step; cancelAnimations removes this
        // message if the state changes first.
        handler.sendAnimationMessage(animator2, 400);
    }

    //头像、同心圆等变化
    public final void updateLayoutForState() {
        // Matching and fail use a 98 dp avatar; success enlarges both avatars to 138 dp.
        int avatarWidth = DensityUtils.dpToPx(this, 98);
        int avatarHeight = DensityUtils.dpToPx(this, 98);

        if (state == stateMatching) {
            heartImage.setVisibility(View.GONE);
            otherAvatar.setVisibility(View.GONE);
            tacitLayout.setVisibility(View.GONE);

            circleImage.setVisibility(View.VISIBLE);

            // The anchor avatar shows the logged-in user's icon while searching.
            loadAvatar(anchorAvatar, ServiceConfig.getInstance().getConSource().getUserIcon());
            ViewGroup.LayoutParams params = anchorAvatar.getLayoutParams();
            params.width = avatarWidth;
            params.height = avatarHeight;
            anchorAvatar.setLayoutParams(params);

            ViewGroup.LayoutParams layoutParams = avatarLayout.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                // Centers one 98 dp avatar: at density 3 on a 1080 px screen, 98 dp is 294 px,
                // giving (1080 - 294) / 2 = 393 px on each side.
                int margin = (screenWidth - DensityUtils.dpToPx(this, 98)) / 2;
                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(margin, 0, margin, 0);
                avatarLayout.setLayoutParams(layoutParams);
            }
            anchorAvatar.setVisibility(View.VISIBLE);
            // Nothing is added to animators here; cancelAnimations separately cancels any view
            // Animation set on anchorAvatar and circleImage.
            animHelper.createShakeAnimator(handler, anchorAvatar, circleImage);
        } else if (state == stateSuccess) {
            circleImage.setVisibility(View.GONE);
            tacitLayout.setVisibility(View.GONE);
            heartImage.setVisibility(View.GONE);

            anchorAvatar.setVisibility(View.VISIBLE);
            otherAvatar.setVisibility(View.VISIBLE);
            // Fills the other avatar and the tacit text from matchResult before the enter
            // animation starts.
            showAnchorInfo();

            ViewGroup.LayoutParams layoutParams = avatarLayout.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, 0, 0, 0);
                avatarLayout.setLayoutParams(layoutParams);
            }

            int avatarWidthBig = DensityUtils.dpToPx(this, 138);
            int avatarHeightBig = DensityUtils.dpToPx(this, 138);

            ViewGroup.LayoutParams params1 = anchorAvatar.getLayoutParams();
            params1.width = avatarWidthBig;
            params1.height = avatarHeightBig;
            anchorAvatar.setLayoutParams(params1);

            ViewGroup.LayoutParams params2 = otherAvatar.getLayoutParams();
            params2.width = avatarWidthBig;
            params2.height = avatarHeightBig;
            otherAvatar.setLayoutParams(params2);

            // The heart and tacit views hidden above are passed to the enter animator together
            // with the screen width; the animator is tracked so cancelAnimations can end it.
            Animator animator = animHelper.createEnterAnimator(handler, avatarLayout, heartImage, tacitLayout, screenWidth, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Runs whenever the enter animator ends, including when cancelAnimations ends
                    // it early. The activity always finishes here. The chat opens only if a result
                    // with the anchor's info arrived and neither back nor the left button cleared
                    // shouldOpenChat during the animation.
                    finish();
                    if (matchResult != null && matchResult.chat_anchor_info != null && shouldOpenChat) {
                        ChatIntent chatIntent = new ChatIntent(null, matchResult.chat_anchor_info.userId, matchResult.chat_anchor_info.userName, matchResult.chat_anchor_info.userIcon, false, false);
                        chatIntent.setShowGuidMsg(false);
                        QXRoute.toChatActivity(ChatMatchActivity.this, chatIntent);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animators.add(animator);
            animator.start();

        } else if (state == stateFail) {
            heartImage.setVisibility(View.GONE);
            otherAvatar.setVisibility(View.GONE);
            tacitLayout.setVisibility(View.GONE);
            circleImage.setVisibility(View.GONE);

            ViewGroup.LayoutParams params = anchorAvatar.getLayoutParams();
            params.width = avatarWidth;
            params.height = avatarHeight;
            anchorAvatar.setLayoutParams(params);

            ViewGroup.LayoutParams layoutParams = avatarLayout.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                int margin = (screenWidth - DensityUtils.dpToPx(this, 98)) / 2;
                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(margin, 0, margin, 0);
                avatarLayout.setLayoutParams(layoutParams);
            }
            anchorAvatar.setVisibility(View.VISIBLE);

            // The fail background was set to alpha 0 and scale 0.4 in loadMatchImage, and this
            // animator starts from those values.
            Animator animator = animHelper.createExpandAnimator(handler, avatarLayout, anchorAvatar, matchBkImage, screenWidth);
            animators.add(animator);
            animator.start();
        }
    }

    /**
     * With no description the tacit text is hidden; with no icon URL the other avatar keeps
     * whatever bitmap it last had.
     */
    public final void showAnchorInfo() {
        if (matchResult != null && !TextUtils.isEmpty(matchResult.desc)) {
            tacitText.setVisibility(View.VISIBLE);
            tacitText.setText(matchResult.desc);
        } else {
            tacitText.setVisibility(View.GONE);
        }

        if (matchResult != null && matchResult.chat_anchor_info != null
                && !TextUtils.isEmpty(matchResult.chat_anchor_info.userIcon)) {
            loadAvatar(otherAvatar, matchResult.chat_anchor_info.userIcon);
        }
    }

    /**
     * Resets the center image's alpha and scale for the state: full size for matching and success,
     * and hidden at 40% for fail so that the expand animator can grow it.
     */
    public final void loadMatchImage() {
        String url = "";

        if (state == stateMatching) {
            matchBkImage.setAlpha(1);
            matchBkImage.setScaleX(1);
            matchBkImage.setScaleY(1);
            url = "https://img.example/fix/sc/xl_chat_matching.webp";
        } else if (state == stateSuccess) {
            matchBkImage.setAlpha(1);
            matchBkImage.setScaleX(1);
            matchBkImage.setScaleY(1);
            url = "https://img.example/fix/sc/xl_chat_match_success.webp";
        } else if (state == stateFail) {
            matchBkImage.setAlpha(0);
            matchBkImage.setScaleX(0.4f);
            matchBkImage.setScaleY(0.4f);
            url = "https://img.example/fix/sc/xl_chat_match_fail.webp";
        }

        BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                // Sizes the image to the screen width and keeps its aspect ratio: a 750 x 600
                // image on a 1080 px screen gets height 1080 * 600 / 750 = 864 px.
                if (imageInfo == null) {
                    return;
                }
                int imageWidth = imageInfo.getWidth();
                int imageHeight = imageInfo.getHeight();

                ViewGroup.LayoutParams params = matchBkImage.getLayoutParams();
                params.width = screenWidth;
                params.height = screenWidth * imageHeight / imageWidth;

                // A 65 dp top margin applies to matching and success, and fail sits at the top
                // with no margin.
                int margin = DensityUtils.dpToPx(ChatMatchActivity.this, 65);
                if (state == stateFail) {
                    margin = 0;
                }
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) params).setMargins(0, margin, 0, 0);
                }
                matchBkImage.setLayoutParams(params);

                // Only the fail animation is stopped after one pass; the matching and success
                // images keep looping under auto-play.
                if (state != stateFail) {
                    return;
                }
                if (animatable == null || !AnimatedDrawable2.class.isInstance(animatable)) {
                    return;
                }
                final AnimatedDrawable2 animatedDrawable = (AnimatedDrawable2) animatable;
                final int frameCount = animatedDrawable.getFrameCount();
                // 失败动画只播放一遍，到最后一帧停止
                animatedDrawable.setAnimationListener(new BaseAnimationListener() {
                    // Reset to -1 each time the animation starts, then records the last frame that
                    // did not stop playback.
                    public int lastFrame;

                    @Override
                    public void onAnimationStart(AnimatedDrawable2 drawable) {
                        lastFrame = -1;
                    }

                    @Override
                    public void onAnimationStop(AnimatedDrawable2 drawable) {
                    }

                    @Override
                    public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                        // With 30 frames, playback stops when frame 29 is reached, so the last
                        // frame stays on screen.
                        if ((lastFrame == 0 && frameCount <= 1) || frameNumber >= frameCount - 1) {
                            animatedDrawable.stop();
                        } else {
                            lastFrame = frameNumber;
                        }
                    }
                });
            }
        };

        // An empty URL from an unknown state is still passed to Fresco.
        Uri uri = Uri.parse(url);
        AbstractDraweeController ctr = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setControllerListener(listener)
                .setOldController(matchBkImage.getController()).build();
        matchBkImage.setController(ctr);
    }

    /**
     * Called from updateState and again from the match request's reply; startMatch clears
     * chatMatchInfo, so the reset done by the matching state queues nothing until the reply
     * arrives.
     */
    public final void resetHeaderViews() {
        headerAvatar1.setVisibility(View.INVISIBLE);
        headerAvatar2.setVisibility(View.INVISIBLE);
        headerAvatar3.setVisibility(View.INVISIBLE);
        headerAvatar4.setVisibility(View.INVISIBLE);
        headerAvatar5.setVisibility(View.INVISIBLE);
        headerAvatar6.setVisibility(View.INVISIBLE);

        headerViews.clear();

        matchedCount = 0;

        // Only the matching state shows header avatars; the other states keep them hidden.
        if (state != stateMatching) {
            return;
        }

        if (chatMatchInfo != null && chatMatchInfo.listChatAnchors != null) {
            matchedCount = chatMatchInfo.listChatAnchors.size();
            // At most six anchors are shown, one per header slot.
            matchedCount = matchedCount > 6 ? 6 : matchedCount;

            // Slots fill in the order 3, 5, 1, 2, 4, 6 rather than by their numbering.
            headerViews.add(headerAvatar3);
            headerViews.add(headerAvatar5);
            headerViews.add(headerAvatar1);
            headerViews.add(headerAvatar2);
            headerViews.add(headerAvatar4);
            headerViews.add(headerAvatar6);

            for (int i = 0; i < matchedCount; i++) {
                // One avatar message per anchor, 800 ms apart: four anchors queue messages at 0,
                // 800, 1600 and 2400 ms.
                handler.sendEmptyMessageDelayed(0, i * 800);
            }
        }
    }

    /**
     * Only a loaded bitmap is applied; a failed load leaves the view's previous image.
     */
    public final void loadAvatar(ImageCircleView avatarView, String url) {
        ImageLoader2.with(this)
                .load(Uri.parse(url))
                .load(new ImageTarget() {
                    @Override
                    public void onResourceReady(Drawable resource) {

                    }

                    @Override
                    public void onBitmapReady(Bitmap bitmap, ImageLoader2.ResourceInfo resourceInfo) {
                        avatarView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {

                    }
                });
    }

    public final void loadHeaderAvatar(ImageCircleView imageView, String url) {
        ImageLoader2.with(this)
                .load(Uri.parse(url))
                .load(new ImageTarget() {
                    @Override
                    public void onResourceReady(Drawable resource) {

                    }

                    @Override
                    public void onBitmapReady(Bitmap bitmap, ImageLoader2.ResourceInfo resourceInfo) {
                        // The load can finish after the state has left matching; such late results
                        // are ignored so no bubbles appear over the success or fail layout.
                        if (state != stateMatching) {
                            return;
                        }

                        imageView.setImageBitmap(bitmap);
                        imageView.setVisibility(View.VISIBLE);

                        // Starts invisible and at zero scale so that the bubble animator can grow
                        // the avatar into view.
                        imageView.setAlpha(0f);
                        imageView.setScaleX(0f);
                        imageView.setScaleY(0f);
                        Animator animator = animHelper.createBubbleAnimator(handler, imageView);
                        animator.start();
                        animators.add(animator);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {

                    }
                });
    }

    //endregion

    //region 业务逻辑

    public void startMatch() {
        // With no network the request is skipped and the screen goes straight to fail, with a
        // toast.
        if (NetworkUtils.isNetworkDisconnected(this)) {
            handler.sendStateMessage(stateFail, 0);
            ToastHelper.showText(getString(R.string.net_not_connect));
            return;
        }
        // Each new attempt allows the chat jump again and clears the previous attempt's data.
        shouldOpenChat = true;
        handler.sendStateMessage(stateMatching, 0);

        chatMatchInfo = null;
        matchResult = null;

        ApiHolder.getInstance().getService(QXApi.class).startChatMatch().enqueue(new Callback<ApiResponse<ChatMatchInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<ChatMatchInfo>> call, Response<ApiResponse<ChatMatchInfo>> response) {
                // A successful reply only supplies the anchors for the header avatars; the match
                // outcome itself arrives later through didReceivedNotification.
                if (ResultMapper.fromResponse(response).success) {
                    chatMatchInfo = response.body().getData();
                    resetHeaderViews();
                } else {
                    ToastHelper.showText("匹配失败");
                    // A rejected or failed request moves to fail, which shows the retry button.
                    handler.sendStateMessage(stateFail, 0);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<ChatMatchInfo>> call, Throwable t) {
                ToastHelper.showText("匹配失败");
                handler.sendStateMessage(stateFail, 0);
            }
        });
    }

    /**
     * The request is fire-and-forget; callers finish the screen without waiting, and only a
     * failure shows a toast.
     */
    public void terminateMatch() {
        ApiHolder.getInstance().getService(QXApi.class).terminateChatMatch().enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (!ResultMapper.fromResponse(response).success) {
                    ToastHelper.showText("结束匹配失败");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                ToastHelper.showText("结束匹配失败");
            }
        });
    }

    //Handler 需要处理的消息有 动画Message 头像Message 和状态Message
    public class StateHandler extends Handler {
        /**
         * handleMessage drops every message once this reference is cleared.
         */
        public WeakReference<ChatMatchActivity> activityRef = new WeakReference<>(ChatMatchActivity.this);

        /**
         * The target state is boxed into obj under what 2; a delay of zero or less posts it at
         * once.
         */
        public void sendStateMessage(int state, long delayMillis) {
            Message msg = new Message();
            msg.obj = state;
            msg.what = 2;
            if (delayMillis <= 0) {
                handler.sendMessage(msg);
            } else {
                handler.sendMessageDelayed(msg, delayMillis);
            }
        }

        /**
         * The animator is carried in obj under what 1, and handleMessage tracks and starts it on
         * arrival.
         */
        public void sendAnimationMessage(Animator animator, long delayMillis) {
            Message msg = new Message();
            msg.obj = animator;
            msg.what = 1;
            if (delayMillis <= 0) {
                handler.sendMessage(msg);
            } else {
                handler.sendMessageDelayed(msg, delayMillis);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            ChatMatchActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            int what = msg.what;
            if (what == 0) {//通知加载头像
                if (state != stateMatching) {//生命周期内状态发生变化 不再加载头像
                    return;
                }

                // Pairs the next slot from the front of the queue with the anchor at index
                // matchedCount - 1: with four anchors, slots 3, 5, 1 and 2 get anchors 3, 2, 1 and
                // 0. Extra queued messages find the count at zero or below and only decrement it.
                if (matchedCount > 0) {
                    ImageCircleView headerView = headerViews.get(0);
                    headerViews.remove(0);
                    String url = chatMatchInfo.listChatAnchors.get(matchedCount - 1).userIcon;//反向排序加载
                    loadHeaderAvatar(headerView, url);
                }
                matchedCount--;
            } else if (what == 1) { //通知播放动画
                if (msg.obj == null) {
                    return;
                }
                // Added to animators before starting so that cancelAnimations can end it.
                Animator animator = (Animator) msg.obj;
                animators.add(animator);
                animator.start();
            } else if (what == 2) { //状态变化通知进行更新
                if (msg.obj == null) {
                    return;
                }
                // Unboxes the Integer that sendStateMessage stored.
                int targetState = (int) msg.obj;
                updateState(targetState);
            }
            super.handleMessage(msg);
        }
    }

    //停止动画
    public final void cancelAnimations() {
        // Only animation (1) and state (2) messages are removed. Queued avatar messages (0) stay
        // queued, and the state check in handleMessage filters them. Animation messages are
        // removed after the animators end, as their end listeners queue their next stage.
        handler.removeMessages(2);
        // Clears view Animations on the anchor avatar and circle, which are not tracked in
        // animators.
        Animation animation = anchorAvatar.getAnimation();
        if (animation != null) {
            animation.cancel();
            anchorAvatar.setAnimation(null);
        }
        animation = circleImage.getAnimation();
        if (animation != null) {
            animation.cancel();
            circleImage.setAnimation(null);
        }
        for (int i = 0; i < animators.size(); i++) {
            Animator animator = animators.get(i);
            if (animator != null && animator.isRunning()) {
                // end() rather than cancel() jumps each animator to its final values and runs its
                // end listener, which for the success enter animator finishes the screen.
                animator.end();
            }
        }
        // Cleared so the next state starts with an empty list.
        animators.clear();
        handler.removeMessages(1);
    }
    //endregion

    public void registerNotifications() {
        // Guards against adding the same observer twice.
        if (notificationsRegistered) {
            return;
        }
        notificationsRegistered = true;

        NotificationCenter.getInstance().addObserver(this, 2295);
    }

    @Override
    public void unRegisterNotifications() {
        // Removes the observer for the key added in registerNotifications.
        NotificationCenter.getInstance().removeObserver(this, 2295);
    }

    @Override
    public void showGlobalDialog(int type, Object... param) {
        // Forwards the parameters to the shared dialog helper.
        LantaRenDialogs.showDialog(this, param);
    }

    @Override
    public void onBackPressed() {
        // In success, back does not close the screen; it only stops the chat from opening, and the
        // enter animation still finishes the screen.
        if (state == stateSuccess) {
            shouldOpenChat = false;
        } else {
            if (state == stateMatching) {
                // Tells the server to stop matching before the default back handling closes the
                // screen.
                terminateMatch();
            }
            super.onBackPressed();
        }
    }
}
