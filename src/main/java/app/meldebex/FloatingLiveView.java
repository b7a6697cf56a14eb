/*
 * Builds a draggable overlay that lets the user open a small menu, toggle the microphone, press
 * close and read incoming messages. The constructor inflates the layout, and initViews binds the
 * child views, hooks the message list to a MessageAdapter that shares the messages list, and sets
 * the starting panel, mic and message states. onTouchEvent tells taps from drags by time and
 * distance: drags move the window through the WindowManager using the params given by setParams,
 * and taps go to handleTap, which toggles panels or reports mic and close actions to the
 * LiveShowFragment. addMessage and setAudienceNum push live data into the list, the last-message
 * line and the audience count.
 */
package app.meldebex;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.newtask.MaxHeightRecyclerView;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.live.onlive.LiveShowFragment;

import java.util.ArrayList;
import java.util.List;

import app.log10.TextFormat;
import image3.ImageHelper;
import app.update.DisplayUtils;
import app.widget.DensityUtils;

/**
 * Draggable overlay with a menu, a microphone toggle and a list of live messages.
 */
public class FloatingLiveView extends FrameLayout {

    /**
     * Fetched in the constructor and used only to move this view during a drag, which works only
     * once the view has been added to this same manager.
     */
    public final WindowManager windowManager;
    public Context context;
    public LinearLayout menuLayout;
    public LinearLayout messageLayout;
    public LinearLayout contentLayout;
    public SimpleDraweeView menuButton;
    public SimpleDraweeView microphoneButton;
    public SimpleDraweeView closeButton;
    public SimpleDraweeView messageSwitch;
    public TextView lastMessageView;
    public TextView audienceNumView;
    public MaxHeightRecyclerView messageList;

    public LiveShowFragment fragment;
    public MessageAdapter adapter;

    /**
     * messagesExpanded also gates setExpanded: while it is true, the menu cannot be toggled.
     */
    public boolean expanded = false;
    public boolean micMuted = false;
    public boolean messagesExpanded = false;
    public boolean autoScroll = true;

    /**
     * Wall-clock times; downTime is compared with the move and up times to split taps (under 200
     * ms) from drags (200 ms or more).
     */
    public long downTime;
    public long upTime;
    public long moveTime;

    /**
     * Screen coordinates with the status bar height subtracted; rawDownX/rawDownY hold the press
     * point, rawX/rawY the latest move.
     */
    public float rawX;
    public float rawY;
    public float touchOffsetX; //action_down时记录点击处距离左边的距离
    public float touchOffsetY; //action_down时记录点击处距离上边的距离
    public float rawDownX;
    public float rawDownY;

    public WindowManager.LayoutParams layoutParams;

    /**
     * The same list object is given to the adapter in bindMessageList, so appending here changes
     * what the adapter reads.
     */
    public List<String> messages;

    /**
     * The fragment must already have a context, because inflation and the WindowManager lookup
     * both use it; initViews runs last because it needs the inflated children.
     */
    public FloatingLiveView(LiveShowFragment fragment) {
        super(fragment.getContext());
        this.messages = new ArrayList<>();
        this.fragment = fragment;
        context = fragment.getContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.layout_game_live_floating, this);
        initViews();
    }

    /**
     * Stores the flag, swaps the microphone icon and reports the new state to the fragment; unlike
     * setMicMuted, this is the path for changes that start in this view, at startup and on a tap.
     */
    private void setMicroMute(boolean micMuted) {

        this.micMuted = micMuted;
        if (this.micMuted) {
            ImageHelper.displayUrl(microphoneButton, "http://images.example/live/fix/sc/caiyishike/ic_microphone_1_3x_1617100771946.png");
        } else {
            ImageHelper.displayUrl(microphoneButton, "http://images.example/live/fix/sc/caiyishike/ic_microphone_3x_1617100771946.png");
        }
        fragment.onRecordStateChanged(new ControlEvent(true,micMuted));
    }

    /**
     * The close id comes from a different R class than the other ids here.
     */
    public final void bindMenuViews() {
        menuLayout = (LinearLayout) findViewById(R.id.menu_ll);
        setViewVisible(menuLayout, true);
        menuButton = (SimpleDraweeView) findViewById(R.id.menu);
        closeButton = (SimpleDraweeView) findViewById(com.velreren.share.R.id.close);
        microphoneButton = (SimpleDraweeView) findViewById(R.id.microphone);
        ImageHelper.displayUrl(menuButton, "http://images.example/live/fix/sc/caiyishike/ic_more_1_3x_1617100771946.png");
        ImageHelper.displayUrl(closeButton, "http://images.example/live/fix/sc/caiyishike/ic_closed_3x_1617100771946.png");
    }

    public final void bindContentViews() {
        contentLayout = (LinearLayout) findViewById(R.id.content_ll);
        setViewVisible(contentLayout, false);
    }

    /**
     * The switch starts with the same icon that setMessagesExpanded(false) sets.
     */
    public final void bindMessageViews() {
        messageLayout = findViewById(R.id.message_ll);
        setViewVisible(messageLayout, false);
        messageSwitch = findViewById(R.id.message_switch);
        ImageHelper.displayUrl(messageSwitch, "http://images.example/live/fix/sc/caiyishike/arrow_an_3x_1617100771946.png");
        lastMessageView = (TextView) findViewById(R.id.last_message);
        audienceNumView = (TextView) findViewById(R.id.number);
    }

    public final void bindMessageList() {
        messageList = (MaxHeightRecyclerView) findViewById(R.id.message_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        messageList.setLayoutManager(linearLayoutManager);
        // Caps the list at 218 dp, converted to pixels for this screen's density.
        messageList.setMaxHeight(DensityUtils.dpToPx(getContext(), 218.0F));
        adapter = new MessageAdapter(getContext(), this.messages);
        messageList.setAdapter(adapter);
        // Decides autoScroll: it turns true only when scrolling stops with the last item fully
        // visible and the last movement downward; any other stop turns it false.
        messageList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Reflects only the sign of the latest onScrolled delta; a delta of zero counts as not
            // down.
            public boolean scrollDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                // Example: with 30 messages, the user scrolls up to read item 10 and lets go, so
                // autoScroll becomes false and new messages no longer jump the list; scrolling
                // back down until item 29 is fully visible sets it true again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1 && scrollDown) {
                        autoScroll = true;
                    } else {
                        autoScroll = false;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    scrollDown = true;
                } else {
                    scrollDown = false;
                }
            }
        });
    }

    /**
     * The bind calls must come first, since the setters below touch the bound views.
     */
    public final void initViews() {
        bindMenuViews();
        bindMessageViews();
        bindContentViews();
        bindMessageList();
        // messagesExpanded is still false here, so the guard in setExpanded does not block it;
        // setMessagesExpanded then puts the switch and menu icons in their collapsed forms.
        setExpanded(true);
        // Syncs with the fragment's current mic state and also reports it back through
        // onRecordStateChanged.
        setMicroMute(fragment.isMicMuted());
        setMessagesExpanded(false);
    }

    /**
     * Checks the buttons in a fixed order and acts on the first one the touch falls inside; a tap
     * on the last-message text works like one on the switch.
     */
    public final void handleTap(MotionEvent ev) {
        if (DisplayUtils.isTouchInside(menuButton, ev)) {
            setExpanded(!expanded);
        } else if (DisplayUtils.isTouchInside(microphoneButton, ev)) {
            setMicroMute(!micMuted);
        } else if (DisplayUtils.isTouchInside(closeButton, ev)) {
            // Only reports the close to the fragment; removing the window is left to whoever
            // handles that event.
            fragment.onRecordStateChanged(new ControlEvent(false,false));
        } else if (DisplayUtils.isTouchInside(messageSwitch, ev) ||
                DisplayUtils.isTouchInside(lastMessageView, ev)) {
            setMessagesExpanded(!messagesExpanded);
        }
    }

    /**
     * Updates the flag and icon only, without calling back the fragment;
     * FloatingWindow.setMicMuted uses this for changes that come from outside.
     */
    public void setMicMuted(boolean micMuted) {
        this.micMuted = micMuted;
        if (this.micMuted) {
            ImageHelper.displayUrl(microphoneButton, "http://images.example/live/fix/sc/caiyishike/ic_microphone_1_3x_1617100771946.png");
        } else {
            ImageHelper.displayUrl(microphoneButton, "http://images.example/live/fix/sc/caiyishike/ic_microphone_3x_1617100771946.png");
        }
    }

    /**
     * Empty or null strings are dropped. Appends the message, refreshes the list, scrolls to the
     * newest row unless the user has scrolled away, and mirrors the newest message in the
     * single-line preview.
     */
    public synchronized void addMessage(String message) {
        if(TextUtils.isEmpty(message)){
            return;
        }
        if (messages == null){
            messages = new ArrayList<>();
        }
        messages.add(message);
        // adapter is null until bindMessageList has run; setMessages re-passes the shared list and
        // refreshes every row.
        if (adapter != null){
            adapter.setMessages(messages);
            if (messageList != null && autoScroll) {
                int position = messages != null ? messages.size() - 1 : 0;
                messageList.scrollToPosition(position);
            }
        }
        if (messages.size() >= 1){
            if (lastMessageView != null){
                lastMessageView.setText(messages.get(messages.size() - 1));
            }
        }
    }

    /**
     * Shows or hides the full message list and swaps the switch and menu icons to match; while it
     * is open, setExpanded refuses to toggle.
     */
    public final void setMessagesExpanded(boolean expanded) {
        messagesExpanded = expanded;
        if (messagesExpanded) {
            ImageHelper.displayUrl(messageSwitch, "http://images.example/live/fix/sc/caiyishike/arrow_on_3x_1617100771946.png");
        } else {
            ImageHelper.displayUrl(messageSwitch, "http://images.example/live/fix/sc/caiyishike/arrow_an_3x_1617100771946.png");
        }
        setViewVisible(contentLayout, messagesExpanded);
        if (messagesExpanded) {
            ImageHelper.displayUrl(menuButton, "http://images.example/live/fix/sc/ic_more_disabled_3x_1617854457886.png");
        } else {
            ImageHelper.displayUrl(menuButton, "http://images.example/live/fix/sc/caiyishike/ic_more_3x_1617100771946.png");
        }
    }

    /**
     * Toggles between the menu row (mic and close) and the message row (preview, switch and
     * audience count). If the message list is open, it shows a toast and returns without changing
     * anything.
     */
    public final void setExpanded(boolean expanded) {
        if (messagesExpanded) {
            Toast.makeText(getContext(), "请先收起消息面板", Toast.LENGTH_LONG).show();
            return;
        }
        // true shows the message row and switch and hides the menu row, mic and close buttons;
        // false does the reverse.
        setViewVisible(this.menuLayout, !expanded);
        setViewVisible(this.messageLayout, expanded);
        setViewVisible(this.microphoneButton, !expanded);
        setViewVisible(this.closeButton, !expanded);
        setViewVisible(this.messageSwitch, expanded);
        if (expanded) {
            ImageHelper.displayUrl(menuButton, "http://images.example/live/fix/sc/caiyishike/ic_more_3x_1617100771946.png");
        } else {
            ImageHelper.displayUrl(menuButton, "http://images.example/live/fix/sc/caiyishike/ic_more_1_3x_1617100771946.png");
        }
        this.expanded = expanded;
        if (expanded) {
            String message;

            // With no messages yet, the preview is blanked.
            if (lastMessageView == null || messages.size() < 1) {
                message = "";
            } else {
                message = messages.get(messages.size() - 1);
            }
            lastMessageView.setText(message);
            // Every expand shows audienceDefault, which holds the latest count set.
            audienceNumView.setText(audienceDefault);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The top of the visible display frame is taken as the status bar height, so raw
        // coordinates match window coordinates.
        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        float density = getContext().getResources().getDisplayMetrics().density;
        // A 3 dp slop rounded to pixels; for example density 2.0 gives (int) 6.5 = 6 px.
        int offset = (int) ((3 * density) + 0.5f);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                //父视图本身已距离屏幕的高度。在父视图内的高度加上距离就是距离屏幕左边的高度
                touchOffsetX = ev.getX();
                touchOffsetY = ev.getY();
                //获取相对屏幕的坐标，需要减去状态栏高度才是手机当前屏幕的高度
                rawDownX = ev.getRawX();
                rawDownY = ev.getRawY() - statusBarHeight;
                break;
            case MotionEvent.ACTION_MOVE:
                moveTime = System.currentTimeMillis();

                rawX = ev.getRawX();
                rawY = ev.getRawY() - statusBarHeight;

                // Example: press at raw (500, 900) with a 60 px status bar and touch offset (20,
                // 10), then move to (540, 960) after 250 ms: rawY is 900, both limits pass, and
                // the window moves to x 520, y 890.
                if ((Math.abs(rawX - rawDownX) > offset || Math.abs(rawY - rawDownY) > offset)
                        && moveTime - downTime >= 200) {
                    layoutParams.x = (int) (rawX - touchOffsetX);
                    layoutParams.y = (int) (rawY - touchOffsetY);
                    windowManager.updateViewLayout(this, layoutParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                upTime = System.currentTimeMillis();
                // A press held 200 ms or longer counts as neither tap nor drag when it never moved
                // beyond the slop.
                if (upTime - downTime < 200) {
                    //不是拖拽而是点击事件
                    handleTap(ev);
                }
                break;
        }
        // Consumes every event so that the move and up events of the same gesture keep arriving.
        return true;
    }

    /**
     * Starts as the same text that setAudienceNum uses for counts below 20.
     */
    public String audienceDefault = "<20人";

    /**
     * Counts below 20 show a fixed text; larger ones go through TextFormat.formatChineseDigits
     * with one as the second argument, followed by the unit. For example, "7" gives the fixed
     * text. The result is kept in audienceDefault, and the view updates only once it is bound.
     */
    public void setAudienceNum(String audienceNum) {
        int number = TextFormat.parseInt(audienceNum);
        String audienceText;
        if (number < 20) {
            audienceText = "<20人";
        } else {
            audienceText = TextFormat.formatChineseDigits(audienceNum, 1) + "人";
        }
        audienceDefault = audienceText;

        if (audienceNumView != null) {
            audienceNumView.setText(audienceText);
        }
    }

    /**
     * Null views are ignored, so callers can run before binding; hidden views use GONE and take no
     * space.
     */
    public final void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Must be called before any drag, because onTouchEvent writes x and y into these params;
     * FloatingWindow.show calls it before addView.
     */
    public void setParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }
}
