/*
 * Shows a bottom-anchored reward dialog filled from a JSON-encoded GuideDownloadMessage, and
 * routes a fixed jump when the obtain image is tapped. newInstance stores the JSON string and an
 * instance number in the fragment arguments. onCreate parses them back and registers for
 * notification 2026, and onDestroy removes that registration. When a 2026 notification names this
 * class and carries a larger instance number than this dialog's own, a visible dialog dismisses
 * itself. Both show overrides add the fragment with a plain transaction and do nothing when given
 * null.
 */
package gift;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.GuideDownloadMessage;
import com.iqiyi.ishow.core.aroute.bean.BaseJump;
import com.iqiyi.ishow.liveroom.R;

import app.action.ActionRouter;
import app.notify.NotificationCenter;
import app.util4.AppUtils;
import image3.ImageHelper;

public class AwardDownloadDialog extends DialogFragment implements NotificationCenter.Observer {

    /**
     * Parsed in onCreate from the "args" string. It stays null when no arguments were stored, and
     * onCreateView then leaves the images and texts at their layout defaults.
     */
    public GuideDownloadMessage guideMessage;
    /**
     * Sequence number passed to newInstance and compared with the number carried by notification
     * 2026. It is zero when no arguments were stored, so any positive broadcast number dismisses
     * such a dialog.
     */
    public long instanceId = 0L;

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // args[0] must be this class's simple name and args[1] a Long. The length check guarantees
        // both slots exist before they are read.
        if (id == 2026 && args != null && args.length > 1) {
            if (args[0].equals(AwardDownloadDialog.class.getSimpleName())) {
                // Example: with instanceId 3, a broadcast carrying 5 dismisses this dialog, while
                // one carrying 3 or 2 leaves it open.
                if (instanceId < (long) args[1]) {
                    if (isVisible()) {
                        dismiss();
                    }
                }
            }
        }
    }

    /**
     * data[0] must be the JSON string and data[1] a Long. With fewer than two entries or a null
     * first entry the Bundle stays empty, so onCreate parses a null string and reads instance 0.
     */
    public static AwardDownloadDialog newInstance(Object... data) {
        AwardDownloadDialog fragment = new AwardDownloadDialog();
        Bundle args = new Bundle();
        if (data != null && data.length > 1 && data[0] != null) {
            args.putString("args", (String) data[0]);
            args.putLong("instance", (Long) data[1]);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so the titleless style applies
        // to it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_dialog);
        Bundle arg = getArguments();
        if (arg != null) {
            String data = arg.getString("args");
            guideMessage = AppUtils.gson.fromJson(data, GuideDownloadMessage.class);
            instanceId = arg.getLong("instance");
        }
        // This registration is paired with the removal in onDestroy.
        NotificationCenter.getInstance().addObserver(this, 2026);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_award_for_download, container, false);
        SimpleDraweeView sdv_bg = (SimpleDraweeView) rootView.findViewById(R.id.bg_dialog);
        SimpleDraweeView sdv_award = (SimpleDraweeView) rootView.findViewById(R.id.ico_coin);
        SimpleDraweeView sdv_close = (SimpleDraweeView) rootView.findViewById(R.id.btn_close);
        SimpleDraweeView sdv_go = (SimpleDraweeView) rootView.findViewById(R.id.bg_obtain);
        TextView txtTitle = (TextView) rootView.findViewById(R.id.txt_title);
        TextView txtCoinNum = (TextView) rootView.findViewById(R.id.txt_coin);
        // bindata
        if (guideMessage != null) {
            ImageHelper.displayUrl(sdv_bg, guideMessage.bg_url);
            ImageHelper.displayUrl(sdv_close, guideMessage.close_url);
            ImageHelper.displayUrl(sdv_award, guideMessage.gold_url);
            ImageHelper.displayUrl(sdv_go, guideMessage.obtain_url);

            txtTitle.setText(guideMessage.content);
            // The coin count is followed by a fixed suffix; for example, reward_gold_num 100 shows
            // "100" followed by that suffix.
            txtCoinNum.setText(guideMessage.reward_gold_num + "金币");
        }
        sdv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sdv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do action
                BaseJump jump = new BaseJump();
                // The jump is serialized to JSON and routed with the hosting activity. No dismiss
                // follows, so the dialog stays open after routing.
                jump.setActionType("60002");
                String tt = "liveapp://app.example/page/6?from=pluginlive&actionType=60019&qdsource=plugin";
                jump.setAppurl(tt);
                ActionRouter.route(getActivity(), AppUtils.gson.toJson(jump), null);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Removes the observer registered in onCreate.
        NotificationCenter.getInstance().removeObserver(this, 2026);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after the dialog exists, so its window can be adjusted here. Outside
        // touches do not close the dialog, but the back key still cancels it.
        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;//底部
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 将属性设置给窗体
        lp.windowAnimations = R.style.AnimBottom;
        window.setAttributes(lp);
        // A fully transparent window background, so only the layout's own drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Returns -1 in place of a commit id when there is no transaction.
        if (transaction == null) {
            return -1;
        } else {
            FragmentTransaction ft = transaction.add(this, tag);
            int id = ft.commit();
            return id;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A null manager makes the call a no-op.
        if (manager == null) {
            return;
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commit();
    }
}
