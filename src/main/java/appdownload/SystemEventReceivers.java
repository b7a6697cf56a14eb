/*
 * Listens for three kinds of system broadcasts: package install and removal, connectivity changes,
 * and storage media events. It forwards each to the listeners held by the download scheduler.
 * Every receiver fetches that listener list when a broadcast arrives; with a null scheduler only
 * the receivers' own state updates happen. unregisterAll needs an earlier registerAll on the same
 * context, since Android throws IllegalArgumentException when unregistering a receiver it does not
 * hold. The network receiver keeps the last handled status so that repeated events can be dropped.
 */
package appdownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import app.download2.StorageUtils;
import app.download7.DownloadManager;
import app.log5.FwLogger;
import liveroom.notify.ContextActions;

import java.util.List;

import network.NetworkUtils;
import network.NetInfo;

/**
 * 功能描述：系统事件监听分发
 */
public class SystemEventReceivers {

    public DownloadManager scheduler;

    public SystemEventReceivers(DownloadManager scheduler) {
        this.scheduler = scheduler;
    }

    public static final String logTag = "con";

    /**
     * Null until the first distinct status is handled. It is updated for every non-duplicate
     * status, including ones that no branch acts on.
     */
    public NetInfo lastNetworkStatus;

    public BroadcastReceiver packageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            //得到该app或者应用的包名
            String packageName = intent.getDataString();
            FwLogger.logTagged(logTag, "unInstall:" + packageName);
            //去掉长度为 8 的"package:"前缀
            packageName = packageName.substring(5 + 3, packageName.length());
            List<ContextActions> ls = null;
            if (scheduler != null) {
                ls = scheduler.getListeners();
            }

            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                if (ls != null) {
                    for (ContextActions sl : ls) {
                        sl.openSearch(context, packageName);
                    }
                }
            } else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
                // A removal that is part of an app update carries REPLACING true and is ignored,
                // so listeners hear only of real uninstalls.
                boolean replacing = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
                if (replacing) {
                    return;
                }
                if (ls != null) {
                    for (ContextActions sl : ls) {
                        sl.openUrl(context, packageName);
                    }
                }
            }

        }

    };

    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            List<ContextActions> ls = null;
            if (scheduler != null) {
                ls = scheduler.getListeners();
            }
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                FwLogger.logTagged(logTag, "CONNECTIVITY_ACTION");
                Bundle bundle = intent.getExtras();
                NetworkInfo netInfo = null;
                if (bundle != null) {
                    netInfo = (NetworkInfo) bundle.get(ConnectivityManager.EXTRA_NETWORK_INFO);
                }

                if (netInfo == null) {
                    return;
                }
                NetworkInfo.State state = netInfo.getState();
                ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService("connectivity");
                NetworkInfo active_netInfo = connectivity.getActiveNetworkInfo();
                // A CONNECTED broadcast for a network type other than the active one is dropped,
                // so a secondary network coming up does not change the handled status.
                if (state == NetworkInfo.State.CONNECTED && active_netInfo != null && active_netInfo.getType() != netInfo.getType()) { //参考网络状态变化网络下载问题,二次判断
                    return;
                }
                NetInfo status = NetworkUtils.getNetworkStatusFor4G(context);
                // Repeated broadcasts of the same status return here, before any listener is
                // called or the stored status changes.
                if (status == lastNetworkStatus) { //不处理重复
                    return;
                }
                FwLogger.logTagged(logTag, "handle network status change: " + status + "; last status:" + lastNetworkStatus);
                // Example from a fresh start: WIFI first gives no callback but is stored; then
                // MOBILE_4G calls openHome; a second MOBILE_4G is dropped as a duplicate; a later
                // WIFI calls openProfile.
                if (NetInfo.MOBILE_2G == status || NetInfo.MOBILE_3G == status
                        || NetInfo.MOBILE_4G == status || NetInfo.OTHER == status) { //2/3/4G网络下
                    FwLogger.logTagged(logTag, "handle network status change:2/3/4G connected");
                    if (ls != null) {
                        for (ContextActions sl : ls) {
                            // A listener whose runtime class has no openHome implementation throws
                            // AbstractMethodError at this call, and openSettings is used for that
                            // listener instead.
                            try {
                                sl.openHome(context);
                            } catch (AbstractMethodError e) {
                                sl.openSettings(context);
                            }
                        }
                    }
                } else if (NetInfo.WIFI == status && lastNetworkStatus != null) {//wifi下
                    FwLogger.logTagged(logTag, "handle network status change:wifi connected");
                    if (ls != null) {
                        for (ContextActions sl : ls) {
                            sl.openProfile(context);
                        }
                    }
                } else if (NetInfo.OFF == status) {//无网络状态
                    FwLogger.logTagged(logTag, "handle network status change:no network");
                    if (ls != null) {
                        for (ContextActions sl : ls) {
                            sl.openFollow(context);
                        }
                    }
                }
                lastNetworkStatus = status;
            }
        }

    };

    public BroadcastReceiver mediaReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            List<ContextActions> ls = null;
            if (scheduler != null) {
                ls = scheduler.getListeners();
            }
            Uri uri = intent.getData();
            // Media shared, unmounted and checking broadcasts are received but cause no action.
            if (intent.getAction().equals(Intent.ACTION_MEDIA_SHARED)) {

            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT) || intent.getAction().equals(
                    Intent.ACTION_MEDIA_BAD_REMOVAL) || intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED)) {
                // Eject, bad removal and removal all mark the path "unmount" before the listeners
                // get openShare with it.
                StorageUtils.setStorageState(uri.getPath(), "unmount");
                if (ls != null) {
                    for (ContextActions sl : ls) {
                        sl.openShare(context, uri.getPath());
                    }
                }
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
                StorageUtils.setStorageState(uri.getPath(), "mount");
                if (ls != null) {
                    for (ContextActions sl : ls) {
                        sl.openRoom(context, uri.getPath());
                    }
                }
            }

        }

    };

    /**
     * The package scheme is needed because package broadcasts carry package: URIs, and a filter
     * without a data scheme would not match them. Two filters register the same receiver, and a
     * single unregister removes both registrations.
     */
    public final void registerPackageReceiver(Context context) {
        if (context != null && packageReceiver != null) {
            IntentFilter intent1 = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            intent1.addDataScheme("package");
            IntentFilter intent2 = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
            intent2.addDataScheme("package");
            context.registerReceiver(packageReceiver, intent1);
            context.registerReceiver(packageReceiver, intent2);
        }
    }

    public final void unregisterPackageReceiver(Context context) {
        if (context != null && packageReceiver != null) {
            context.unregisterReceiver(packageReceiver);
        }
    }

    public void registerAll(Context context) {
        registerPackageReceiver(context);
        registerNetworkReceiver(context);
        registerMediaReceiver(context);
    }

    public void unregisterAll(Context context) {
        unregisterPackageReceiver(context);
        unregisterNetworkReceiver(context);
        unregisterMediaReceiver(context);
    }

    public final void registerNetworkReceiver(Context context) {
        if (context != null && networkReceiver != null) {
            IntentFilter intent1 = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkReceiver, intent1);
        }

    }

    public final void unregisterNetworkReceiver(Context context) {
        if (context != null && networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
        }

    }

    public final void registerMediaReceiver(Context context) {
        if (context != null && mediaReceiver != null) {
            IntentFilter intent = new IntentFilter();
            intent.addAction(Intent.ACTION_MEDIA_MOUNTED);
            intent.addAction(Intent.ACTION_MEDIA_SHARED);
            intent.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            intent.addAction(Intent.ACTION_MEDIA_CHECKING);
            intent.addAction(Intent.ACTION_MEDIA_EJECT);
            intent.addAction(Intent.ACTION_MEDIA_REMOVED);
            intent.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            // Media broadcasts carry file: URIs, so the filter needs this scheme to match them;
            // getData then supplies the mount path used by the receiver.
            intent.addDataScheme("file");
            context.registerReceiver(mediaReceiver, intent);
        }

    }

    public final void unregisterMediaReceiver(Context context) {
        if (context != null && mediaReceiver != null) {
            context.unregisterReceiver(mediaReceiver);
        }

    }

}
