/*
 * Shows a web page in a dialog-styled activity that hosts a QXBaseWebDialog fragment. Starter
 * packs the URL and a Gson-serialized WebLoadParam into the launching intent. onCreate reads them
 * back and builds the fragment with a close listener that finishes the activity, and onStart sizes
 * the window from the same parameters. The activity finishes when it is created in landscape or
 * rotated into it.
 */
package com.iqiyi.ishow.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.iqiyi.ishow.core.aroute.bean.WebLoadParam;
import com.iqiyi.ishow.liveroom.R;

import app.restrictions.PermissionChecker;

import androidx.core.app.ActivityCompat;

import app.util4.AppUtils;
import app.widget.DensityUtils;

import crash2.CrashLogger;

public class QXWebDialogActivity extends AppCompatActivity
{

    /**
     * Parsed from the "args" extra. It is null when the extra is empty or holds the JSON literal
     * null, which Gson writes for a null object, so onStart must handle the null case.
     */
    public WebLoadParam webLoadParam;

    public QXBaseWebDialog webFragment = null;

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        int mOrientation = newConfig.orientation;
        // Any change into landscape closes the dialog; portrait changes keep it open.
        if(mOrientation == Configuration.ORIENTATION_LANDSCAPE){
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            finish();
        }

        String url = getIntent().getStringExtra("url");

        String loadParam = getIntent().getStringExtra("args");

        webLoadParam = !TextUtils.isEmpty(loadParam) ? AppUtils.gson.
                fromJson(loadParam,WebLoadParam.class) : null;

        setContentView(R.layout.activity_web_dialog);

        // Closing the web content from inside the fragment ends the whole activity, so the dialog
        // never stays open without its page.
        webFragment = new QXBaseWebDialog.Builder()
                .setWebLoadParam(webLoadParam)
                .setUrl(url).setOnWebCloseListener(new QXBaseWebDialog.OnWebCloseListener() {
                    @Override
                    public void onWebClose() {
                        finish();
                    }
                })
                .build();

        // commitAllowingStateLoss lets the transaction run even after state was saved, at the cost
        // of the change being lost if the activity is later restored from that state.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container,webFragment).commitAllowingStateLoss();

        StringBuilder stringBuilder = new StringBuilder("QXWebDialogActivity:==>onCreate|URL=");
        stringBuilder.append(TextUtils.isEmpty(url) ? "undefined" : url);

        CrashLogger.logExtraInfo(stringBuilder.toString());
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // A nonzero slide-in-up flag docks the window at the bottom at full screen width; for
        // example, a width of 1080 px and an hRatio of 0.8 give a height of 864 px.
        if (webLoadParam != null && webLoadParam.getSlideInUp()!=0)
        {
            setTheme(R.style.dialogAppCompatActivity_Bottom);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = getResources().getDisplayMetrics().widthPixels;
            attributes.height = (int) (attributes.width * webLoadParam.gethRatio());
            attributes.gravity = Gravity.BOTTOM;
        }
        else
        {
            setTheme(R.style.dialogAppCompatActivity);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // The centered form leaves 40 dp of margin in total: at density 3 that is 1080 - 120 =
            // 960 px wide, and with no load parameter the height equals the width.
            attributes.width = getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(this, 40f);

            attributes.height = (int) (attributes.width * (webLoadParam == null ? 1d : webLoadParam.gethRatio()));
            attributes.gravity = Gravity.CENTER;
        }
    }

    public static class Starter
    {
        private String url;

        private WebLoadParam webLoadParam;

        public Starter(String url)
        {
            this.url = url;
        }

        public void start(Context mContext)
        {
            // A request code of -1 starts the activity without expecting a result.
            start(mContext, -1);
        }

        public void start(Context mContext, int requestCode)
        {
            Intent intent= new Intent(mContext, QXWebDialogActivity.class)
                    .putExtra("url", url).putExtra("args",AppUtils.gson.toJson(webLoadParam));
            // Only an Activity context can start for a result, so other contexts go through
            // PermissionChecker.startActivitySafely and requestCode is not used.
            if (mContext instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity) mContext,intent,requestCode,null);
            }
            else
            {
                PermissionChecker.startActivitySafely(mContext,intent,null);
            }
        }

        public Starter setWebLoadParam(WebLoadParam webLoadParam)
        {
            this.webLoadParam = webLoadParam;
            return this;
        }
    }
}
