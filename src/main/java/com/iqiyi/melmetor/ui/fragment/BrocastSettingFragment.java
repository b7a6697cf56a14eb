/*
 * Drives a screen for scheduling a live-broadcast notice. It has a date picker with separate date,
 * hour and minute labels, a switch saved in SharedPreferences that shows or hides the picker, and
 * a save button that sends the chosen time to the server. onCreateView binds the views, shows
 * today, takes roomId from the session, restores the switch, requests the existing notice and
 * registers for GET_LIVE_NOTICE. When that notice arrives, didReceivedNotification parses its
 * start time and moves the picker and labels to it through updateDateDisplay. Saving sends action
 * "1" with the time, and switching off sends action "2" with an empty time.
 */
package com.iqiyi.melmetor.ui.fragment;

import app.update.EnvChecks;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.api.QXApi;
import com.iqiyi.melmetor.model.LiveNoticeData;
import com.iqiyi.qixiu.ui.widget.DatePicker;

import app.notify.AppHelper;
import app.notify.NotificationCenter;

import app.api.network.ApiManager;

import app.config2.UserSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.util4.ToastHelper;

import outcome.ApiResponse;

import analytics.PingbackReporter;

import app.notice.LiveNoticeRequester;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BrocastSettingFragment extends Fragment implements NotificationCenter.Observer{

    public QXApi api;

    /**
     * Room of the current user, set in onCreateView; stays null when there is no current user.
     */
    public String roomId;
    @BindView(R.id.date_ll) public LinearLayout dateLayout;
    @BindView(R.id.dataPicker) public DatePicker dataPicker;
	@BindView(R.id.hour_tv) public TextView hourTv;
    @BindView(R.id.minute_tv) public TextView minuteTv;
    @BindView(R.id.date_tv) public TextView dateTv;
    @BindView(R.id.switch_date) public SwitchCompat switchCompat;
    @BindView(R.id.save_btn) public TextView saveBtn;
    @BindView(R.id.hint_tv) public TextView hintTv;

    /**
     * Indexed by DAY_OF_WEEK minus one, so Sunday (1) maps to index 0.
     */
    public String[] weekDayNames = new String[]{ "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	public Calendar today;

	{
        api = ApiManager.getInstance().getApi(QXApi.class);
        today = Calendar.getInstance(Locale.CHINA);
	}

    public void setLiveNotice(String roomId, String startTime, String action) {
        // Sends the auth cookie, room, time string and action code to the server.
        api.setLiveNotice(UserSession.getAuthCookie(), roomId, startTime, action).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null && response.body() != null) {
                    // "A00000" is the success code. The success toast shows only while the switch
                    // is on, so the cancel request sent on switching off succeeds silently.
                    if (TextUtils.equals(response.body().getCode(), "A00000")) {
                        if (switchCompat.isChecked()){
                            ToastHelper.showLongRes(R.string.broadcast_set_success);
                        }
                    } else {
                        // Any other code shows the failure toast. A response with no body shows
                        // nothing.
                        ToastHelper.showLongRes(R.string.broadcast_set_failed);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                ToastHelper.showLongRes(R.string.broadcast_set_failed);
            }
        });
    }

    public static BrocastSettingFragment newInstance() {
        return new BrocastSettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout params are not applied
        // against a container.
        View view=inflater.inflate(R.layout.fragment_broadcast_setting,null);
        ButterKnife.bind(this,view);
        updateDateDisplay(today);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar=dataPicker.getSelectedCalendar();
                // Uses the same pattern that didReceivedNotification parses, so the server
                // receives and returns times in one format.
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String pd=sdf.format(calendar.getTime());
                Calendar nowDate = Calendar.getInstance(Locale.CHINA);
                boolean isConnected = EnvChecks.isNetworkConnected(getActivity());
                // The checks run in order: no network shows failure, a time before now shows
                // expired, and only then is the notice sent.
                if (!isConnected){
                    Toast.makeText(getActivity(), R.string.broadcast_set_failed, Toast.LENGTH_LONG).show();
                }
                else if (calendar.before(nowDate)){
                    ToastHelper.showLongRes(R.string.broadcast_set_expaired);
                }
                else {
                    setLiveNotice(roomId, pd, "1");
                }
                // The click pingback is sent on every tap, whichever branch ran.
                PingbackReporter.sendClick("xc_settime", "xc_setting", "xc_settime_save");
            }
        });
        if (UserSession.getCurrentUser() != null){
            roomId = UserSession.getCurrentUser().getRoom_id();
        }
        dataPicker.setDateSelectedLinstener(new DatePicker.OnDateSelectedListener() {
            @Override
			public void onDateSelected(String fmt, int part, boolean inCurrentYear){
                // part 1: date, 3: hour, 4: minute
                switch (part) {
                    case 1: {
                        if(inCurrentYear){
                            dateTv.setText(fmt);
                        }else {
                            dateTv.setText((today.get(Calendar.YEAR)+1) + "年 " + fmt);
                        }
                        break;
                    }
                    case 3: {
                        hourTv.setText(fmt);
                        break;
                    }
                    case 4: {
                        minuteTv.setText(fmt);
                        break;
                    }
                }
            }
        });
        // Mode 0 opens the preferences as private to this app. "open_notice" defaults to true, so
        // the picker shows until the user turns the switch off.
        final SharedPreferences sh = AppHelper.context.getSharedPreferences("live_notice_config", 0);
        final SharedPreferences.Editor edit = sh.edit();
        boolean openNotice = sh.getBoolean("open_notice", true);
        // The checked state is restored before the listener is attached, so restoring it neither
        // writes the preference nor sends a cancel request.
        switchCompat.setChecked(openNotice);
        if (openNotice){
            dateLayout.setVisibility(View.VISIBLE);
            saveBtn.setEnabled(true);
            saveBtn.setVisibility(View.VISIBLE);
        }
        else {
            dateLayout.setVisibility(View.INVISIBLE);
            saveBtn.setEnabled(false);
            saveBtn.setVisibility(View.GONE);
        }
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    dateLayout.setVisibility(View.VISIBLE);
                    saveBtn.setEnabled(true);
                    saveBtn.setVisibility(View.VISIBLE);
                    edit.putBoolean("open_notice", true);
                    // commit writes the preference synchronously before the handler continues.
                    edit.commit();
                }
                else {
                    dateLayout.setVisibility(View.INVISIBLE);
                    saveBtn.setEnabled(false);
                    saveBtn.setVisibility(View.GONE);
                    edit.putBoolean("open_notice", false);
                    edit.commit();
                    // Switching off also cancels the notice on the server, with action "2" and an
                    // empty time.
                    setLiveNotice(roomId, "", "2");
                }
            }
        });
        // The current notice is requested here, and its result is handled by the observer
        // registered on the next line.
        LiveNoticeRequester.fetchLiveNotice(roomId);
        NotificationCenter.getInstance().addObserver(this, R.ViewIds.GET_LIVE_NOTICE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters in step with the view's lifetime, because the handler writes to bound views.
        NotificationCenter.getInstance().removeObserver(this, R.ViewIds.GET_LIVE_NOTICE);
    }

    @Override
	public void didReceivedNotification(int id, Object... args){
		// Only GET_LIVE_NOTICE with a non-null first argument is handled, and that argument is
		// cast to LiveNoticeData.
		if(id == R.ViewIds.GET_LIVE_NOTICE && args != null && args[0] != null){
			LiveNoticeData liveNoticeData = (LiveNoticeData) args[0];
            String startTime = liveNoticeData.getStart_time();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar calendar = Calendar.getInstance(Locale.CHINA);
            // An empty start time leaves the display on today's date set in onCreateView.
            if (TextUtils.isEmpty(startTime)){
                return;
            }
			try {
				calendar.setTime(sdf.parse(startTime));
                updateDateDisplay(calendar);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	public final void updateDateDisplay(Calendar calendar){
        dataPicker.setSelectedDate(calendar);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // DAY_OF_WEEK runs 1 to 7, so subtracting one gives 0 to 6; the clamp keeps the index from
        // going negative.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if(week < 0){
            week = 0;
        }
        // Calendar months are zero-based, so the +1 turns January's 0 into 1.
        String currentDateText = (month + 1) + "月" + DatePicker.twoDigits(day) + "日 " + this.weekDayNames[week];
        // The hour is shown without padding, while the minute below goes through
        // DatePicker.twoDigits.
        hourTv.setText("" + hour);
        // The year is prefixed only for a date in a later year than today's.
        if(calendar.get(Calendar.YEAR) > today.get(Calendar.YEAR)){
            currentDateText = calendar.get(Calendar.YEAR) + "年 " + currentDateText;
        }
        dateTv.setText(currentDateText);
        minuteTv.setText("" + DatePicker.twoDigits(minute));
    }
}
