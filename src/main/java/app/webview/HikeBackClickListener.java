/*
 * Sends click pingbacks for a popup with block "hike_back": a t=21 record when the popup shows,
 * and a t=20 record with rseat "hike_clk" when its close button is clicked. rpage and fSid are
 * copied into each record when it is sent, so the caller must set them before the popup appears;
 * both default to empty strings. Dismissing the popup or clicking its action sends nothing.
 */
package app.webview;

import android.content.Context;
import android.view.View;

import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;

import app.taldenex.TaldeNexLayerManager;
import app.pingback5.PingbackHelper;

public class HikeBackClickListener implements TaldeNexLayerManager.PopupListener {
    public Context context;
    public String rpage = "";
    public String fSid = "";

    public HikeBackClickListener(Context context) {
        // Only the application context is kept, so holding this listener does not keep an Activity
        // alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onPopupShown() {
        ClickPingbackNewStatistics clickPingbackNewStatistics = new ClickPingbackNewStatistics();
        clickPingbackNewStatistics.rpage = rpage;
        clickPingbackNewStatistics.t = "21";
        clickPingbackNewStatistics.block = "hike_back";
        clickPingbackNewStatistics.f_sid = fSid;
        PingbackHelper.sendClickStatisticsNew(context, clickPingbackNewStatistics);
    }

    @Override
    public void onCloseClicked(View view) {
        ClickPingbackNewStatistics clickPingbackNewStatistics = new ClickPingbackNewStatistics();
        clickPingbackNewStatistics.rpage = rpage;
        clickPingbackNewStatistics.t = "20";
        clickPingbackNewStatistics.block = "hike_back";
        clickPingbackNewStatistics.rseat = "hike_clk";
        clickPingbackNewStatistics.f_sid = fSid;
        PingbackHelper.sendClickStatisticsNew(context, clickPingbackNewStatistics);
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onActionClicked(View view) {

    }

    public void setFSid(String fSid) {
        this.fSid = fSid;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }
}
