/*
 * Sends a play-time report each time tick runs and then reposts itself on the handler, so
 * reporting repeats. The seconds since the previous report, held in lastReportTime, choose the
 * reported interval and the next delay. The puma version is read either as a plain string or from
 * the puma_version key of a JSON string, depending on the runtime config. The report also carries
 * app info and the component's stream, room, user, entry type and previous-page values.
 */
package app.card;

import android.os.Handler;
import android.text.TextUtils;

import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.liveroom3.GiftItem2;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;

import org.json.JSONException;
import org.json.JSONObject;

import norderel.LastPageModel;
import sensor.SensorReporter;

public class HeartbeatTask extends ReportTimer
{
	public LastPageModel callback;
	public String extraInfo;

	public HeartbeatTask(Handler handle, GiftItem2 component, String extraInfo)
	{
		super(handle, component);
		this.extraInfo = extraInfo;
	}

	@Override
	public void tick()
	{
		Handler handler = getHandler();
		// Without a handler or a component nothing is reported and nothing is reposted, which ends
		// the chain of ticks.
		if (handler == null || getComponent() == null)
		{
			return;
		}
		long current_time = System.currentTimeMillis() / 1000;
		// Whole seconds since the previous tick; lastReportTime is updated at once so the next
		// tick measures from here. Example: a delta of 8 seconds falls under 20 and gives t = 12.
		long delta = current_time - lastReportTime;
		lastReportTime = current_time;
		long t = 0l;
		if (delta < 5) // 不足5秒,按3秒上报
		{
			t = 3l;
		}
		else if (delta < 20) // 不足20秒,按12秒上报
		{
			t = 12l;
		}
		else
		// 其余按60秒上报
		{
			t = 60l;
		}
		LiveRoomInfoItem room = LiveRoomState.getInstance().getRoomItem();
		if (room != null && room.getRoomInfo() != null)
		{
			room.getRoomInfo().getFirstLiveCateId();
			room.getRoomInfo().getLiveCate();
		}

		String pumaVersion = "";
		// 非纯版本号时需从JSON中解析puma_version
		if (!ServiceConfig.getInstance().getRuntimeConfig().isPumaVersionPlain())
		{
			try
			{
				JSONObject json = new JSONObject(ServiceConfig.getInstance().getAppInfo().getPumaVersion());
				// optString yields an empty string when the key is absent, and a parse failure
				// also leaves pumaVersion empty.
				pumaVersion = json.optString("puma_version");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		else
			pumaVersion = ServiceConfig.getInstance().getAppInfo().getPumaVersion();
		// Null or empty extra info becomes an empty string before reporting.
		if (TextUtils.isEmpty(extraInfo))
		{
			extraInfo = "";
		}
		SensorReporter.reportPlaytime(
				pumaVersion,
				ServiceConfig.getInstance().getAppInfo().getAppVersion(),
				String.valueOf(t),
				getComponent().getStreamId(),

				getComponent().getRoomId(),
				getComponent().getUserId(),
				getComponent().getEntryType(),
				ServiceConfig.getInstance().getAppInfo().getDeviceId(),
				getComponent().getPrevPage(),
				ServiceConfig.getInstance().getAppInfo().getChannel(),
				extraInfo);
		// 短间隔时12秒后再次上报,否则60秒后
		if (t == 3)
		{
			// postDelayed takes this task itself, so each tick schedules the next. Traced from a
			// 3-second report: the next tick comes 12 seconds later, its delta of about 12 gives t
			// = 12 and a 60-second wait, and from then on every delta is about 60, so the reports
			// run 3, 12, 60, 60 and so on.
			handler.postDelayed(this, 12000);
		}
		else
		{
			handler.postDelayed(this, 60000);
		}
	}

	@Override
	public void cancel()
	{
		super.cancel();
		callback = null;
	}

	/**
	 * Stores the callback, then hands the delay to the parent's schedule; cancel clears the
	 * callback again.
	 */
	public void startReporting(int delayed, LastPageModel callback)
	{
		this.callback = callback;
		super.schedule(delayed);
	}

}
