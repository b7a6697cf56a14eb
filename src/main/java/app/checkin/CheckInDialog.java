/*
 * Shows the daily check-in reward grid as a fixed-width dialog that the user cannot cancel, and
 * lets them claim today's reward or jump to a live room. newInstance packs the sign-in data and
 * the toLive flag into arguments. onCreate unpacks them and turns the check-in list into the items
 * list, which onViewCreated feeds to a MultiTypeAdapter on a five-column grid. findViews binds the
 * header image and the claim button, whose click path depends on toLive, reports a click pingback
 * and dismisses. Each dismissal is forwarded to an optional external listener.
 */
package app.checkin;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.SignInData;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.liveroom.R;

import app.base2.BaseDialogFragment;

import analytics.PingbackReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import checkin.CheckInItemAdapter;
import checkin.CheckInOneItem;
import checkin.CheckInThreeAdapter;
import checkin.CheckInTwoAdapter;
import checkin.CheckInTwoItem;

import app.net3.ShowRequests;

import recycler.MultiTypeAdapter;

import app.log10.TextFormat;

import app.account2.LiveRoomState;
import app.account2.ServiceConfig;

import image3.ImageHelper;

import app.device4.DisplayUtils;

public class CheckInDialog extends BaseDialogFragment {

    public SimpleDraweeView headerImage;
    public RecyclerView rewardRecyclerView;
    public View closeButton;
    public TextView goCheckInText;
    public TextView checkInDesText;

    public MultiTypeAdapter adapter;
    public SignInData signInData;
    /**
     * Grid cells in display order: plain CheckInfo entries for the first seven days plus at most
     * one wrapped eighth entry. The span lookup reads this same list by position, so it must stay
     * identical to what the adapter holds.
     */
    public List<Object> items = new ArrayList<>();

    private static final String ARG_SIGN = "ARG_SIGN";
    private static final String ARG_TO_LIVE = "ARG_TO_LIVE";
    public DialogInterface.OnDismissListener onDismissListener;
    /**
     * When this is set to true before onCreate runs, the dialog dismisses itself right after
     * reading its arguments.
     */
    public boolean dismissOnCreate = false;


    /**
     * Chooses the claim button's path: true opens a live room, false sends a sign-in request.
     */
    public boolean toLive;

    /**
     * Both values go into the arguments Bundle, so the framework can hand them back to onCreate
     * when it recreates the fragment.
     */
    public static CheckInDialog newInstance(SignInData signInData, boolean toLive) {
        CheckInDialog checkInDialog = new CheckInDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SIGN, signInData);
        args.putBoolean(ARG_TO_LIVE, toLive);
        checkInDialog.setArguments(args);
        return checkInDialog;
    }

    @Override
    @SuppressLint("NewApi")
    public void findViews(View view) {
        headerImage = view.findViewById(R.id.img_header);
        rewardRecyclerView = view.findViewById(R.id.check_in_rv);
        closeButton = view.findViewById(R.id.close_btn);
        goCheckInText = view.findViewById(R.id.go_check_in_tv);
        checkInDesText = view.findViewById(R.id.check_in_des_tv);
        if (signInData != null) {
            ImageHelper.displayUrl(headerImage, signInData.title_pic);
        }
        closeButton.setOnClickListener(v -> {
            dismissAllowingStateLoss();
        });

        // A value of "1" in isCheckIn marks today as already claimed. The button then gets the
        // claimed label and background, and the click handler below returns early for the same
        // value.
        if (signInData != null && TextUtils.equals(signInData.isCheckIn, "1")) {
            goCheckInText.setText("已领取今日奖励");
            goCheckInText.setBackground(getResources().getDrawable(R.drawable.checked_in_bg));
        }

        goCheckInText.setOnClickListener(v -> {

            if (signInData == null) return;
            if (TextUtils.equals(signInData.isCheckIn, "1")) {
                return;
            }

            if (toLive) {

                // With toLive set, the data must carry button.action, whose roomId picks the room.
                // The tags mark the entry as coming from the daily sign-in.
                LiveRoomIntent liveRoomIntent = new LiveRoomIntent(signInData.button.action.roomId, null);
                liveRoomIntent.setIsFromDailySignIn("1");
                liveRoomIntent.setBlock("qdyd_func");
                liveRoomIntent.setRseat("qdyd_func_lqjl");
                QXRoute.toLiveRoomActivity(getActivity(), liveRoomIntent);

                Map<String, String> map = PingbackReporter.buildClickParams("qdyd", "qdyd_func", "qdyd_func_lqjl");
                // xc_erf joins block and rseat with an asterisk, giving qdyd_func*qdyd_func_lqjl.
                map.put("xc_erf", "qdyd_func*qdyd_func_lqjl");

                PingbackReporter.sendClickEvent(map);

            } else {

                // Sends the sign-in request with the current account's credential. Its return
                // value is not used, and the dialog dismisses right after.
                ShowRequests.signIn2(ServiceConfig.getInstance().getAccount().getCredential());


                Map<String, String> params = PingbackReporter.buildClickParams("room", "room_qdyd", "room_qdyd_lqjl");
                params.put("roomid", LiveRoomState.getInstance().getRoomId4());
                PingbackReporter.sendClickEvent(params);

            }
            dismissAllowingStateLoss();
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_check_in_dialig, container, false);
        return v;
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams layoutParams) {
        super.onConfigWindow(layoutParams);
        // Uses a fixed 332 dp width, converted to pixels for the device density; the height
        // follows the content.
        layoutParams.width = DisplayUtils.dp2px(getContext(), 332f);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            signInData = (SignInData) getArguments().getSerializable(ARG_SIGN);
            toLive = getArguments().getBoolean(ARG_TO_LIVE);
            // Only the first eight entries are used. Indexes 0–6 go in unwrapped, one cell each.
            // Index 7 is wrapped by its reward count: 2 makes a CheckInTwoItem and 3 makes a
            // CheckInOneItem, each rendered by its own adapter registered in onViewCreated. An
            // eighth entry with any other count is dropped, as is every entry past it. With ten
            // entries, items ends up holding seven CheckInfo objects and one wrapper.
            if (signInData != null && signInData.checkInfoList != null) {
                for (int i = 0; i < signInData.checkInfoList.size(); i++) {
                    SignInData.CheckInfo checkInfo = signInData.checkInfoList.get(i);
                    if (i < 7) {
                        items.add(checkInfo);
                    } else if (i == 7) {
                        if (checkInfo.rewardInfoList.size() == 2) {
                            items.add(new CheckInTwoItem(checkInfo));
                        } else if (checkInfo.rewardInfoList.size() == 3) {
                            items.add(new CheckInOneItem(checkInfo));
                        }
                    }
                }
            }

        }
        if (dismissOnCreate) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwards the dismissal to the listener set through setOnDismissListener, if there is
        // one.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a page-show pingback on every resume, so returning to the dialog counts again.
        PingbackReporter.sendPageShow("qdyd");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null) {
            // The dialog can close only through the close button or a claim click. Cancelling and
            // outside taps are turned off, and the key listener consumes the back key by returning
            // true.
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }

        // Shows the tip for the day being described. If today is claimed, it uses entry checkInDay
        // − 1, the day just claimed; otherwise it uses entry checkInDay, the day the next claim
        // counts as. For checkInDay "3" that is get(2) when claimed and get(3) when not. The size
        // checks leave the text unchanged when the list is too short for the index.
        if (signInData != null) {
            if (TextUtils.equals(signInData.isCheckIn, "1")) {
                int index = TextFormat.parseInt(signInData.checkInDay);
                if (signInData.checkInfoList != null && signInData.checkInfoList.size() >= index) {
                    checkInDesText.setText(signInData.checkInfoList.get(index - 1).tips);
                }
            } else {
                int index = TextFormat.parseInt(signInData.checkInDay) + 1;
                if (signInData.checkInfoList != null && signInData.checkInfoList.size() >= index) {
                    checkInDesText.setText(signInData.checkInfoList.get(index - 1).tips);
                }
            }

        }


        adapter = new MultiTypeAdapter();
        adapter.register(SignInData.CheckInfo.class, new CheckInItemAdapter(signInData));
        adapter.register(CheckInTwoItem.class, new CheckInTwoAdapter(signInData));
        adapter.register(CheckInOneItem.class, new CheckInThreeAdapter(signInData));
        adapter.setItems(items);
        rewardRecyclerView.setAdapter(adapter);

        // Uses five columns. Day cells take one span and the wrapped eighth entry takes three.
        // Seven days fill row one (five cells) and start row two (two cells), and the wrapper
        // completes row two (2 + 3 = 5).
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                Object item = items.get(position);
                if (item instanceof CheckInTwoItem || item instanceof CheckInOneItem) {
                    return 3;
                } else {
                    return 1;
                }

            }
        });
        rewardRecyclerView.setLayoutManager(layoutManager);
        rewardRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 4 dp on each side of every cell. It adds 16 dp above cells whose position
                // divided by the span count is at least 1, which means positions 5 and up: for
                // example, position 7 gives 7 / 5 = 1, so it gets the top gap.
                int position = parent.getChildLayoutPosition(view);
                outRect.left = DisplayUtils.dp2px(getContext(), 4f);
                outRect.right = DisplayUtils.dp2px(getContext(), 4f);

                if (position / layoutManager.getSpanCount() > 0) {
                    outRect.top = DisplayUtils.dp2px(getContext(), 16f);
                }
            }
        });

        adapter.notifyDataSetChanged();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
