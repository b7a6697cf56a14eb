/*
 * Tracks how long a business module's activities stay in the foreground and stores each session's
 * total as a pingback URL row, which is later sent over HTTP. Activities register by hashCode.
 * resume stamps lastTime, while pause adds the elapsed whole seconds and queues a save on the
 * storage queue. start resets the timers and tries to send, and send flushes stored rows only when
 * no activity is registered. A row is deleted only after a successful response, so failed rows
 * wait for a later send.
 */
package app.pingback2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import app.config.BusinessType;
import app.download2.SystemInfoUtils;
import app.log5.FwLogger;
import app.notify.AppHelper;
import app.notify.HttpClient2;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;
import plugin.PluginUtils;

public class BasePingback {
	public Context context;
	public PingbackDao dao = new PingbackDao();
	public static final String TAG = "nul";
	public OkHttpClient httpClient;
	/**
	 * Also serves as the stime parameter, the stored create time, and the key for replacing an
	 * earlier row of the same session.
	 */
	public Long startTime;                                                  // 开始时间戳
	/**
	 * Whole seconds only; see accumulateTime.
	 */
	public Long totalDuration = 0L;                                         // 整体时长
	public Long lastTime = 0L;                                              // 上次记录时长的时间戳
	public Long currentTime = 0L;                                           // 当前时间戳
	public Long interval = 0L;                                              // 时间区间
	/**
	 * Resumes minus pauses of registered activities; a negative value is only reported, never
	 * corrected.
	 */
	public volatile int resumeCount = 0;
	public String deviceId = "";
	public BusinessType type;
	/**
	 * Keyed by context.hashCode(), with weak references so registration alone does not keep an
	 * activity reachable.
	 */
	public SparseArray<WeakReference<Context>> activities;

	public BasePingback(Context context, BusinessType type) {
		this.context = context;
		this.type = type;
		this.httpClient = HttpClient2.getClient();
		this.activities = new SparseArray<>();
		// Any failure while reading the device id is printed, and deviceId stays empty.
		try{
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
					Context.TELEPHONY_SERVICE);
			deviceId = telephonyManager.getDeviceId();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public final void accumulateTime(){
        FwLogger.logTagged(TAG, "calTime");
		currentTime = System.currentTimeMillis();
		// Integer division drops the sub-second part of each interval: 2500 ms since lastTime adds
		// 2 seconds and the other 500 ms are lost, because lastTime moves to now.
		interval = currentTime - lastTime;
		totalDuration += interval / 1000;
		lastTime = System.currentTimeMillis();
	}

	public final String buildQuitUrl(long sumTime){
        FwLogger.logTagged(TAG, "generateUrl");
		final StringBuilder urlBuilder = new StringBuilder();
		final String split = "&";
		// tm is the session total in seconds, stime is the session start in milliseconds, and rn
		// is random from 0 to 65535. mkey is always empty, and p2 is empty for a type that
		// PluginCodeMapper does not list.
		urlBuilder.append("https://msg.pingback.example/v5/all/quit?")
				.append("p1=2_22_222");
		// U
		urlBuilder.append(split)
				.append("u=")
				.append(QyContext.getQiyiId());
		// PU
		String uid = SystemInfoUtils.getPassportData();
		urlBuilder.append(split)
				.append("pu=")
				.append(uid);

		PackageInfo pluginPackageInfo = ContextUtils.getPluginPackageInfo(getContext());
		// V
		urlBuilder.append(split)
				.append("v=");
		// Without plugin package info the v parameter is left empty.
		if (pluginPackageInfo == null) {
			urlBuilder.append("");
		} else {
			urlBuilder.append(pluginPackageInfo.versionCode);
		}
		// tm
		urlBuilder.append(split)
				.append("tm=")
				.append(sumTime);
		// rn
		urlBuilder.append(split)
				.append("rn=")
				.append(new Random().nextInt(65536));
		// mkey
		urlBuilder.append(split)
				.append("mkey=");
		// stime
		urlBuilder.append(split)
				.append("stime=")
				.append(startTime);
		// p2
		urlBuilder.append(split)
				.append("p2=")
				.append(PluginCodeMapper.getPluginCode(type));
		// t
		urlBuilder.append(split)
				.append("t=")
				.append(17);
		// qyidv2
		urlBuilder.append(split)
				.append("qyidv2=")
				.append(PluginUtils.getQyIdV2());

		return urlBuilder.toString();
	}

	/**
	 * Get the number of activities.
	 * @return Number of activities.
	 */
	public int getActivityCount() {
        FwLogger.logTagged(TAG, "getActivityCount");
		// Counts registered entries, including those whose activity has already been collected,
		// since only unregisterActivity removes them.
		return activities == null ? 0 : activities.size();
	}

	/**
	 * Initialize the statistics.
	 */
	public synchronized void start(final Context context) {
        FwLogger.logTagged(TAG, "initial");
		// Clearing registrations first means send below sees no active activity and flushes the
		// rows stored for this type.
		activities.clear();
		startTime = System.currentTimeMillis();
		totalDuration = 0L;
		currentTime = startTime;
		lastTime = startTime;
		interval = 0L;
		send(context);
	}

	/**
	 * When UI is paused, call it.
	 * @param context Context to check.
	 */
	public synchronized void pause(final Context context) {
        FwLogger.logTagged(TAG, "pause");
		// Confirm whether the activity has been registered.
		if (context == null || activities.get(context.hashCode()) == null) {
			return;
		}
		resumeCount = resumeCount - 1;
		try{
			// Going below zero means more pauses than resumes; the exception is only printed, and
			// the time is still accumulated.
			if (resumeCount < 0) {
				throw new Exception("Statistic Error. Please check pairing of resume and pause.");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		accumulateTime();
		// The total and start time are captured now, so later pauses or starts do not change what this task saves.
		final long total = totalDuration;
		final Long sessionStart = startTime;
		AppHelper.getStorageQueue().post(new Runnable() {
			@Override
			public void run() {
				// Runs on the storage queue under the same lock as start and pause. saveStatistic
				// reads the startTime field, so the field is set to the captured session start for
				// the save and restored in finally. This ties the row to this pause's session even
				// if start has reset the field since.
				synchronized (BasePingback.this) {
					final Long current = startTime;
					startTime = sessionStart;
					try {
						saveInBackground(BasePingback.this, total);
					} finally {
						startTime = current;
					}
				}
			}
		});
	}

	/**
	 * Register an activity.
	 * @param context Context for registering.
	 */
	public synchronized void registerActivity(Context context) {
        FwLogger.logTagged(TAG, "registerActivity");
		if (context == null) {
			return;
		}
		// Registering the same context again only replaces its entry.
		activities.put(context.hashCode(), new WeakReference<>(context));
	}

	/**
	 * When the UI is back to the foreground, the method will be
	 * called to accumulate the total time of the activities.
	 * @param context Context for check.
	 */
	public synchronized void resume(Context context) {
        FwLogger.logTagged(TAG, "resume");
		// Confirm whether the activity has been registered
		if (context == null || activities.get(context.hashCode()) == null) {
			return;
		}
		resumeCount = resumeCount + 1;
		// Restarting the interval here keeps the paused time out of the next accumulateTime.
		lastTime = System.currentTimeMillis();
	}

	/**
	 * Save statistics.
	 * @param totalDuration Duration in seconds.
	 */
	public final void saveStatistic(long totalDuration) {
        FwLogger.logTagged(TAG, "save");
		// save numb
		String url = buildQuitUrl(totalDuration);
		PingbackEntry item =
				new PingbackEntry.Builder().setUrl(url).setCreateTime(startTime).
						setSumTime(totalDuration).build();
		if (totalDuration == 0L) {
			return;
		}

		LinkedList<PingbackEntry> oldItems = dao.queryEntries(type);
		//同一个numb使用相同的stime，保存到数据库的时间如果有相同的stime则删除数据库中已存储的
		if (oldItems != null) {
			for (int i = 0; i < oldItems.size(); i++) {
				if (oldItems.get(i).getCreateTime() == startTime) {
					dao.deleteEntry(type, oldItems.get(i));
				}
			}
		}
		dao.insertEntry(type, item);
	}

	/**
	 * Send the stored pingbacks if no activity is registered.
	 * @param context Context
	 */
	public synchronized void send(final Context context) {
        FwLogger.logTagged(TAG, "send");
		int alive = getActivityCount();
		// A registered activity means the session is still running, so stored rows wait until none
		// is left.
		if (alive != 0) {
			return;
		}

		// The query and HTTP calls run on the storage queue, outside the lock held here.
		AppHelper.getStorageQueue().post(new Runnable() {
			@Override
			public void run() {
				LinkedList<PingbackEntry> items = dao.queryEntries(getType(BasePingback.this));
				if (items != null && items.size() > 0) {
					sendInBackground(BasePingback.this, items);
				}
			}
		});
	}

	/**
	 * Send statistics synchronously.
	 */
	public final void sendPingbacks(List<PingbackEntry> items) {
		// Requests run one after another with a blocking execute, so this must be called off the
		// main thread, as send does through the storage queue.
		if (items == null || items.size() == 0) {
			return;
		}

		for (int i=0; i < items.size(); i++) {
			try {
				final Request request =
						new Request.Builder().url(items.get(i).getUrl()).build();
				Response response = getHttpClient().newCall(request).execute();
				if (response != null && response.isSuccessful()) {
					// Only a successful response deletes the row; a failed or throwing request
					// keeps its row for a later send.
					dao.deleteEntry(type, items.get(i));
				} else {
                    FwLogger.logTagged(TAG, "Send failed.");
				}
				if (response != null) {
					// Closing the body releases the connection for the next request.
					response.body().close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unregister an activity.
	 * @param context Context for unregistering.
	 */
	public synchronized void unregisterActivity(Context context) {
        FwLogger.logTagged(TAG, "unregisterActivity");
		if (context == null) {
			return;
		}
		// Deleting a context that was never registered does nothing.
		activities.delete(context.hashCode());
	}

	public static void saveInBackground(final BasePingback statistic, final long totalDuration) {
		statistic.saveStatistic(totalDuration);
	}

	public static BusinessType getType(BasePingback statistic) {
		return statistic.type;
	}

	public static void sendInBackground(BasePingback statistic, List list) {
		statistic.sendPingbacks(list);
	}

	public Context getContext() {
		return context;
	}

	public OkHttpClient getHttpClient() {
		return httpClient;
	}
}
