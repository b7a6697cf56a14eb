/*
 * Rank-rush tip banner. bind takes a chat message and fills the text from a template whose %s
 * slots are replaced by the message's params. Text params go in directly; params that match the
 * png URL pattern are loaded as bitmaps and shown inline as image spans. Because of this,
 * refreshText rebuilds the whole string each time one of those loads ends. Tapping the banner
 * passes the message, or its user id, to the listener.
 */
package com.iqiyi.ishow.rushranklist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.beans.chat.ChatMessageRushRankList;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.CenteredImageSpan;

import app.chat.ChatStyleUtils;
import app.widget.DensityUtils;
import imageloader.ImageLoader2;
import imageloader.ImageTarget;
import chat.rush.RushRankTracker;
import app.util4.ToastHelper;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class RushRankTipView extends RelativeLayout {
    public TextView tipText;
    public RelativeLayout topLayout;
    public ChatMessageRushRankList rankMessage;
    public RushRankController.RushRankListener actionListener;
    public List<String> templateParts;
    public List<String> params;
    public SparseArray<Bitmap> bitmaps;
    /**
     * matches() needs the whole string to start with http and end with png, so a URL with a query
     * after png is treated as plain text.
     */
    public Pattern pngUrlPattern;
    public ImageView showIcon;
    /**
     * Square size for inline param images, 15 dp.
     */
    public int iconSize;

    public RushRankTipView(Context context) {
        super(context);
        initView();
    }

    public RushRankTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RushRankTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        RelativeLayout.inflate(getContext(), R.layout.view_rush_ranklist_tip, this);
        topLayout = findViewById(R.id.rl_top);
        tipText = (TextView) findViewById(R.id.tv_rush_tip);
        showIcon = (ImageView) findViewById(R.id.iv_rush_show);
        iconSize = DensityUtils.dpToPx(getContext(), 15);
        pngUrlPattern = Pattern.compile("http.*png");
        bitmaps = new SparseArray<>();
    }

    public void bind(ChatMessageRushRankList chatMessageRushRankList, RushRankController.RushRankListener actionListener) {
        // A null message, null opInfo or null listener leaves the view unchanged, including its
        // click listener.
        if (chatMessageRushRankList == null || chatMessageRushRankList.opInfo == null || actionListener == null) {
            return;
        }
        this.actionListener = actionListener;
        // Shows the raw template at once; the first refresh replaces it.
        tipText.setText(chatMessageRushRankList.opInfo.descTpl);
        rankMessage = chatMessageRushRankList;
        setOnClickListener(clickListener);
        // Only this messageId selects the alternate illustration; every other id uses the default
        // one.
        if (chatMessageRushRankList.messageId == 1000000) {
            ImageLoader2.with(getContext()).loadResource(R.drawable.livingroom_rank_img_redgirl2).intoView(showIcon);
        } else {
            ImageLoader2.with(getContext()).loadResource(R.drawable.livingroom_userguide_img_redgirl).intoView(showIcon);
        }
        params = chatMessageRushRankList.opInfo.descParams;
        // For example, "Beat %s with %s!" splits into ["Beat ", " with ", "!"]. Trailing empty
        // strings are kept, so a template ending in %s still yields a part after its last slot.
        templateParts = Arrays.asList(chatMessageRushRankList.opInfo.descTpl.split("%s", -1));
        SpannableStringBuilder tip = new SpannableStringBuilder("");
        // Text params refresh right away, and image params refresh when their load succeeds or
        // fails. The text is therefore rebuilt once per param, or once when there are none.
        if (params.isEmpty()) {
            refreshText();
        }
        for (int i = 0; i < params.size(); i++) {
            final int index = i;
            String param = params.get(index);

            // 图片参数需异步加载后再刷新文案
            if (pngUrlPattern.matcher(param).matches()) {
                ImageLoader2.with(getContext()).loadUrl(param).resize(iconSize, iconSize)
                        .intoTarget(new ImageTarget() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, ImageLoader2.ResourceInfo resourceInfo) {
                                // Bitmaps are keyed by param index, so refreshText can place each
                                // image in the slot of its own param.
                                bitmaps.put(index, bitmap);
                                refreshText();
                            }

                            // A failed load stores nothing, so that slot stays empty rather than
                            // showing the URL.
                            @Override
                            public void onBitmapFailed(Drawable errorDraw) {
                                refreshText();
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeholderDraw) {
                            }
                        });
            } else {
                refreshText();
            }
        }
    }

    public final void refreshText() {
        SpannableStringBuilder tip = new SpannableStringBuilder("");
        // A template with no %s splits into a single part, and then the raw template is shown
        // without any params.
        if (templateParts.size() > 1) {
            for (int i = 0; i < templateParts.size(); i++) {
                SpannableString tipPart = new SpannableString(templateParts.get(i));
                tip.append(tipPart);
                // Param i follows part i only when that param exists and the part is not the last
                // one. For example, parts ["Hi ", " and ", ""] with params ["Ann", a png URL] give
                // "Hi Ann and " before the image loads, and "Hi Ann and " followed by the image
                // once it does. Params beyond the number of slots are dropped.
                if (i < params.size() && i < templateParts.size() - 1) {
                    Bitmap bitmap = bitmaps.get(i);
                    if (null == bitmap) {
                        if (!pngUrlPattern.matcher(params.get(i)).matches()) {
                            tip.append(new SpannableString(params.get(i)));
                        }
                    } else {
                        // A one-character placeholder carries the image span, so the image takes
                        // that character's place in the text.
                        SpannableString paramPart = new SpannableString(".");
                        paramPart.setSpan(new CenteredImageSpan(getContext(), bitmap, 1, DensityUtils.dpToPx(getContext(), 1.5f)), 0, paramPart.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        tip.append(paramPart);
                    }
                }
            }
        } else {
            // bind sets rankMessage before any refresh, so it is non-null whenever this runs.
            tip.append(new SpannableString(rankMessage.opInfo.descTpl));
        }

        String chasePart = "";
        // The chase hint is added only for this messageId when chaseInfo is present. The notice
        // type picks which of two strings follows the tip, and the hint is drawn in a separate
        // color.
        if (rankMessage.messageId == 1000001) {
            if (rankMessage.opInfo.chaseInfo != null) {
                if (TextUtils.equals("live_rank_top2to10", rankMessage.opInfo.noticeType) || TextUtils.equals("live_rank_after_top10", rankMessage.opInfo.noticeType)) {
                    chasePart = getContext().getString(R.string.rush_ranklist_to_line);
                } else if (TextUtils.equals("room_new_live_top1", rankMessage.opInfo.noticeType)
                        || TextUtils.equals("room_new_week_top1", rankMessage.opInfo.noticeType)
                        || TextUtils.equals("room_new_total_top1", rankMessage.opInfo.noticeType)) {
                    chasePart = getContext().getString(R.string.rush_ranklist_to_top);
                }
            }
        }
        if (!TextUtils.isEmpty(chasePart)) {
            SpannableString cp = new SpannableString(chasePart);
            cp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.chat_text_color_1)), 0, cp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tip.append(cp);
        }
        // The stroke style is applied to the finished builder, after all spans and the chase hint
        // are in place.
        ChatStyleUtils.applyStroke(getContext(), tip);
        tipText.setText(tip);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Offline taps show a toast and skip both the action and the click stat. With
            // chaseInfo, the tap requests a gift send; otherwise onProductSelected gets the user id.
            if (actionListener != null && rankMessage != null && rankMessage.opInfo != null) {
                if (!DensityUtils.isNetworkAvailable(getContext())) {
                    ToastHelper.showShortRes(R.string.network_bad_tip);
                    return;
                }
                if (rankMessage.opInfo.chaseInfo != null) {
                    actionListener.onShowSendDialog(rankMessage);
                } else {
                    actionListener.onProductSelected(rankMessage.opInfo.userId);
                }
                RushRankTracker.sendTipsClickStat(rankMessage);
            }
        }
    };

    /**
     * Returns the inner rl_top layout, not this view itself.
     */
    public View getTopView() {
        return topLayout;
    }
}
