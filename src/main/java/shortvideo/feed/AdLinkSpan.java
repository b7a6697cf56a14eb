/*
 * Draws an ad's link text in the accent color without an underline. On a tap it hands the ad's
 * action to ActionHandler, reading the context and the entity through the AdTitleUpdater that
 * created it.
 */
package shortvideo.feed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.iqiyi.ishow.liveroom.R;

import action.ActionHandler;

public class AdLinkSpan extends ClickableSpan {

    public final AdTitleUpdater updater;

    public AdLinkSpan(AdTitleUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(updater.adapter.context.getResources().getColor(R.color.color_ffca00));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        ActionHandler.handle(updater.adapter.context, updater.entity.getAd().getAction());
    }
}
