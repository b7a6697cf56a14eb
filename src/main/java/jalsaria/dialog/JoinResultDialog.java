/*
 * Shows the result of joining or renewing, chosen by resultType: 0 gives the welcome title and
 * tip, and any other value gives the renewal title. setData must be called before the view is
 * built, since findViews reads every field it sets. The benefit tips are filtered by level and
 * shown in a three-column grid, and the expiry date is appended in color. Building the views also
 * marks the viewer as a fan and notifies observers with 2100. The close button is the only way
 * out, and depending on resultType it reports back through the listener or through event 2252.
 */
package jalsaria.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.ImageTipBean;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.Iterator;
import java.util.List;

import app.account2.LiveRoomState;
import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import app.notify.NotificationCenter;
import jalsaria.ui.ResultAdapter;

/** 加入 / 续费真爱团的结果弹窗。 */
public class JoinResultDialog extends BaseDialogFragment {
    public FragmentManager fragmentManager;
    /**
     * This defaults to 1 when setData is not called. It is compared against each tip's limit and
     * against 3 for the list height.
     */
    public int level = 1;

    public String groupId;
    public String groupName;
    public String userName;
    public String expireDate;

    public TextView tipView;
    public TextView titleView;
    public List<ImageTipBean> tips;

    public RecyclerView tipsList;
    public ResultAdapter tipsAdapter;
    public int resultType;
    public ActionCallback2 listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.dialog_jalsaria_join_reslult, container, false);
    }

    public JoinResultDialog setData(FragmentManager manager, int resultType, int level, String groupId, String groupName, String userName, String expireDate, List<ImageTipBean> tips, ActionCallback2 listener) {
        this.fragmentManager = manager;
        this.level = level;
        this.resultType = resultType;
        this.groupId = groupId;
        this.groupName = groupName;
        this.userName = userName;
        this.expireDate = expireDate;
        this.tips = tips;
        this.listener = listener;
        return this;
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        params.gravity = android.view.Gravity.CENTER;
        params.width = DensityUtils.dpToPx(getContext(), 300.0f);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = android.R.style.Animation_InputMethod;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Dialog_publictalk_bottombar);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.7f;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);
    }

    @Override
    public void findViews(View root) {
        titleView = root.findViewById(R.id.tv_title);
        tipView = root.findViewById(R.id.tv_tip);
        tipsList = root.findViewById(R.id.rv_jalsaria_tips);
        if (resultType == 0) {
            // The group name is shortened through StringUtils.ellipsizeGbk with a limit of 20
            // before it goes into the title.
            String title = String.format(getContext().getString(R.string.jalsaria_welcome_join), StringUtils.ellipsizeGbk(20, groupName));
            titleView.setText(title);
            // With an empty or null userName the tip line starts blank, and only the expiry text
            // is appended to it.
            String tip = !TextUtils.isEmpty(userName) ? String.format(getContext().getString(R.string.jalsaria_tip_welcome_join), userName) : "";
            tipView.setText(tip);
        } else {
            titleView.setText(R.string.jalsaria_renew_success);
        }
        // From level 3 upward the tips grid gets a fixed height of 215 dp.
        if (level >= 3) {
            ViewGroup.LayoutParams params = tipsList.getLayoutParams();
            params.height = DensityUtils.dpToPx(getContext(), 215.0f);
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(String.format(getContext().getString(R.string.jalsaria_tip_and_expired_text), expireDate));
        // The span colors expireDate.length() characters starting at offset 4 of the formatted
        // text. It covers the date only when the format string places it at index 4; a
        // 10-character date, for example, colors indices 4 to 14. expireDate must be non-null
        // here.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(0xffbd67ff), 4, expireDate.length() + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // append keeps any tip text set above and adds the expiry text after it.
        tipView.append(spannableStringBuilder);
        if (tips != null) {
            Iterator<ImageTipBean> it = tips.iterator();
            while (it != null && it.hasNext()) {
                ImageTipBean next = it.next();
                // Items are removed in place from the list given to setData, so the caller's list
                // changes too. Example: with level 2 and limits 1, 2 and 3, only the limit-3 tip
                // is removed. Null entries stay in the list.
                if (next != null && next.limit > level) {
                    it.remove();
                }
            }
            tipsAdapter = new ResultAdapter(getContext(), tips);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
            tipsList.setLayoutManager(gridLayoutManager);
            tipsList.setAdapter(tipsAdapter);
        }
        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A resultType of 0 calls the listener and 1 dispatches 2252. Any other value only
                // dismisses.
                if (resultType == 0 && listener != null) {
                    listener.onAction();
                }
                if (1 == resultType) {
                    NotificationCenter.getInstance().dispatch(2252);
                }
                dismiss();
            }
        });
        // This runs each time the views are built, before the user closes anything.
        LiveRoomState.getInstance().setFansStatus(true);
        NotificationCenter.getInstance().notifyObservers(2100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Observers get 2101 when a join or renewal result dialog is destroyed, whichever way it
        // closed.
        if (resultType == 0 || 1 == resultType) {
            NotificationCenter.getInstance().notifyObservers(2101);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null) {
            // Not cancelable, and the key listener consumes every back event, both down and up.
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
    }
}
