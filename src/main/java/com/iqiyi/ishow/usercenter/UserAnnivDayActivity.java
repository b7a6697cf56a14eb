/*
 * Shows the user's list of anniversary dates and lets the user change one through a date picker, a
 * server check and a confirm step. onCreate builds the views and calls requestAnnivDate, and a
 * successful load fills annivDateInfo and the adapter, while a failed one closes the screen.
 * Tapping a row opens showDatePicker, and a picked date is stored with its row, then sent to
 * checkAnnivDate, whose result fills AnnivCheckPanel. Confirming there sends updateAnnivDate and
 * reloads the list, while cancel or back-modify reopens the picker for the same row.
 */
package com.iqiyi.ishow.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.AnnivCheckInfo;
import com.iqiyi.ishow.beans.AnnivDateBean;
import com.iqiyi.ishow.beans.AnnivDateInfo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;

import app.account2.ServiceConfig;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.net3.ResponseCallback;
import app.widget.AnnivHelpView;
import fragment.base.FragmentBase;
import image3.ImageHelper;
import outcome.ApiResponse;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Response;

public class UserAnnivDayActivity extends FragmentBase {

    // 顶部背景
    public SimpleDraweeView bannerView;
    // 纪念日列表
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public AnnivDateAdapter adapter;

    // 帮助信息面板
    public AnnivHelpView helpView;
    // 设置/检测日期信息面板
    public AnnivCheckPanel checkInDialog;

    // 纪念日数据与当前选择
    public String pickedDate;
    /**
     * True until the first successful load, so the banner and help images are set once while the
     * list is refreshed on every load.
     */
    public boolean firstLoad = true;
    public AnnivDateInfo annivDateInfo;
    /**
     * Row the last picked date belongs to, set together with pickedDate in the picker callback and
     * read by the confirm, cancel and update paths.
     */
    public AnnivDateBean selectedDate;

    /**
     * Formats a dash-separated date: "3-15" becomes "每年3月15日", "2020-3-15" becomes "2020年3月15日", a
     * string with no dash comes back as it is, and null or empty gives an empty string; parts past
     * the third are ignored.
     */
    public static String formatAnnivDate(String beginDay) {
        if (TextUtils.isEmpty(beginDay)) {
            return "";
        }
        String date[] = beginDay.split("-");
        if ((date == null) || (date.length == 0)) {
            return "";
        } else {
            if (date.length == 1) {
                return beginDay;
            } else if (date.length == 2) {
                return String.format("每年%s月%s日", date[0], date[1]);
            } else {
                return String.format("%s年%s月%s日", date[0], date[1], date[2]);
            }
        }
    }

    /**
     * 请求校验纪念日信息
     */
    public final void requestCheckAnnivDate(final String type, String date) {
        final WeakReference<UserAnnivDayActivity> activityRef = new WeakReference<>(UserAnnivDayActivity.this);
        // The check result leaves the list alone; it only fills the check panel through
        // applyCheckInfo.
        ApiHolder.getInstance().getService(QXApi.class).checkAnnivDate(ServiceConfig.getInstance().getConSource().getAuthToken(), type, date).enqueue(new ResponseCallback<ApiResponse<AnnivCheckInfo>>() {
            @Override
            public void onSuccess(Response<ApiResponse<AnnivCheckInfo>> response) {
                // Each callback first reads the weak reference and does nothing once the activity
                // has been collected.
                if (activityRef.get() == null) {
                    return;
                }
                UserAnnivDayActivity activity = activityRef.get();
                ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                if (result.success) {
                    AnnivCheckInfo checkInfo = response.body().getData();
                    applyCheckInfo(checkInfo);
                } else {
                    if (TextUtils.isEmpty(result.message)) {
                        // A blank server message falls back to a fixed failure text, and the other
                        // callbacks do the same.
                        result.message = "设置日期信息失败！";
                    }
                    Toast.makeText(activity,result.message,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (activityRef.get() == null) {
                    return;
                }
                Toast.makeText(activityRef.get(),"设置日期信息失败！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 请求纪念日的信息
     */
    public final void requestAnnivDate() {
        WeakReference<UserAnnivDayActivity> activityRef = new WeakReference<>(UserAnnivDayActivity.this);
        QXApi qxApi = ApiHolder.getInstance().getService(QXApi.class);
        qxApi.getAnnivDate(ServiceConfig.getInstance().getConSource().getAuthToken()).enqueue(new ResponseCallback<ApiResponse<AnnivDateInfo>>() {
            @Override
            public void onSuccess(Response<ApiResponse<AnnivDateInfo>> response) {
                if (activityRef.get() == null) {
                    return;
                }
                UserAnnivDayActivity activity = activityRef.get();
                ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                if (result.success) {
                    // Each successful load replaces annivDateInfo and refreshes the adapter, which
                    // is how a saved change shows up after requestUpdateAnnivDate.
                    annivDateInfo = response.body().getData();
                    showAnnivInfo();
                } else {
                    if (TextUtils.isEmpty(result.message)) {
                        result.message = "获取纪念日信息失败！";
                    }
                    Toast.makeText(activity,result.message,Toast.LENGTH_SHORT).show();
                    // A failed load closes the screen, since there is then no list to edit.
                    activity.finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (activityRef.get() == null) {
                    return;
                }
                UserAnnivDayActivity activity = activityRef.get();
                Toast.makeText(activity,"获取纪念日信息失败！",Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        });
    }

    /**
     * 设置纪念日信息到UI上
     */
    public void showAnnivInfo() {
        if (firstLoad) {
            // A null URL skips only its own image; the list is still set below.
            if (annivDateInfo.bannerUrl != null) {
                ImageHelper.displayUrl(bannerView, annivDateInfo.bannerUrl);
            }
            if (annivDateInfo.helpUrl != null) {
                helpView.loadImage(annivDateInfo.helpUrl);
            }
            firstLoad = false;
        }
        adapter.setAnnivDates(annivDateInfo.listAnniv);
    }

    /**
     * 初始化RecyclerView
     */
    public final void setupRecycler() {
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // 创建适配器
        adapter = new AnnivDateAdapter(this);
        // 设置事件响应
        adapter.setListener(new AnnivDateAdapter.OnAnnivDateClickListener() {
            @Override
            public void onItemClick(AnnivDateBean clickedBean) {
                // Taps are ignored while the check tip or the help view is showing, so a picker
                // does not open over them.
                if ((!checkInDialog.isCheckTipVisible()) && (!helpView.isVisible())) {
                    showDatePicker(clickedBean);
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        // 背景
        bannerView = findViewById(R.id.banner);
        // 列表视图
        recyclerView = findViewById(R.id.recycler_anniv_date);
        // 帮助信息面板
        helpView = new AnnivHelpView();
        helpView.bind(this);
        checkInDialog = new AnnivCheckPanel();
        checkInDialog.bindViews(this);
        checkInDialog.setListener(new AnnivCheckPanel.AnnivCheckListener() {
            @Override
            public void onConfirm() {
                // Sends the row type and the date stored by the picker's change callback.
                requestUpdateAnnivDate(selectedDate.type, pickedDate);
            }

            @Override
            public void onCancel() {
                //返回当前设置页面
                if (selectedDate != null) {
                    showDatePicker(selectedDate);
                }
            }

            @Override
            public void onBackModify() {
                //返回当前设置页面
                if (selectedDate != null) {
                    showDatePicker(selectedDate);
                }
            }
        });
        setupRecycler();
    }

    /**
     * 通知视图,接收到检测日期信息
     */
    public final void applyCheckInfo(AnnivCheckInfo checkInfo) {
        checkInDialog.showCheckInfo(checkInfo);
        checkInDialog.setMaskVisible(true);
    }

    /**
     * 返回按钮响应事件
     */
    public void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back closes the help view first, then the check panel, and leaves the screen only when
        // neither is showing.
        if (helpView.isVisible()) {
            helpView.setVisible(false);
        } else if (checkInDialog.isCheckTipVisible()) {
            //返回取消操作
            checkInDialog.setMaskVisible(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 帮助信息按钮响应事件
     */
    public void onHelpInfoClicked(View view) {
        helpView.setVisible(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_anniv_day);
        initViews();
        requestAnnivDate();
    }

    /**
     * 调用联网接口更新纪念日信息
     */
    public final void requestUpdateAnnivDate(final String type, String date) {
        final WeakReference<UserAnnivDayActivity> activityRef = new WeakReference<>(this);
        QXApi qxApi = ApiHolder.getInstance().getService(QXApi.class);
        qxApi.updateAnnivDate(ServiceConfig.getInstance().getConSource().getAuthToken(), type, date).enqueue(new ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(Response<ApiResponse> response) {
                if (activityRef.get() == null) {
                    return;
                }
                UserAnnivDayActivity activity = activityRef.get();
                ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                if (result.success) {
                    // Reloads the whole list so the new date appears; the toast reads the name of
                    // the row stored when the date was picked.
                    requestAnnivDate();
                    Toast.makeText(activity,"设置" + selectedDate.name + "成功",Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(result.message)) {
                        result.message = "设置" + selectedDate.name + "失败！";
                    }
                    Toast.makeText(activity,result.message,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (activityRef.get() == null) {
                    return;
                }
                Toast.makeText(activityRef.get(),"设置" + selectedDate.name + "失败！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void showDatePicker(final AnnivDateBean clickedBean) {
        String defaultDate = clickedBean.date;
        DatePickerPopup.Builder builder = new DatePickerPopup.Builder(UserAnnivDayActivity.this, new DatePickerPopup.OnDateChangeListener() {
            @Override
            public void onDateChanged(int year, int month, int day, String date) {
                selectedDate = clickedBean;
                pickedDate = date;
                // 校验日期信息
                requestCheckAnnivDate(clickedBean.type, pickedDate);
            }

            @Override
            public void onDateConfirmed(int year, int month, int day, String date) {

            }
        }).setConfirmText("确定").setCancelText("取消").setTitle(clickedBean.name);
        // For the "anniv_date" type, case ignored, the range runs from a fixed minimum day up to
        // yesterday, and yesterday is also the fallback default; subtracting one day rolls across
        // month ends, so on the 1st of March the maximum becomes the last day of February.
        if (clickedBean.type.compareToIgnoreCase("anniv_date") == 0) {
            // 纪念日只能选择今天之前的
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH, -1);
            int year = cal.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added to get a month from 1 to 12.
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            builder.setMinYear(2016).setMinMonth(7).setMinDay(8).setMaxYear(year).setMaxMonth(month).setMaxDay(day);
            Date date = cal.getTime();
            // Formats yesterday in the zero-padded year-month-day dash form used as the picker's
            // default.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
            defaultDate = sdf.format(date);
        } else {
            // 年份下限
            builder.setMinYear(1960);
        }
        // pickedDate is the default only when the picker reopens for the item it was picked for.
        builder.setDefaultDate(pickedDate != null && selectedDate == clickedBean ? pickedDate : defaultDate);
        DatePickerPopup datePicker = builder.build();
        datePicker.setAllowLeapDay(false);
        // Whether the year, month and day columns show comes from the row's isSet flags.
        datePicker.setShowYear(clickedBean.isSetYear());
        datePicker.setShowMonth(clickedBean.isSetMonth());
        datePicker.setShowDay(clickedBean.isSetDay());
        datePicker.show(UserAnnivDayActivity.this);
    }
}
