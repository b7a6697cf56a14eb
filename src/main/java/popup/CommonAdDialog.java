/*
 * Dialog fragment that shows one ad image with a close button, built from four strings passed
 * through newInstance: image URL, link URL, auto-dismiss delay and page name. onCreate reads them
 * back and takes the values of the link's second and third query parameters for click reporting.
 * It also schedules an automatic dismiss when a delay is given and reports a page show. An ad tap
 * routes the link, dismisses the dialog and reports a click, while a close tap reports a close
 * click and dismisses. Each dismissal advances PopInfoManager's shared index and asks it to show
 * the next popup, so these dialogs run as a chain.
 */
package popup;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iqiyi.ishow.liveroom.R;

import imageloader.ImageLoader2;

import app.action.ActionRouter;
import app.base2.BaseDialogFragment;
import app.log10.TextFormat;
import analytics.PingbackReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 公用广告弹框
 */

public class CommonAdDialog extends BaseDialogFragment {

    public ImageView closeView;
    public String adImageUrl;
    public String linkUrl;
    public String delaySeconds;
    public ImageView adView;
    public Handler handler = new Handler();
    public String pageName;
    public String linkParamA;
    public String linkParamB;

    public static CommonAdDialog newInstance(String adImageUrl, String linkUrl, String delaySeconds, String rpage) {
        CommonAdDialog fragment = new CommonAdDialog();
        Bundle args = new Bundle();
        // The keys param1 to param4 must match the ones read back in onCreate.
        args.putString("param1", adImageUrl);
        args.putString("param2", linkUrl);
        args.putString("param3", delaySeconds);
        args.putString("param4", rpage);
        fragment.setArguments(args);
        // Not cancelable, so Back and outside touches leave it open; it closes through the close
        // view, an ad tap or the timer.
        fragment.setCancelable(false);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_ad_dialog, container, false);
        return view;
    }

    @Override
    public void findViews(View root) {
        closeView = (ImageView) root.findViewById(R.id.close_iv);
        adView = (ImageView) root.findViewById(R.id.ad_iv);
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            adImageUrl = getArguments().getString("param1");
            linkUrl = getArguments().getString("param2");
            delaySeconds = getArguments().getString("param3");//自动消失时间
            pageName = getArguments().getString("param4");//页面名称
        }
        if (!TextUtils.isEmpty(linkUrl)) {
            try {
                Uri uri = Uri.parse(linkUrl);
                String query = uri.getQuery();
                // Example: a query of a=1&b=2&c=3 gives linkParamA 2 and linkParamB 3, and the
                // first pair is skipped. A link without a query makes query null; the split then
                // throws, the catch absorbs it and both params stay null.
                String[] queryArray = query.split("&");
                // Fewer than three pairs, or a pair with nothing after its =, leaves both params
                // null.
                if (queryArray != null && queryArray.length >= 3 && queryArray[1].split("=").length >= 2 && queryArray[2].split("=").length >= 2) {
                    linkParamA = queryArray[1].split("=")[1];//参数
                    linkParamB = queryArray[2].split("=")[1];//参数
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Any non-empty value other than "0" schedules an automatic dismiss, and the parsed number
        // of seconds is converted to milliseconds for postDelayed.
        if (!TextUtils.isEmpty(delaySeconds) && !TextUtils.equals(delaySeconds, "0")) {
            // Example: if parseLongOrZero returns 5 for "5", the dismiss runs 5000 ms later.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // dismissAllowingStateLoss lets the timer fire even after the host has saved
                    // its state.
                    dismissAllowingStateLoss();
                }
            }, TextFormat.parseLongOrZero(delaySeconds) * 1000L);
        }
        Map<String, String> paramsMap = new HashMap<>();
        // The page name is reported even when it is null.
        paramsMap.put("rpage", pageName);
        PingbackReporter.sendPageShowWithParams(paramsMap);
    }

    @Override
    public void onDestroy() {
        // Drops the pending auto-dismiss so it cannot run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The index must advance before showNextPop, or the same entry would be picked again.
        PopInfoManager.popIndex ++;
        PopInfoManager.showNextPop();//继续展示下个弹框
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is routed before dismissing, and the click report uses the query values
                // parsed in onCreate, which may be null.
                ActionRouter.getInstance().handleAction(getContext(), linkUrl, null);
                dismissAllowingStateLoss();
                PingbackReporter.sendClick(pageName, linkParamA, linkParamB);
            }
        });
        // Loads the ad image from the URL passed as param1.
        ImageLoader2.with(getContext()).load(adImageUrl).into(adView);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A close tap reports fixed close values instead of the link parameters.
                PingbackReporter.sendClick(pageName,"close","close");
                dismissAllowingStateLoss();
            }
        });
    }
}
