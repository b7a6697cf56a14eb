package app.liveeffect;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The birthday room's automatic gift shower: while running, messagesPerSecond icons a second pop
 * up in random cells of a columns x rows grid over the room (the view the stub inflates), each
 * fading out after a second. setViewStub hands over the current room view's stub; start and stop
 * begin and end the shower.
 */
public class AutoBirthGiftManager {

    private static final AutoBirthGiftManager INSTANCE = new AutoBirthGiftManager();
    private static final long ICON_LIFE_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private ViewStub viewStub;
    private ViewGroup container;
    private List<String> messages = new ArrayList<>();
    private int messagesPerSecond = 1;
    private int columns = 1;
    private int rows = 1;
    private boolean running;
    private int next;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            showOne();
            handler.postDelayed(this, 1000L / Math.max(1, messagesPerSecond));
        }
    };

    public static AutoBirthGiftManager getInstance() {
        return INSTANCE;
    }

    public void setViewStub(ViewStub stub) {
        stop();
        viewStub = stub;
        container = null;
    }

    public void setMessages(List<String> icons) {
        messages = icons == null ? new ArrayList<String>() : new ArrayList<>(icons);
    }

    public void setMessagesPerSecond(int perSecond) {
        messagesPerSecond = perSecond;
    }

    public void setLayout(int columns, int rows) {
        this.columns = Math.max(1, columns);
        this.rows = Math.max(1, rows);
    }

    public void start() {
        if (running || messages.isEmpty() || messagesPerSecond <= 0 || obtainContainer() == null) {
            return;
        }
        running = true;
        container.setVisibility(View.VISIBLE);
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    private ViewGroup obtainContainer() {
        if (container == null && viewStub != null && viewStub.getParent() != null) {
            View inflated = viewStub.inflate();
            container = inflated instanceof ViewGroup ? (ViewGroup) inflated : null;
        }
        return container;
    }

    private void showOne() {
        int width = container.getWidth();
        int height = container.getHeight();
        if (width == 0 || height == 0 || messages.isEmpty()) {
            return;
        }
        int cellWidth = width / columns;
        int cellHeight = height / rows;
        final SimpleDraweeView icon = new SimpleDraweeView(container.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cellWidth, cellHeight);
        params.leftMargin = random.nextInt(columns) * cellWidth;
        params.topMargin = random.nextInt(rows) * cellHeight;
        icon.setImageURI(messages.get(next++ % messages.size()));
        container.addView(icon, params);
        icon.animate().alpha(0f).setDuration(ICON_LIFE_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (icon.getParent() instanceof ViewGroup) {
                    ((ViewGroup) icon.getParent()).removeView(icon);
                }
            }
        });
    }
}
