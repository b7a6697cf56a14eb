/*
 * Extends EventBus so that, in debug builds only, each subscriber invocation is timed in
 * milliseconds. Calls that take at least one millisecond are logged and written as a row to a
 * content provider whose authority is the app package plus ".eventrecord". Calls over the limit
 * also reach a separate hook first. Release builds hand every call straight to EventBus with no
 * timing.
 */
package org.greenrobot.eventbus;

import android.content.ContentValues;
import android.net.Uri;
import android.os.SystemClock;

import org.velreren.video.module.events.Lifecycle_Launch_initWithoutPermission;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.utils.LogUtils;

public class EventMetro extends EventBus {
    public static final String TAG = "EventMetro";

    /**
     * The limit is in milliseconds and a call must exceed it, so a call of exactly 100 ms does not
     * reach the slow-call hook.
     */
    private static final long MAX_INVOKE_TIME_LIMIT = 100L ;

    public static final int PRIORITY_DEFAULT = 0;
    public static final int PRIORITY_HIGH = 1000;
    public static final int PRIORITY_LOW = -1000;

    @Override
    public void invokeSubscriber(Subscription subscription, Object event) {
        // Outside debug no clock is read, so the only extra cost is the delegation.
        if (!LogUtils.isDebug()) {
            super.invokeSubscriber(subscription, event);
            return;
        }

        long startTime = SystemClock.elapsedRealtime();

        super.invokeSubscriber(subscription, event);

        long timeSpend = SystemClock.elapsedRealtime() - startTime;
        // A zero reading skips the log and the sticky/thread-mode check in onInvokeSubscriber_, so
        // that check only runs for calls that measured at least 1 ms.
        if (timeSpend == 0L) {
            return;
        }

        if (timeSpend > MAX_INVOKE_TIME_LIMIT) {
            onInvokeTimeTooLong_(subscription, event, timeSpend);
        }
        // Runs after the slow-call hook for every nonzero duration, slow ones included.
        onInvokeSubscriber_(subscription, event, timeSpend);
    }

    private void onInvokeSubscriber_(Subscription subscription, Object event, long timeSpend) {
        // 模块名
        String module = subscription.subscriber.getClass().getSimpleName();
        // 事件
        String name = event.getClass().getName();
        // Keeps the text after the last dot, so metroevents.SplashStartEvent becomes
        // SplashStartEvent; with no dot, lastIndexOf gives -1 and the whole name is kept.
        String eventName = name.substring(name.lastIndexOf(".") + 1);
        if (event instanceof Lifecycle_Launch_initWithoutPermission) {
            String append = String.format("|process:%s", ((Lifecycle_Launch_initWithoutPermission) event).processname);
            eventName += append;
        }
        String msg = String.format("#####>>>>>%s %s %s", module, eventName, timeSpend);

        SubscriberMethod subscriberMethod = subscription.subscriberMethod;
        // 暂不支持sticky和别的threadmode
        if (subscriberMethod.sticky || subscriberMethod.threadMode != ThreadMode.POSTING) {
            // The exception escapes this override into the code that posted the event, and it only
            // fires in debug builds for calls timed above zero.
            throw new RuntimeException(String.format("考虑到以后可能做精简包，且EventMetroManager中已有异步实现，暂不支持sticky和别的threadmode\n@ %s", msg));
        }

        LogUtils.d(TAG, msg);

        // A row has module, event and time columns, and time carries an ms suffix, e.g. 12ms.
        ContentValues values = new ContentValues();
        values.put("module", module + "模块");
        values.put("event", eventName);
        values.put("time", timeSpend + "ms");

        // record via the eventrecord content provider
        String pkg = ModuleManager.getInstance().getGlobalContext().getPackageName();
        // Any exception from the insert is only logged by its message, so recording never stops
        // event delivery.
        try {
            ModuleManager.getInstance().getGlobalContext().getContentResolver().insert(Uri.parse(
                    "content://" + pkg + ".eventrecord"), values);
        } catch (Exception e) {
            LogUtils.d(TAG, e.getMessage());
        }
    }

    @SuppressWarnings({"unused", "EmptyMethod"})
    private void onInvokeTimeTooLong_(Subscription subscription, Object event, long timeSpend) {
    }

    public EventMetro(EventMetroBuilder builder) {
        super(builder);
    }

    /**
     * Returns a new builder on each call; its build() yields an EventMetro.
     */
    public static EventMetroBuilder builder() {
        return new EventMetroBuilder();
    }
}
