/*
 * Shows a reward dialog screen. A caller builds a Launcher with a JSON argument string, which
 * travels in the "args" intent extra. onCreate parses that string into coinText and iconUrl, then
 * binds them to the count label and the icon image. Both buttons only close the screen.
 */
package com.iqiyi.ishow.liveroom.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.app.ActivityCompat;

import com.iqiyi.ishow.liveroom.R;

import app.restrictions.PermissionChecker;

import image3.ImageHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardOfDownloadDialogActivity extends AppCompatActivity {
    public String coinText;// 金币数量
    public String iconUrl;// icon链接

    /**
     * Starts the dialog screen carrying the raw args string; the string is not parsed until the
     * screen is created.
     */
    public static class Launcher {
        public String args;

        public Launcher(String args) {
            this.args = args;
        }

        public void launch(Context context) {
            // Android treats a negative request code as a plain start, so no result comes back to
            // the caller.
            launchForResult(context, -1);
        }

        public void launchForResult(Context context, int requestCode) {
            Intent intent = new Intent(context, RewardOfDownloadDialogActivity.class)
                    .putExtra("args", args);
            // Only an Activity can receive a result, so any other context goes through
            // PermissionChecker.startActivity and the request code is dropped.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, null);
            } else {
                PermissionChecker.startActivity(context, intent, null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_award_of_downloaded);
        // Args must be parsed before setupViews runs, because setupViews reads coinText and
        // iconUrl.
        loadArgs();
        setupViews();
    }

    /**
     * 加载参数
     */
    public final void loadArgs() {
        String args = getIntent().getStringExtra("args");
        // A missing extra or unparsable JSON leaves both fields null; if "coin" parses but "icon"
        // is absent, getString throws after coinText is set, so only iconUrl stays null.
        if (args == null) {
            return;
        }
        try {
            JSONObject params = new JSONObject(args);
            coinText = params.getString("coin");
            iconUrl = params.getString("icon");
        } catch (JSONException e) {
            //ignore
        }
    }

    public final void setupViews() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.gift_guide_dialog_btn) {
                    finish();
                } else if (id == R.id.gift_guide_dialog_close_btn) {
                    finish();
                }
            }
        };

        TextView giftNumView = findViewById(R.id.gift_guide_dialog_gift_num);
        ImageView giftPicView = findViewById(R.id.gift_guide_dialog_gift_pic);
        ImageView closeView = findViewById(R.id.gift_guide_dialog_close_btn);
        TextView confirmView = findViewById(R.id.gift_guide_dialog_btn);
        // For example, a coin value of "50" makes the label read "x50".
        giftNumView.setText("x" + coinText);
        ImageHelper.displayFrescoImage(giftPicView, iconUrl);
        closeView.setOnClickListener(listener);
        confirmView.setOnClickListener(listener);
    }
}
