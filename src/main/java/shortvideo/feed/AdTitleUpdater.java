/*
 * Rebuilds an ad item's title as an ellipsized title followed by a tappable link label with an
 * icon. It is a Runnable posted to the title view, so it reads the view's measured width when it
 * runs. It then writes the new text and a movement method back into the same holder.
 */
package shortvideo.feed;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import app.widget.DensityUtils;
import app.feed.ShortVideoHolder;

import app.util4.CenteredImageSpan;
import app.util4.ClickableSpanMovement;

public class AdTitleUpdater implements Runnable {

    public final ShortVideoAdapter2 adapter;

    public final ShortVideoHolder holder;

    public final ShortVideoEntity entity;

    public AdTitleUpdater(ShortVideoAdapter2 adapter, ShortVideoHolder holder, ShortVideoEntity entity) {
        this.adapter = adapter;
        this.holder = holder;
        this.entity = entity;
    }

    @Override
    public void run() {
        // The width is read at run time; if it is still 0, ellipsizeText returns the title
        // unchanged.
        int nameWidth = holder.playerName.getWidth();
        // 广告二行标题，其中闭合需要留出宽度放置广告链接
        SpannableStringBuilder title = new SpannableStringBuilder(adapter.ellipsizeText(
                holder.playerName, entity.getTitle(), nameWidth, 1.7f));
        // A blank link text falls back to " 链接 "; otherwise the text is padded with one space on
        // each side, e.g. "Go" becomes " Go ".
        SpannableStringBuilder ads = StringUtils.buildSpannable(
                StringUtils.isBlank(entity.getAd().getLinkText()) ? " 链接 " : " " + entity.getAd().getLinkText() + " ",
                DensityUtils.sp2px(adapter.context, 14f),
                adapter.context.getResources().getColor(R.color.color_ffca00), Typeface.DEFAULT_BOLD);
        // The icon replaces only the last character, which is the trailing space added above.
        ads.setSpan(new CenteredImageSpan(adapter.context, R.drawable.ic_video_link), ads.length() - 1, ads.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The span covers the whole label, icon included, so a tap on either one opens the ad
        // action.
        ads.setSpan(new AdLinkSpan(this), 0, ads.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.playerName.setText(title.append(ads));
        // Without a movement method, the TextView does not send taps to the ClickableSpan.
        holder.playerName.setMovementMethod(ClickableSpanMovement.getInstance());
    }
}
