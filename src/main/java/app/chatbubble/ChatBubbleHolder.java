/*
 * Renders one chat row in a recycled list and turns taps on it into app events. bindMessage resets
 * the row, then either hands off to a connection-tip helper or passes the message's content to
 * bindContent. bindContent lays out the avatar, the bubble background, the side images, the corner
 * icons, any animated emoji and the text. The text is kept as an ordered map of spans, and async
 * image loads fill in their slots later. Each async callback checks the view tag or the bound
 * content first, so results for a row that was rebound are dropped. The click handlers read the
 * bound message's JSON payload, so bindMessage must run before any tap.
 */
package app.chatbubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.iqiyi.ishow.beans.chat.ChatMessageAllContent;
import com.iqiyi.ishow.beans.chat.ChatMessageAttentionAnchor;
import com.iqiyi.ishow.beans.chat.ChatMessageConnected;
import com.iqiyi.ishow.beans.chat.ChatMessageLightHeart;
import com.iqiyi.ishow.beans.chat.ChatMessageOnlineOffline;
import com.iqiyi.ishow.beans.chat.ChatMessageOrigin;
import com.iqiyi.ishow.beans.chat.ChatMessagePublic;
import com.iqiyi.ishow.beans.chat.ChatMessageSpeak;
import com.iqiyi.ishow.beans.chat.IQXChatMessage;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.CenteredImageSpan;
import com.iqiyi.ishow.view.DimenUtils;
import com.iqiyi.ishow.view.OuterShadowSpan;

import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.action.ActionRouter;
import app.chat.ChatChannel;
import app.widget.DensityUtils;
import app.imageresize.NoOpAnimationListener;
import app.imageresize.ResizingControllerListener;
import app.log10.DrawableUtils;
import app.notify.NotificationCenter;
import app.shortvideo.PicassoCache;
import app.util4.EmotionSpans;

import connect.ConnectedTip;
import connect.ConnectingTip;

import imageloader.ImageLoader2;
import imageloader.ImageTarget;

import image3.ImageHelper;
import image3.ImageOptions;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the views of one bubble row and rebinds them on each bindMessage call, clearing state from
 * the previous message first.
 */
public class ChatBubbleHolder extends BaseViewHolder {
    public RelativeLayout chatRootLayout;
    public SimpleDraweeView avatarView;
    public RelativeLayout avatarLayout;
    public SimpleDraweeView headFrameView;
    public Context context;
    public String selfNickname = ServiceConfig.getInstance().getConSource().getNickName();
    /**
     * The currently bound message. Both click listeners and startSweepAnimation read it when they
     * run, not when they were set up.
     */
    public ChatChannel message;
    public ViewGroup commonChatRoot;
    public SimpleDraweeView leftChatImage, rightChatImage, rightTopIcon, rightBottomIcon;
    public View sweepLightView;
    /**
     * Either 0 or the last scan value passed to startSweepAnimation. The delayed sweep runnable
     * only starts the animation while this is still 1.
     */
    public int sweepStatus = 0;
    public SimpleDraweeView emotionView;
    /**
     * The content object most recently bound. Inline image callbacks compare against it by
     * identity to detect that the row was reused for another message.
     */
    public ChatMessageAllContent content;

    public ChatBubbleHolder(Context context, View itemView) {
        super(itemView);
        this.chatRootLayout = (RelativeLayout) itemView.findViewById(R.id.chatRootView);
        this.avatarView = (SimpleDraweeView) itemView.findViewById(R.id.sdvAvatar);
        this.avatarLayout = (RelativeLayout) itemView.findViewById(R.id.sdvAvatar_layout);
        this.headFrameView = (SimpleDraweeView) itemView.findViewById(R.id.sdvHeadFrame);
        this.textView = (TextView) itemView.findViewById(R.id.fragment_live_room_public_talk_content);
        this.commonChatRoot = itemView.findViewById(R.id.common_chat_root_layout);
        this.leftChatImage = itemView.findViewById(R.id.left_chat_iv);
        this.rightChatImage = itemView.findViewById(R.id.right_chat_iv);
        this.rightTopIcon = itemView.findViewById(R.id.right_top_icon);
        this.rightBottomIcon = itemView.findViewById(R.id.right_bottom_icon);
        this.sweepLightView = itemView.findViewById(R.id.fl_sweep_light);
        this.emotionView = itemView.findViewById(R.id.sdv_emotion);
        this.context = context;

        // Both listeners are set once per holder and go through the message field. A recycled row
        // therefore acts on whatever message it shows at tap time.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(context);

            }
        });
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    String content;
                    // Messages with these two ids swallow the long press: returning true consumes
                    // it without any event.
                    if (((IQXChatMessage) message.payload).messageId == 200001 || ((IQXChatMessage) message.payload).messageId == 102003) {
                        return true;
                    }
                    if (TextUtils.isEmpty(((IQXChatMessage) message.payload).messagePlainString))
                        return false;
                    // Expects a JSON payload whose op_userInfo object has a nick_name. A missing
                    // op_userInfo throws inside the try, and the press is still reported as
                    // consumed.
                    JSONObject jsonObject = new JSONObject(((IQXChatMessage) message.payload).messagePlainString);
                    JSONObject op_userInfo = jsonObject.optJSONObject("op_userInfo");
                    String nickName = op_userInfo.optString("nick_name");
                    if (TextUtils.isEmpty(nickName)) return false;
                    // For example, nick_name "Tom" produces the mention prefix "@Tom " (with a
                    // trailing space), which is dispatched as event 2136.
                    content = "@" + nickName + " ";
                    NotificationCenter.getInstance().dispatch(2136, content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * Shared by taps on the text and on the avatar. It parses the payload JSON, runs any
     * actionType found under op_info for this message's topic, and then dispatches a user event.
     * Any parse failure, including a missing op_info, is caught and ends the handler quietly.
     */
    public final void handleClick(Context context) {
        try {
            String tip = ((IQXChatMessage) message.payload).messagePlainString;
            if (TextUtils.isEmpty(tip)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(tip);
            JSONObject op_userInfo = jsonObject.optJSONObject("op_userInfo");
            String userId = op_userInfo.optString("user_id");
            String nickname = op_userInfo.optString("nick_name");
            JSONObject opinfo = jsonObject.getJSONObject("op_info");
            // op_info is keyed by topic, so only the entry matching this message's topic can
            // supply an actionType. If there is no entry, jsonObject1 is null and no action is
            // routed.
            JSONObject jsonObject1 = opinfo.optJSONObject(ChatChannel.getMsgTopic(message));
            String actionType = jsonObject1 == null ? null : jsonObject1.optString("actionType");
            if (!TextUtils.isEmpty(actionType)) {
                ActionRouter.getInstance().handleAction(context, actionType, null);
            }
            // If the rendered text mentions the local user, event 2129 is sent with the sender's
            // id and nickname. Otherwise event 2145 is sent with the sender's id alone, and only
            // when that id is non-empty.
            if (textView.getText().toString().contains("@" + selfNickname)) {
                if (!TextUtils.isEmpty(nickname))
                    NotificationCenter.getInstance().dispatch(2129, userId, nickname);
            } else {
                if (!TextUtils.isEmpty(userId)) {
                    NotificationCenter.getInstance().dispatch(2145, userId);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new circular hierarchy on each call, so every avatar bind gets its own hierarchy
     * instead of sharing one.
     */
    public final GenericDraweeHierarchy createAvatarHierarchy() {
        return GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                .setRoundingParams(new RoundingParams().setRoundAsCircle(true))
                .build();
    }

    /**
     * Returns the index of the first item whose content equals key exactly (null-safe), or -1 for
     * a null, empty or non-matching list. For example, items ["Tom", ": ", "hi"] with key ": "
     * returns 1.
     */
    public int indexOfContent(List<ChatMessageAllContent.ChatMessageItem> list, String key) {
        if (list == null || list.isEmpty()) {
            return -1;
        }
        final int size = list.size();
        for (int index = 0; index < size; index++) {
            if (TextUtils.equals(list.get(index).content, key)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Resetting content, sweepStatus and the sweep view first means late callbacks and pending
     * sweeps from the previous message see a changed state and back off.
     */
    public void bindMessage(ChatChannel message) {
        this.message = message;
        content = null;
        sweepStatus = 0;
        sweepLightView.setVisibility(View.GONE);
        sweepLightView.clearAnimation();
        switch (message.type) {
            case 200001:
                final ChatMessageOnlineOffline opMessage = (ChatMessageOnlineOffline) message.payload;
                // For this type, the roll-chat flag on the channel chooses between the rolling
                // variant of the content and the regular one.
                bindContent(message.rollChat ? opMessage.opInfo.rollChatMsg : opMessage.opInfo.chatMessageContent, message);
                break;
            case 9000002:
                // Connection-tip types write straight into textView through their helpers and skip
                // bindContent entirely.
                ConnectingTip.showConnecting(context, textView);
                break;
            case 9000003:
                ConnectedTip.showConnected(context, (ChatMessageConnected) message.payload, textView);
                break;
            default:
                // Every other type is assumed to carry an IQXChatMessage payload. Any other
                // payload class would throw a ClassCastException here.
                IQXChatMessage op = (IQXChatMessage) message.payload;
                bindContent(((IQXChatMessage.OpInfo) op.opInfo).chatMessageContent, message);
                break;

        }

    }

    /**
     * Works in a fixed order: head icon, background, side images, corner icons, content-type
     * trimming, then the text spans. It changes content.items in place, so a second bind of the
     * same object sees the already trimmed list.
     */
    public final void bindContent(final ChatMessageAllContent content, final ChatChannel chatChannel) {
        this.content = content;
        boolean isWithHeadIcon = TextUtils.isEmpty(content.publicMsgStyle) ? false : content.publicMsgStyle.equals("withHeadIcon");
        if (isWithHeadIcon) {
            bindHeadIcon(chatChannel);
        } else {
            avatarView.setVisibility(View.GONE);
            headFrameView.setVisibility(View.GONE);
            avatarLayout.setVisibility(View.GONE);
        }
        // Insertion order sets display order. Keys look like "0_text", "1_img_0", "1_img_1",
        // "2_text", so an image that loads late still lands in its own slot.
        final LinkedHashMap<String, SpannableString> spanText = new LinkedHashMap<>();
        // Fallback background, used when there is no nine-patch url or its load fails: a rounded
        // layer tinted with content.bg.color, or a translucent default, plus the standard margins
        // and padding.
        final Runnable applyCommonData = new Runnable() {
            @Override
            public void run() {
                if (commonChatRoot == null) {
                    return;
                }
                //动态染色背景颜色
                String bgColor = "#3d000000";
                // Clearing the tag stops a nine-patch load from an earlier bind from overwriting
                // this fallback when it arrives late.
                commonChatRoot.setTag(null);
                if (content.bg != null
                        && (StringUtils.isArgbHex(content.bg.color) || StringUtils.isRgbHex(content.bg.color))) {
                    DrawableUtils.setBackgroundDrawable(commonChatRoot, createCornerDrawable("#" + content.bg.color));
                    bgColor = "#" + content.bg.color;
                }
                LayerDrawable layerDrawable = (LayerDrawable) commonChatRoot.getContext().getDrawable(R.drawable.bg_dynamic_corner_8dp);
                GradientDrawable shape = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.bgDrawble);
                // bgColor is either the default or a value that passed the hex check with "#"
                // added, so parseColor gets valid input.
                shape.setColor(Color.parseColor(bgColor));
                commonChatRoot.setBackground(layerDrawable);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) commonChatRoot.getLayoutParams();
                //不同气泡样式的处理
                applyMargins(content, marginLayoutParams);
                commonChatRoot.setLayoutParams(marginLayoutParams);
                int top = commonChatRoot.getPaddingTop();
                int size = DensityUtils.dpToPx(commonChatRoot.getContext(), 8);
                // Keeps the existing vertical padding and sets 16dp on each side (twice the 8dp
                // unit).
                commonChatRoot.setPadding(size * 2, top, size * 2, top);
            }
        };
        if (content.bg != null) {
            if (!TextUtils.isEmpty(content.bg.url9png)) {
                // Margins and padding are applied now rather than in the callback, so the row has
                // its final size while the image is still loading.
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) commonChatRoot.getLayoutParams();
                applyMargins(content, marginLayoutParams);
                commonChatRoot.setLayoutParams(marginLayoutParams);
                int top = commonChatRoot.getPaddingTop();
                int size = DensityUtils.dpToPx(commonChatRoot.getContext(), 8);
                commonChatRoot.setPadding(size * 2, top, size * 2, top);
                //You must also consider the case that the view with the tag has already been recycled
                commonChatRoot.setTag(content.bg.url9png);
                Uri uri = Uri.parse(content.bg.url9png).buildUpon().appendQueryParameter("caplist", "png").build();
                ImageLoader2.with(commonChatRoot.getContext())
                        .load(uri.toString())
                        .into(new ImageTarget() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, ImageLoader2.ResourceInfo info) {
                                try {
                                    // A bitmap with a nine-patch chunk stretches as a
                                    // NinePatchDrawable. A plain bitmap is used as a simple
                                    // BitmapDrawable.
                                    if (bitmap.getNinePatchChunk() != null) {
                                        applyDrawable(new NinePatchDrawable(commonChatRoot.getResources(), bitmap,
                                                bitmap.getNinePatchChunk(), new Rect(), null), content.bg.scan);
                                    } else {
                                        applyDrawable(new BitmapDrawable(commonChatRoot.getResources(), bitmap), content.bg.scan);
                                    }
                                } catch (OutOfMemoryError e) {
                                    applyFallback();
                                } catch (Exception e) {
                                    applyFallback();
                                }

                            }

                            // Posted to the view's queue, and applied only if the tag still names
                            // this url. If the row was rebound in the meantime, nothing happens.
                            public void applyFallback() {
                                if (commonChatRoot == null) {
                                    return;
                                }
                                commonChatRoot.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (TextUtils.equals(String.valueOf(commonChatRoot.getTag()), content.bg.url9png)) {
                                            applyCommonData.run();
                                        }
                                    }
                                });
                            }

                            // Sets the drawable and then asks for the sweep light. Both run only
                            // while the tag still matches, so a reused row keeps its current
                            // background.
                            public final void applyDrawable(final Drawable drawable, final int scan) {
                                if (commonChatRoot == null) {
                                    return;
                                }
                                commonChatRoot.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (!TextUtils.equals(String.valueOf(commonChatRoot.getTag()), content.bg.url9png)) {
                                            return;
                                        }
                                        DrawableUtils.setBackgroundDrawable(commonChatRoot, drawable);
                                        startSweepAnimation(scan);
                                    }
                                });
                            }

                            @Override
                            public void onBitmapFailed(Drawable drawable) {
                                applyFallback();
                            }

                            @Override
                            public void onPrepareLoad(Drawable drawable) {

                            }
                        });
            } else {
                //没有图片背景
                applyCommonData.run();
            }
        } else {
            //没有图片背景
            applyCommonData.run();
        }
        //左边图片处理
        if (content.left != null && !TextUtils.isEmpty(content.left.url)) {
            ImageOptions.ImageOptionsBuilder builder = new ImageOptions.ImageOptionsBuilder();
            // A rounded flag of 1 turns on progressive loading and FIT_CENTER scaling. Any other
            // value uses the builder's defaults.
            if (1 == content.left.rounded) {
                builder.setProgressiveEnabled(true);
                builder.setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            }
            leftChatImage.setVisibility(View.VISIBLE);
            ImageHelper.displayUrlWithOptions(leftChatImage,
                    content.left.url,
                    builder.build());
        } else {
            leftChatImage.setVisibility(View.GONE);
        }
        //右边图片处理
        if (content.right != null && !TextUtils.isEmpty(content.right.url)) {
            ImageOptions.ImageOptionsBuilder builder = new ImageOptions.ImageOptionsBuilder();
            if (1 == content.right.rounded) {
                builder.setProgressiveEnabled(true);
                builder.setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            }
            rightChatImage.setVisibility(View.VISIBLE);
            ImageHelper.displayUrlWithOptions(rightChatImage,
                    content.right.url,
                    builder.build());
        } else {
            rightChatImage.setVisibility(View.GONE);
        }
        //右上角图标处理
        if (!TextUtils.isEmpty(content.topIcon)) {
            rightTopIcon.setVisibility(View.VISIBLE);
            ImageHelper.displayUrl(rightTopIcon, content.topIcon);
        } else {
            rightTopIcon.setVisibility(View.GONE);
        }
        //右下角图标处理
        if (!TextUtils.isEmpty(content.bottomIcon)) {
            rightBottomIcon.setVisibility(View.VISIBLE);
            ImageHelper.displayUrl(rightBottomIcon, content.bottomIcon);
        } else {
            rightBottomIcon.setVisibility(View.GONE);
        }
        // Content types 1 and 2 keep only the items up to and including ": " and then show the
        // animated emoji. For example, ["Tom", ": ", "hi", "x"] becomes ["Tom", ": "]. Other types
        // hide the emoji view.
        int contentType = content.contentType;
        if (1 == contentType || 2 == contentType) {
            // 找到 ": " 之后的内容都给删掉
            int colonIndex = indexOfContent(content.items, ": ");
            // Truncation happens only when at least one item follows the colon, so subList never
            // gets an empty or out-of-range span.
            if (colonIndex > -1 && colonIndex + 1 < content.items.size()) {
                content.items.subList(colonIndex + 1, content.items.size()).clear();
            }
            bindEmoji(content);
        } else {
            emotionView.setVisibility(View.GONE);
        }
        //不识别的内容类型，走默认兜底
        if (content.contentType > 2) {
            // 找到 ": " 之后的内容都给删掉，替换为升级提示
            int colonIndex = indexOfContent(content.items, ": ");
            // Unknown types above 2 go through the same truncation and then get one text item
            // holding the upgrade prompt. If there is no ": " or nothing follows it, the items are
            // left unchanged.
            if (colonIndex > -1 && colonIndex + 1 < content.items.size()) {
                content.items.subList(colonIndex + 1, content.items.size()).clear();
                ChatMessageAllContent.ChatMessageItem item = new ChatMessageAllContent.ChatMessageItem();
                item.type = "text";
                item.content = "暂不支持该消息，升级版本后可查看";
                content.items.add(item);
            }
        }
        // Counts the text and image items actually added. curCount uses it to tell whether an
        // image is the very first item, which gets no leading padding.
        int count = 0;
        for (int j = 0; j < content.items.size(); j++) {
            final ChatMessageAllContent.ChatMessageItem item = content.items.get(j);
            //版本是否支持这类消息
            int retryLimit = ServiceConfig.getInstance().getRetryLimit();
            if (item != null && item.showType > 0 && (item.showType & retryLimit) <= 0) {
                //不支持
                continue;
            }
            // The key holds the item index, so each text item keeps its position in the
            // insertion-ordered map.
            final String textKey = j + "_text";
            if (TextUtils.equals(item.type, "text")) {
                count++;
                // 如果前面是图片，文本需要添加空字符串做图文间距
                String temp = (j - 1 < 0 || !TextUtils.equals(content.items.get(j - 1).type, "img"))
                        ? item.content
                        : (" " + item.content);
                final SpannableString span = new SpannableString(temp);
                if (!TextUtils.isEmpty(item.color) && (StringUtils.isArgbHex(item.color) || StringUtils.isRgbHex(item.color))) {
                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#" + item.color)), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                String atUser = "@" + selfNickname;
                // Only the first occurrence of the local user's mention is highlighted, because
                // indexOf finds the first match.
                if (temp.contains(atUser)) {
                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#ffe18c")), temp.indexOf(atUser), temp.indexOf(atUser) + atUser.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (item.bold) {
                    span.setSpan(new StyleSpan(Typeface.BOLD), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The outer shadow is added unless textShadow is exactly "0", so a null value also
                // gets the shadow.
                if (!TextUtils.equals(content.textShadow, "0")) {
                    span.setSpan(new OuterShadowSpan(1, 0, 2f, context.getResources().getColor(R.color.shadow_outer_color)), 0, temp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                spanText.put(textKey, span);
                // Rebuilds the whole text after each text item. Later items and image slots that
                // load later are merged in through the same call.
                setTextSpans(textView, spanText);
            } else if (TextUtils.equals(item.type, "img")) {
                if (item.urls == null || item.urls.size() <= 0) {
                    continue;
                }
                for (int k = 0; k < item.urls.size(); k++) {
                    String imgKey = null;
                    final String url = item.urls.get(k);
                    if (!TextUtils.isEmpty(item.urls.get(k))) {
                        imgKey = j + "_img_" + k;
                        // A null placeholder reserves the slot now. setTextSpans skips null
                        // values, so the image takes no space until its bitmap arrives.
                        spanText.put(imgKey, null);
                        count++;
                        String url_temp = item.urls.get(k);
                        final int size = DensityUtils.dpToPx(context, 15);
                        // Height is fixed at 15dp. The width is scaled from the url by the helper
                        // for that size.
                        int width = DensityUtils.scaleByImageSize(url_temp, size);
                        final int curCount = count - 1;
                        Uri uri = Uri.parse(item.urls.get(k)).buildUpon().appendQueryParameter("caplist", "png,webp").build();
                        final String finalImgKey = imgKey;
                        PicassoCache.getPicasso(context).load(uri.toString()).resize(width, size).into(new ImageTarget() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, ImageLoader2.ResourceInfo info) {
                                // Compared by identity: if the holder has been bound to other
                                // content since the request, this bitmap is dropped.
                                if (ChatBubbleHolder.this.content != content) {
                                    return;
                                }
                                // A one-character placeholder carries the centered image span.
                                // Images after the first get 3dp of padding, for example an image
                                // following one text item (curCount 1).
                                SpannableString ss = new SpannableString("-");
                                int padding = curCount == 0 ? 0 : DensityUtils.dpToPx(context, 3);
                                CenteredImageSpan imageSpan = new CenteredImageSpan(context, bitmap, 1, padding);
                                ss.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                spanText.put(finalImgKey, ss);
                                setTextSpans(textView, spanText);
                            }

                            @Override
                            public void onBitmapFailed(Drawable drawable) {
                            }

                            @Override
                            public void onPrepareLoad(Drawable drawable) {
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Rounded rectangle with 8dp corners in the given color. Color.parseColor throws on malformed
     * input, so callers check the hex format first.
     */
    public final Drawable createCornerDrawable(String bgColor) {
        int color = Color.parseColor(bgColor);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DimenUtils.dpToPx(context, 8));
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);

        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    /**
     * Restarts the sweep only for rows whose background came from a nine-patch url and already has
     * a drawable, for example after the row becomes visible again.
     */
    public void refreshBackground() {
        if (content != null && content.bg != null && !TextUtils.isEmpty(content.bg.url9png) && commonChatRoot != null && commonChatRoot.getBackground() != null) {
            startSweepAnimation(content.bg.scan);
        }
    }

    /**
     * Concatenates non-null map values in insertion order. Keys containing "text" go through
     * emotion expansion, and image placeholders are appended as they are.
     */
    public final void setTextSpans(TextView textView, LinkedHashMap<String, SpannableString> spanText) {
        if (textView == null || spanText == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (Map.Entry<String, SpannableString> entry : spanText.entrySet()) {
            if (entry.getValue() != null) {
                if (entry.getKey().contains("text")) {
                    EmotionSpans.appendEmotions(context, entry.getValue(), builder);
                } else {
                    builder.append(entry.getValue());
                }
            }
        }
        textView.setText(builder);
    }

    /**
     * Top margin is 5dp when the row has a head icon or a top icon. Otherwise it is 4dp in an
     * audio room and 0 elsewhere. The bottom margin follows the same pattern, keyed on bottomIcon
     * alone.
     */
    public final void applyMargins(ChatMessageAllContent content, ViewGroup.MarginLayoutParams marginLayoutParams) {
//        内容是否带头像
        boolean isWithHeadIcon = TextUtils.isEmpty(content.publicMsgStyle) ? false : content.publicMsgStyle.equals("withHeadIcon");
        if (isWithHeadIcon || !TextUtils.isEmpty(content.topIcon)) {
//            带头像的留出空间看起来就是上面有些空间
            marginLayoutParams.topMargin = DensityUtils.dpToPx(commonChatRoot.getContext(), 5);
        } else {
            if (LiveRoomState.getInstance().isAudioRoom()) {
                marginLayoutParams.topMargin = DensityUtils.dpToPx(commonChatRoot.getContext(), 4);
            } else {
                marginLayoutParams.topMargin = DensityUtils.dpToPx(commonChatRoot.getContext(), 0);
            }
        }
        if (!TextUtils.isEmpty(content.bottomIcon)) {
            marginLayoutParams.bottomMargin = DensityUtils.dpToPx(commonChatRoot.getContext(), 5);
        } else {
            if (LiveRoomState.getInstance().isAudioRoom()) {
                marginLayoutParams.bottomMargin = DensityUtils.dpToPx(commonChatRoot.getContext(), 4);
            } else {
                marginLayoutParams.bottomMargin = DensityUtils.dpToPx(commonChatRoot.getContext(), 0);
            }
        }
    }

    /**
     * The view starts hidden. It is shown only when there is an icon or an effect to play.
     */
    public void bindEmoji(final ChatMessageAllContent content) {
        emotionView.setVisibility(View.GONE);
        // Type 1 content whose effect has already finished shows only the static icon, so the
        // animation plays once per content object.
        if (1 == content.contentType && content.isEffectShowed) {
            if (!TextUtils.isEmpty(content.animojiIcon)) {
                emotionView.setVisibility(View.VISIBLE);
                ImageHelper.displayUrl(emotionView, content.animojiIcon);
            }
            return;
        }
        if (TextUtils.isEmpty(content.animojiEffect)) {
            //没动图不用处理拉
            return;
        }
        RelativeLayout.LayoutParams textContentParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        // Passing 0 removes the CENTER_VERTICAL rule from the text while the emoji view is shown.
        textContentParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        textView.setLayoutParams(textContentParams);
        emotionView.setVisibility(View.VISIBLE);
        ImageHelper.displayUrlWithOptions(emotionView,
                content.animojiEffect,
                new ImageOptions.ImageOptionsBuilder().setFadeDirection(2 == content.contentType)
                        .setListener(new ResizingControllerListener(new NoOpAnimationListener() {
                            @Override
                            public void onAnimationStop(AnimatedDrawable2 drawable) {
                                // The flag is set only for type 1. Type 2 content replays the
                                // effect on each bind, and both types swap to the static icon when
                                // it ends.
                                if (1 == content.contentType) {
                                    content.isEffectShowed = true;

                                }
                                super.onAnimationStop(drawable);
                                if (!TextUtils.isEmpty(content.animojiIcon)) {
                                    ImageHelper.displayUrl(emotionView, content.animojiIcon);
                                }
                            }
                        }))
                        .build()
        );
    }

    /**
     * The payload classes do not share an accessor, so each known type is checked separately. A
     * payload that matches none of them binds no avatar, but the click listener is still set.
     */
    public final void bindHeadIcon(ChatChannel message) {
        //头像类型未知，需要分别考虑
        if (message.payload instanceof ChatMessagePublic) {
            ChatMessagePublic.OpUserInfo opUserInfo = ((ChatMessagePublic) message.payload).opUserInfo;
            bindAvatar(opUserInfo.userIcon, opUserInfo.headIconFrame);
        }
        if (message.payload instanceof ChatMessageOrigin) {
            ChatMessageOrigin.OpUserInfo opUserInfo = ((ChatMessageOrigin) message.payload).opUserInfo;
            bindAvatar(opUserInfo.userIcon, opUserInfo.headIconFrame);
        }
        if (message.payload instanceof ChatMessageLightHeart) {
            ChatMessageLightHeart.OpUserInfo opUserInfo = ((ChatMessageLightHeart) message.payload).opUserInfo;
            bindAvatar(opUserInfo.userIcon, opUserInfo.headIconFrame);
        }
        if (message.payload instanceof ChatMessageAttentionAnchor) {
            ChatMessageAttentionAnchor.OpUserInfoBean opUserInfo = ((ChatMessageAttentionAnchor) message.payload).op_userInfo;
            bindAvatar(opUserInfo.userIcon, opUserInfo.headIconFrame);
        }
        if (message.payload instanceof ChatMessageSpeak) {
            ChatMessageSpeak.OpUserInfo opUserInfo = ((ChatMessageSpeak) message.payload).opUserInfo;
            bindAvatar(opUserInfo.userIcon, opUserInfo.headIconFrame);
        }
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(context);
            }
        });

    }

    /**
     * An empty url hides the avatar and its layout. An empty frame hides the frame view. The two
     * are handled separately, so a frame can show without an avatar.
     */
    public final void bindAvatar(String url, String frame) {
        if (!TextUtils.isEmpty(url)) {
            avatarView.setTag(url);
            avatarView.setHierarchy(createAvatarHierarchy());
            if (TextUtils.equals(url, (String) avatarView.getTag())) {
                avatarView.setVisibility(View.VISIBLE);
                avatarLayout.setVisibility(View.VISIBLE);
                ImageHelper.displayUrl(avatarView, url);
            } else {
                avatarView.setVisibility(View.GONE);
                avatarLayout.setVisibility(View.GONE);
            }
        } else {
            avatarView.setVisibility(View.GONE);
            avatarLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(frame)) {
            headFrameView.setTag(frame);
            if (TextUtils.equals(frame, (String) headFrameView.getTag())) {

                headFrameView.setVisibility(View.VISIBLE);
                ImageHelper.displayUrl(headFrameView, frame);
            } else {
                headFrameView.setVisibility(View.GONE);
            }
        } else {
            headFrameView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless scan is 1. After that it records sweepStatus, then starts a sweep only
     * for type 300001 messages with a public-chat payload. The sweep is skipped when one is
     * already visible and running.
     */
    public void startSweepAnimation(int scan) {
        if (1 != scan) {
            return;
        }
        sweepStatus = scan;

        if (sweepLightView == null || message == null || 300001 != message.type) {
            return;
        }
        if (message.payload instanceof ChatMessagePublic) {
            Animation animation = sweepLightView.getAnimation();
            if (sweepLightView.getVisibility() == View.VISIBLE && animation != null && animation.hasStarted()) {
                return;
            }
            // The one-second delay lets the root get its measured size. The sweep view is then
            // sized to the root's height and slides across its width every 1500ms, repeating
            // without end.
            sweepLightView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // bindMessage resets sweepStatus to 0, so a sweep still pending from an
                    // earlier bind sees the change and never starts.
                    if (sweepStatus != 1) {
                        return;
                    }
                    ViewGroup.LayoutParams lp = sweepLightView.getLayoutParams();
                    lp.height = commonChatRoot.getHeight();
                    sweepLightView.setLayoutParams(lp);
                    sweepLightView.setVisibility(View.VISIBLE);
                    TranslateAnimation translateAnimation = new TranslateAnimation(
                            0f, commonChatRoot.getWidth(), 0f, 0f
                    );
                    translateAnimation.setDuration(1500);
                    translateAnimation.setRepeatCount(Animation.INFINITE);
                    translateAnimation.setRepeatMode(Animation.RESTART);
                    sweepLightView.startAnimation(translateAnimation);
                }
            }, 1000);
        }

    }

    /**
     * Acts only when an animation is attached. In that case it hides the view and clears the
     * animation, and sweepStatus is left unchanged.
     */
    public void hideSweepLight() {
        if (sweepLightView != null && sweepLightView.getAnimation() != null) {
            sweepLightView.setVisibility(View.GONE);
            sweepLightView.clearAnimation();
        }
    }
}
