/*
 * Sends statistics pingbacks through the Pingback builder, either from a ready URL or from a
 * statistics object that DeliverHelper turns into a URL. getInstance creates one shared
 * MessageDelivery. Until registration succeeds once, it also registers a receiver for login and
 * logout broadcasts that refreshes the user id cached in CacheData. Object delivery goes from
 * DeliverHelper's callback either to the param-appender send or to doDeliverObject, which filters
 * with isDeliverMBD and then sends any attached qosDragon object the same way. Each send path
 * wraps the URL in a BaseCashierFragment task, sends it with its own Pingback configuration and
 * then recycles the task.
 */
package org.velreren.android.corejar.deliver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.baselib.utils.StringCodec;

import app.log3.Logger2;

import appender.BasePlugin;

import task.BaseCashierFragment;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.velreren.android.pingback.Pingback;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.deliver.exbean.DeliverQosDragonStatistics;
import org.velreren.video.module.deliver.exbean.DeliverQosStatistics;
import org.velreren.video.module.deliver.exbean.FileDownloadStatistics;
import org.velreren.video.module.icommunication.ModuleManager;

public class MessageDelivery {
    public static final String TAG = "MessageDelivery";
    /**
     * Set only after registerReceiver returns without one of the caught exceptions, so a failed
     * registration is tried again on the next getInstance call.
     */
    private static boolean registered = false;
    /**
     * The broadcast receiver reads this field directly, which works because it is assigned before
     * the receiver is registered.
     */
    private static volatile MessageDelivery messageDeliver;
    /**
     * A single worker thread named MessageDelivery_singlePool at priority 4, one below
     * Thread.NORM_PRIORITY, so submitted tasks run one at a time in submission order.
     */
    public final ExecutorService singlePool = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "MessageDelivery_singlePool");
            thread.setPriority(4);
            return thread;
        }
    });
    public final CacheData cacheData = new CacheData();

    /**
     * Holds the user id so readers don't query the passport module on each read; the value changes
     * only through updateUserId, which the constructor and the login/logout receiver call.
     */
    public static class CacheData {
        private String userId;

        /**
         * Asks the passport module in the host process for the user id through a PassportExBean
         * request and casts the result to String.
         */
        private String getUserId() {
            return (String) ModuleManager.getInstance().getPassportModule().getDataFromHostProcessModule(PassportExBean.obtain(103));
        }

        public String getCurUserId() {
            return this.userId;
        }

        public void updateUserId() {
            this.userId = getUserId();
        }
    }

    /**
     * Loads the user id once at creation, so getCurUserId has a value before any login broadcast
     * arrives.
     */
    private MessageDelivery() {
        this.cacheData.updateUserId();
    }

    /**
     * The boolean literal selects the needUuid overload, not the retry overload, so the pingback
     * is sent with a UUID.
     */
    public void addPingBackTask(BaseCashierFragment task) {
        addPingBackTask(task, true);
    }

    public static synchronized MessageDelivery getInstance() {
        MessageDelivery messageDelivery;
        synchronized (MessageDelivery.class) {
            if (messageDeliver == null) {
                messageDeliver = new MessageDelivery();
            }
            // This check sits outside the null check, so a failed registration is retried on later
            // calls while the existing instance is kept.
            if (!registered) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("IPassportAction.BroadCast.LOGIN");
                filter.addAction("IPassportAction.BroadCast.LOGOUT");
                // Refreshes the cached user id whenever the login state changes
                BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent.getAction() != null && "IPassportAction.BroadCast.LOGOUT".equals(intent.getAction()) || "IPassportAction.BroadCast.LOGIN".equals(intent.getAction())) {
                            MessageDelivery.messageDeliver.cacheData.updateUserId();
                        }
                    }
                };
                try {
                    Logger2.debug(TAG, "registerReceiver");
                    QyContext.getAppContext().registerReceiver(receiver, filter);
                    Logger2.debug(TAG, "registered");
                    registered = true;
                } catch (SecurityException | IllegalArgumentException | UndeclaredThrowableException e) {
                    // A failed registration is only logged; the instance is still returned, but
                    // its user id stays at the value cached at creation.
                    ExceptionUtils.printStackTrace(e);
                }
                messageDelivery = messageDeliver;
            } else {
                messageDelivery = messageDeliver;
            }
        }
        return messageDelivery;
    }

    public void deliver(Context context, final Object qosObject) {
        // In debug builds, legacy click statistics objects cause an error log with a stack trace,
        // but they are still delivered below.
        if (Logger2.isDebug() && ((qosObject instanceof ClickPingbackStatistics) || (qosObject instanceof ClickPingbackNewStatistics))) {
            Logger2.error(TAG, Log.getStackTraceString(new Exception("展点Pingback 1.0下线！请使用 PingbackMaker.act 方法")));
        }
        // DeliverHelper builds the URL and calls one of two callbacks: onConstruct goes through
        // the MBD filter and the qosDragon step, while onConstructWithParamAppender sends at once
        // with the shared param appender.
        DeliverHelper.constructGetUrlNew(context, qosObject, new DeliverHelper.ConstructUrlCallback() {
            @Override
            public void onConstruct(String deliverUrl) {
                MessageDelivery.this.doDeliverObject(context, qosObject, deliverUrl);
            }

            @Override
            public void onConstructWithParamAppender(String deliverUrl) {
                // This path skips both isDeliverMBD and qosDragonDeliver; only onConstruct applies
                // them.
                BaseCashierFragment task = BaseCashierFragment.obtain(deliverUrl, 1);
                MessageDelivery.this.addPingBackTaskWithParamAppender(task);
            }
        });
    }

    /**
     * The URL is sent as is, with a UUID and without default params.
     */
    public void deliver(String deliverUrl) {
        addPingBackTask(BaseCashierFragment.obtain(deliverUrl, 1));
    }

    /**
     * DeliverHelper.hashmapToUrl folds the params map into the URL before sending.
     */
    public void deliver(String url, HashMap<String, String> params) {
        addPingBackTask(BaseCashierFragment.obtain(DeliverHelper.hashmapToUrl(url, params), 1));
    }

    /**
     * The int argument selects the overload that sends a guaranteed GET request with retry as its
     * retry policy.
     */
    public void deliver(String deliverUrl, int retry) {
        addPingBackTask(BaseCashierFragment.obtain(deliverUrl, 1), retry);
    }

    private void doDeliverObject(Context context, Object qosObject, String deliverUrl) {
        boolean needUuid = true;
        BaseCashierFragment task = BaseCashierFragment.obtain(deliverUrl, 1);
        // The MBD filter gates only the main send; qosDragonDeliver below runs whatever
        // isDeliverMBD returns.
        if (isDeliverMBD(qosObject)) {
            // Click and file download statistics go out without a UUID; every other allowed object
            // keeps needUuid true.
            if ((qosObject instanceof ClickPingbackNewStatistics) || (qosObject instanceof ClickPingbackStatistics) || (qosObject instanceof FileDownloadStatistics)) {
                needUuid = false;
            }
            addPingBackTask(task, needUuid);
        }
        qosDragonDeliver(context, qosObject);
    }

    /**
     * Only a DeliverQosStatistics with a non-null qosDragon produces a second pingback; any other
     * object is ignored. The nested object gets its own URL from DeliverHelper and goes through
     * the same two send paths as deliver.
     */
    public void qosDragonDeliver(Context context, Object qosDragonObject) {
        if (qosDragonObject instanceof DeliverQosStatistics) {
            DeliverQosStatistics deliverQosStatistics = (DeliverQosStatistics) qosDragonObject;
            if (deliverQosStatistics.qosDragon != null) {
                DeliverHelper.constructGetUrlNew(context, deliverQosStatistics.qosDragon, new DeliverHelper.ConstructUrlCallback() {
                    @Override
                    public void onConstruct(String deliverUrl) {
                        Logger2.log(MessageDelivery.TAG, "龙源pingback:", deliverUrl);
                        BaseCashierFragment task = BaseCashierFragment.obtain(deliverUrl, 1);
                        MessageDelivery.this.addPingBackTask(task);
                    }

                    @Override
                    public void onConstructWithParamAppender(String deliverUrl) {
                        BaseCashierFragment task = BaseCashierFragment.obtain(deliverUrl, 1);
                        MessageDelivery.this.addPingBackTaskWithParamAppender(task);
                    }
                });
            }
        }
    }

    public String getSessionId() {
        return QyContext.getSid();
    }

    public boolean isDeliverMBD(Object object) {
        boolean isDeliver = true;
        // Objects that are not DeliverQosStatistics, null included, are always delivered.
        if (object != null && (object instanceof DeliverQosStatistics)) {
            DeliverQosStatistics deliverQos = (DeliverQosStatistics) object;
            String type = deliverQos.getT();
            // canDeliverMbd is true when the version from Deliver.context() is non-empty. Example:
            // t = "2" gives false with an empty version and true with one set, "1" and "4" give
            // false either way, and any other t gives true.
            boolean canDeliverMbd = !StringCodec.isEmpty(Deliver.context().getHuiduVersion());
            // Types 1, 2 and 4 are not sent, except type 2 when a gray-release version is set
            if (("1".equals(type) || "2".equals(type) || "4".equals(type)) && (!canDeliverMbd || !"2".equals(type))) {
                isDeliver = false;
            }
        }
        Logger2.log(TAG, "isDeliverMBD:", Boolean.valueOf(isDeliver));
        return isDeliver;
    }

    private void addPingBackTaskWithParamAppender(BaseCashierFragment task) {
        // Runs only for a non-null task with a non-empty URL; otherwise nothing is sent and the
        // task is not recycled.
        if (!(task == null || !StringCodec.isNotEmpty(task.getUrl()))) {
            Logger2.log(TAG, "addPingBackTask url:", task.getUrl());
            // Unlike the other two paths, default params are added here and the shared BasePlugin
            // param appender is attached.
            Pingback.obtain().setUrl(task.getUrl()).setParamAppender(BasePlugin.getParamAppender()).addDefaultParams().send();
            // The URL has already been read above, which must happen before recycle because the
            // recycled task may be handed out again.
            task.recycle();
        }
    }

    private void addPingBackTask(BaseCashierFragment task, boolean needUuid) {
        if (!(task == null || !StringCodec.isNotEmpty(task.getUrl()))) {
            Logger2.log(TAG, "addPingBackTask url:", task.getUrl());
            // With default params disabled, only what the URL already carries is sent, plus a UUID
            // when needUuid is true.
            Pingback.obtain().setUrl(task.getUrl()).disableDefaultParams().setNeedUuid(needUuid).send();
            task.recycle();
        }
    }

    private void addPingBackTask(BaseCashierFragment task, int method) {
        if (!(task == null || !StringCodec.isNotEmpty(task.getUrl()))) {
            Logger2.log(TAG, "addPingBackTask for retry:", task.getUrl());
            // Adds setGuarantee, a forced GET and the caller's retry policy on top of the
            // no-default-params setup.
            Pingback.obtain().setUrl(task.getUrl()).setGuarantee().disableDefaultParams().useGetMethod().setRetryPolicy(method).send();
            task.recycle();
        }
    }
}
