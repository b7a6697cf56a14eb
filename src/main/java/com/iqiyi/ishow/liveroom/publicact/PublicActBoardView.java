/*
 * Shows a slide-in board for a live room's public performance, driven by each PublicActInfo passed
 * to bindInfo. Depending on the act status and the room role, bindInfo either shows a compact time
 * row with a per-second countdown, or an expandable panel listing waiting anchors with a follow
 * button and a slower "remaining time" countdown. animateShow, autoHide, hideWithHandle and
 * restoreHandle keep the board and an external handle view in opposite visibility. hideBoard is
 * the shared reset: it cancels both timers and the pending auto-hide, so any later bindInfo starts
 * fresh.
 */
package com.iqiyi.ishow.liveroom.publicact;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.attention.FollowResultBean;
import com.iqiyi.ishow.beans.publicact.PublicActInfo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import device.DisplayUtils;

import app.account2.ServiceConfig;
import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import app.widget.DensityUtils;
import app.follow2.FollowRequests;
import app.util4.CountDownTimer2;
import app.util4.ToastHelper;
import image3.ImageHelper;
import liveroom.dialog.ActionListener;
import device.util.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PublicActBoardView extends RelativeLayout {

    private boolean justPublicAct = false;
    private boolean roomRole;
    private String publicUid;
    /**
     * Stays at Integer.MIN_VALUE until bindInfo copies an API value or a follow request succeeds
     * and sets it to 1.
     */
    private int followStatus = Integer.MIN_VALUE;
    private CountDownTimer2 countDownTimer;

    private PublicActInfo publicActInfo;
    private RelativeLayout rootLayout;
    private RecyclerView anchorList;
    private AnchorAdapter anchorAdapter;
    private View headerView;
    private TextView msgText, titleText;
    private TextView timeDesc1, timeDesc2;
    private View timeLayout;
    private View followView;
    private View blockView;
    /**
     * firstShow lets only the first viewer-mode bindInfo after a reset arm the auto-hide;
     * handleHidden records that hideWithHandle closed a visible board, so restoreHandle reopens
     * it.
     */
    private boolean firstShow = true, handleHidden = false;
    private Runnable hideTask;
    private ActionListener boardListener;
    private View publicActHandle = null;
    private CountDownTimer2 waitTimer;

    /**
     * A touch inside the header's horizontal band, from its left edge to 140dp right of it, passes
     * straight through; a touch outside it in portrait also collapses the panel first. Both paths
     * still dispatch the event normally. Nothing happens until initViews has created headerView
     * and hideTask.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (headerView != null && hideTask != null) {
            int[] location = new int[2];
            headerView.getLocationOnScreen(location);
            int x = location[0];
            if (!(ev.getRawX() < x || ev.getRawX() > (x + DisplayUtils.dp2px(getContext(), 140)))) {
                return super.dispatchTouchEvent(ev);
            }
            if (DensityUtils.isPortrait(getContext())) {

                autoHide();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A logged-out user is sent to login and no request is made; an empty uid is ignored. On
     * success the follow button is hidden for good; on failure a toast is shown and the state is
     * unchanged.
     */
    private void followUser(String uid) {
        if (!ServiceConfig.getInstance().getUserSource().isLoggedIn()) {
            ServiceConfig.getInstance().getAuxSource().toLogin(getContext());
            return;
        }
        if (StringUtils.isEmpty(uid))
            return;
        FollowRequests.followUserSimple(uid, 2, new ResponseCallback<FollowResultBean>() {
            @Override
            public void response(FollowResultBean data) {
                followStatus = 1;
                followView.setVisibility(View.GONE);
            }
        }, new ErrorCallback() {
            @Override
            public void error(Throwable error) {
                ToastHelper.showShortRes(R.string.friendship_create_failed);
            }
        });
    }

    /**
     * Full reset used for the ended status, for out-of-window start times and on detach. Restoring
     * firstShow lets the next live bindInfo schedule the 2-second auto-hide again.
     */
    public void hideBoard() {
        justPublicAct = false;
        firstShow = true;
        setVisibility(GONE);
        cancelCountDown();
        removeCallbacks(hideTask);
        if (waitTimer != null)
            waitTimer.cancel();
    }

    /**
     * Remembers whether the board was open, so restoreHandle can slide it back in rather than just
     * showing the handle.
     */
    public void hideWithHandle() {
        if (getVisibility() == VISIBLE) {
            handleHidden = true;
            animateShow(false);
        }
        if (publicActHandle != null)
            publicActHandle.setVisibility(View.GONE);
    }

    /**
     * Inflates the layout into this view and wires every child. It must run before bindInfo or
     * animateShow, which use these fields without null checks.
     */
    private void initViews(Context context) {
        View.inflate(context, R.layout.item_public_act_board, this);
        titleText = (TextView) findViewById(R.id.public_act_title);
        msgText = (TextView) findViewById(R.id.public_act_msg);
        headerView = findViewById(R.id.public_act_header);
        followView = findViewById(R.id.public_act_follow);
        anchorList = (RecyclerView) findViewById(R.id.public_act_list);
        blockView = findViewById(R.id.public_act_block);
        rootLayout = (RelativeLayout) findViewById(R.id.public_act_root);
        // With no item animator, the full notifyDataSetChanged in setAnchors redraws rows without
        // change animations.
        anchorList.setItemAnimator(null);
        anchorList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        anchorAdapter = new AnchorAdapter(context);
        anchorList.setAdapter(anchorAdapter);

        timeLayout = findViewById(R.id.act_time_layout);
        timeDesc1 = (TextView) findViewById(R.id.act_time_desc1);
        timeDesc2 = (TextView) findViewById(R.id.act_time_desc2);
        // The empty listener makes the header clickable, so taps on it are consumed here instead
        // of reaching views underneath.
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Stops ancestors from intercepting the gesture, so vertical scrolling in the list is not
        // taken over by a scrolling parent. Returning false lets the list handle the event itself.
        anchorList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewParent parent = v.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        followView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                followUser(publicUid);
            }
        });

        hideTask = new Runnable() {
            @Override
            public void run() {
                autoHide();
            }
        };
        if (anchorList != null) {//设置动态圆角
            final int radius = device.DisplayUtils.dpToPx(getContext(), 3);
            // The outline is built from the view's current size each time, so the 3dp rounded clip
            // follows any later resize.
            anchorList.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            anchorList.setClipToOutline(true);
        }
        blockView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                animateShow(false);
            }
        });
    }

    /** bindInfo under the name that LiveShowFragment calls. */
    public void setInfo(PublicActInfo info) {
        bindInfo(info);
    }

    /**
     * Status 1 means a live act. With roomRole set, the time row counts down to the stop;
     * otherwise the anchor panel is filled. Status 2 hides everything. Any other status shows a
     * countdown to the start only when hasPublicLive is 1 and at most 1200 seconds (20 minutes)
     * remain; otherwise it hides. Any running per-second countdown is cancelled first.
     */
    public void bindInfo(PublicActInfo info) {
        publicActInfo = info;
        // The flag is true only while the preference has not been written. Because the viewer
        // branch writes true straight after reading it, the panel is visible and auto-hides only
        // on the first such bind; later binds keep it GONE.
        boolean debugLogOpen = !PreferenceStore.getInstance(getContext()).getBoolean("LOG_OPEN_RECLIB", false);
        cancelCountDown();
        if (info.getStatus() == 1) {//直播公演中
            setLiveMode(roomRole);
            if (roomRole) {
                long remainSeconds = info.getRemainSecondsBeforeStop();
                Drawable drawable = getResources().getDrawable(R.drawable.ic_public_act_count_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                // setCompoundDrawables needs the explicit bounds set just above, or the icon would
                // not be drawn.
                timeDesc2.setCompoundDrawables(drawable, null, null, null);
                timeDesc1.setText(info.getPublicTopic());
                // Passing dismiss=false makes onFinish call hideBoard when the live act's time
                // runs out.
                startCountDown(remainSeconds, timeDesc2, "%s", false);
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(debugLogOpen ? View.VISIBLE : View.GONE);
                PreferenceStore.getInstance(getContext()).putBoolean("LOG_OPEN_RECLIB", true);
                if (firstShow) {
                    firstShow = false;
                    removeCallbacks(hideTask);
                    if (debugLogOpen)
                        postDelayed(hideTask, 2000l);
                }
                publicUid = info.getPublicUid();
                // Only data from the API carries a follow state; other updates keep the last known
                // followStatus.
                if (info.isFromAPI)
                    followStatus = info.getIsFollow();
                titleText.setText(info.getPublicTopic());
                int waitNum = info.getWaitingAnchorNum();
                List<PublicActInfo.RemainAnchorInfo> remainAnchorList = info.getRemainAnchorList();
                List<PublicActInfo.RemainAnchorInfo> anchors = new ArrayList<>();

                // Entries that are null or have no anchor id are dropped, and each dropped entry
                // is taken off the waiting count. Example: waitNum 5 with 4 entries, 1 of them
                // without an id, gives 3 rows and waitNum 4. The count is clamped at 0.
                int size = remainAnchorList.size();
                for (int i = 0; i < size; i++) {
                    PublicActInfo.RemainAnchorInfo anchorInfo = remainAnchorList.get(i);
                    if (anchorInfo == null || StringUtils.isEmpty(anchorInfo.getAnchorId()))
                        continue;
                    anchors.add(anchorInfo);
                }
                waitNum -= (size - anchors.size());
                if (waitNum < 0) {
                    waitNum = 0;
                }
                String txt = waitNum + "位主播在等待";
                // With time left, the message is written by the wait timer instead of the plain
                // text. Selecting the TextView lets a marquee-style label scroll.
                if (info.getRemainSecondsBeforeStop() > 0) {
                    startWaitCountDown(info.getRemainSecondsBeforeStop(), waitNum);
                    msgText.setSelected(true);
                } else {
                    msgText.setText(txt);
                }
                anchorAdapter.setAnchors(anchors);
            }
        } else if (info.getStatus() == 2) {//结束

            setVisibility(GONE);
            hideBoard();
        } else {//不是公演直播
            if (info.getHasPublicLive() == 1) {
                long seconds = info.getRemainSecondsBeforeStart();
                // Example: 900 seconds left shows "15:00 后进入" and ticks down; 1500 seconds left
                // hides the board until a later bind.
                if (seconds <= 1200) {

                    //距离开始
                    setLiveMode(true);
                    setVisibility(VISIBLE);
                    // This case reuses the time row with the two text views swapped: the topic
                    // goes in timeDesc2, which loses the live icon, and the countdown goes in
                    // timeDesc1.
                    timeDesc2.setCompoundDrawables(null, null, null, null);
                    timeDesc2.setText(info.getPublicTopic());
                    startCountDown(seconds, timeDesc1, "%s 后进入", true);
                } else {
                    hideBoard();

                }
            } else {
                hideBoard();

            }
        }
    }

    private void cancelCountDown() {
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Cancels timers and the delayed hide, so none of them touch this view after it leaves the
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hideBoard();
    }

    /**
     * Owns its own list, so setAnchors copies the caller's items instead of keeping the caller's
     * list.
     */
    public static class AnchorAdapter extends RecyclerView.Adapter<AnchorAdapter.AnchorViewHolder> {
        private Context context;
        private List<PublicActInfo.RemainAnchorInfo> anchors;
        private ActionListener boardListener;

        public AnchorAdapter(Context context) {
            this.context = context;
            anchors = new ArrayList<>();
        }

        @Override
        public void onBindViewHolder(AnchorViewHolder holder, int position) {
            PublicActInfo.RemainAnchorInfo anchorInfo = anchors.get(position);
            holder.nameText.setText(anchorInfo.getNickName());
            String anchorId = anchorInfo.getAnchorId();
            SimpleDraweeView avatarView = holder.avatarView;
            // Rounding is reapplied on each bind because holders are recycled between anchors.
            RoundingParams r = RoundingParams.fromCornersRadius(DisplayUtils.dp2px(context, 4));
            r.setRoundAsCircle(false);
            avatarView.getHierarchy().setRoundingParams(r);
            holder.statusText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // A value of 1 shows the living badge and corner and clears the status text. Other
            // values show the anchor's formatted time instead. Both branches set every field, so
            // recycled rows keep no stale state.
            if (anchorInfo.getIsOnPublicLive() == 1) {
                holder.livingLayout.setVisibility(VISIBLE);
                holder.statusText.setVisibility(GONE);
                holder.statusText.setText("");
                holder.cornerView.setVisibility(View.VISIBLE);
            } else {
                holder.livingLayout.setVisibility(GONE);
                holder.statusText.setVisibility(VISIBLE);
                holder.statusText.setText(anchorInfo.getFormatTime());
                holder.cornerView.setVisibility(View.GONE);
            }
            ImageHelper.displayUrl(avatarView, anchorInfo.getUserIcon());
            // The grandparent is the list's parent, the same ancestor the list's own touch
            // listener blocks from intercepting. Returning false keeps the click below working.
            holder.itemView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ViewParent p0 = view.getParent();
                    if (p0 != null) {
                        ViewParent p1 = p0.getParent();
                        if (p1 != null) {
                            p1.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    return false;
                }
            });
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding still receives
                    // the anchor id.
                    if (boardListener != null) {
                        boardListener.onActionWithText(anchorId);
                    }
                }
            });
        }

        @Override
        public AnchorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AnchorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_public_act_anchor, parent, false));
        }

        public void setAnchors(List<PublicActInfo.RemainAnchorInfo> anchorInfoList) {
            this.anchors.clear();
            this.anchors.addAll(anchorInfoList);
            notifyDataSetChanged();
        }

        public void setBoardListener(ActionListener boardListener) {
            this.boardListener = boardListener;
        }

        @Override
        public int getItemCount() {
            return this.anchors.size();
        }

        public class AnchorViewHolder extends RecyclerView.ViewHolder {
            View anchorLayout;
            TextView statusText;
            TextView nameText;
            SimpleDraweeView avatarView;
            LinearLayout livingLayout;
            ImageView cornerView;

            public AnchorViewHolder(View itemView) {
                super(itemView);
                this.anchorLayout = itemView.findViewById(R.id.act_anchor_layout);
                this.statusText = (TextView) itemView.findViewById(R.id.public_act_status);
                this.nameText = (TextView) itemView.findViewById(R.id.act_anchor_name);
                this.avatarView = (SimpleDraweeView) itemView.findViewById(R.id.act_anchor_avatar);
                this.livingLayout = (LinearLayout) itemView.findViewById(R.id.public_act_living);
                this.cornerView = (ImageView) itemView.findViewById(R.id.gradient_corner);
            }
        }
    }

    public PublicActBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public PublicActBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public boolean isBoardVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * justPublicAct is also set to true by every countdown tick and finish.
     */
    public void setJustPublicAct(boolean justPublicAct) {
        this.justPublicAct = justPublicAct;
    }

    public void setPublicActHandle(View publicActHandle) {
        this.publicActHandle = publicActHandle;
    }

    /**
     * Pairs with hideWithHandle: if it had closed a visible board, the board slides back in;
     * otherwise only the handle reappears.
     */
    public void restoreHandle() {
        if (!handleHidden) {
            if (publicActHandle != null) publicActHandle.setVisibility(View.VISIBLE);
        } else {
            handleHidden = false;
            animateShow(true);
        }
    }

    public void setRoomRole(boolean roomRole) {
        this.roomRole = roomRole;
    }

    /**
     * In time-row mode rootLayout is GONE, so only the anchor panel is ever collapsed here.
     */
    public void autoHide() {
        if (rootLayout != null && rootLayout.getVisibility() == VISIBLE)
            animateShow(false);
    }

    /**
     * In portrait the handle is shown exactly when the board is hidden; in landscape it is always
     * hidden. Handle state is updated even when the board is already in the requested state, in
     * which case the method returns before animating. The outer view changes visibility at once,
     * while rootLayout only changes when the 200ms slide ends.
     */
    public void animateShow(final boolean show) {
        if (publicActHandle != null && DensityUtils.isPortrait(getContext())) {

            publicActHandle.setVisibility(show ? GONE : VISIBLE);
            if (publicActHandle.getVisibility() == VISIBLE) {
                publicActHandle.requestLayout();
                publicActHandle.invalidate();
            }
        } else if (publicActHandle != null) {
            publicActHandle.setVisibility(GONE);
        }
        if (!show) {
            handleHidden = false;
        }

        if (show == (getVisibility() == View.VISIBLE)) {
            return;
        }

        final int animId = show ? R.anim.anim_slide_left : R.anim.anim_slide_right;
        setVisibility(show ? VISIBLE : GONE);
        final Animation animation = AnimationUtils.loadAnimation(getContext().getApplicationContext(), animId);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootLayout.setVisibility(show ? VISIBLE : GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootLayout.startAnimation(animation);
    }

    /**
     * Only one per-second timer exists at a time, because the previous one is cancelled first.
     * "mm:ss" in UTC turns the remaining milliseconds into a clock string. Example: 125000 ms
     * gives "02:05". The yellow span covers the first timeStr.length() characters, which is the
     * time for both prefixes used here, since "%s" starts each one. If formatting throws, the
     * label keeps its last text.
     */
    private void startCountDown(long seconds, final TextView target, final String prefix, final boolean dismiss) {
        cancelCountDown();
        countDownTimer = new CountDownTimer2(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {

                    SimpleDateFormat dateFmt = new SimpleDateFormat("mm:ss");
                    dateFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String timeStr = dateFmt.format(new Date(millisUntilFinished));
                    String wholeStr = String.format(prefix, timeStr);
                    SpannableString spannableString = new SpannableString(wholeStr);
                    spannableString.setSpan(new ForegroundColorSpan(0xfff8e71c), 0, timeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    target.setText(spannableString);
                    justPublicAct = true;
                } catch (Exception e) {
                }
            }

            @Override
            public void onFinish() {
                justPublicAct = true;
                if (dismiss) {
                    if (boardListener != null) boardListener.onAction();
                } else {
                    hideBoard();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * true shows only the compact time row; false shows only the anchor panel.
     */
    private void setLiveMode(boolean flag) {
        rootLayout.setVisibility(flag ? GONE : VISIBLE);
        timeLayout.setVisibility(flag ? VISIBLE : GONE);

    }

    /**
     * Also forwarded to the adapter, so row clicks and the start countdown report to the same
     * listener.
     */
    public void setPublicActBoardListener(ActionListener boardListener) {
        this.boardListener = boardListener;
        if (anchorAdapter != null)
            anchorAdapter.setBoardListener(boardListener);
    }

    /**
     * Refreshes the message every 9 seconds with the waiting count fixed at bind time. Example:
     * waitNum 4 and 185000 ms left gives " 4位主播在等待,当前主播公演剩余03:05". Cancelling the old timer first
     * keeps two of them from writing the message.
     */
    private void startWaitCountDown(long publicActSec, final int waitNum) {
        if (waitTimer != null) {
            waitTimer.cancel();
        }
        waitTimer = new CountDownTimer2(publicActSec * 1000, 9 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    SimpleDateFormat dateFmt = new SimpleDateFormat("mm:ss");
                    dateFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String timeStr = dateFmt.format(new Date(millisUntilFinished));
                    msgText.setText(" " + waitNum + "位主播在等待," + "当前主播公演剩余" + timeStr);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFinish() {
            }
        };
        waitTimer.start();
    }
}
