/*
 * Loads the account's online devices and lists them in a RecyclerView, opening a device's detail
 * page when a row is tapped. The list is bound and loaded when the view is created and again
 * whenever the page becomes visible after being hidden. loadDevices is the one step subclasses
 * replace, while bindDeviceList depends on rootView being set first. Detail pages receive the
 * device name and ID in a Bundle passed both as transform data and as page arguments.
 */
package app.device5;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback4.HttpCallback;
import app.pagestack.AccountPageFragment;
import app.util7.PingbackSender;
import account.ui.helper.UiHelper;
import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.UiId;

public class OnlineDeviceListFragment extends AccountPageFragment {
    /**
     * Set in onViewCreated; bindDeviceList reads it, so bindDeviceList must not run earlier.
     */
    public View rootView = null;
    /**
     * Re-found on each bind; loadDevices sets its adapter once data arrives.
     */
    public RecyclerView deviceList;

    @Override
    public int getLayoutResId() {
        return R.layout.psdk_online_device;
    }

    /**
     * Page name sent in the show pingback when the view is created, also for subclasses.
     */
    public final String getRpage() {
        return "devonline";
    }

    /**
     * A new LinearLayoutManager is set on each call, including every time the page is shown again.
     */
    public final void bindDeviceList() {
        deviceList = (RecyclerView) rootView.findViewById(R.id.rcv_online_device);
        UiHelper.setUnderLoginBg(deviceList);
        deviceList.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Overridden by the detail page; the loading bar stays up until one of the callbacks dismisses
     * it.
     */
    public void loadDevices() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        MdeviceApiNew.getOnlineDevice(new HttpCallback<OnlineDeviceInfoNew>() {
            @Override
            public void onSuccess(OnlineDeviceInfoNew response) {
                if (!isAdded()) {
                    return;
                }
                // A non-A00000 code shows the server's message and keeps whatever adapter is
                // already set.
                if (!"A00000".equals(response.code)) {
                    ToastUtils2.showToast(activity, response.msg);
                    activity.dismissLoadingBar();
                    return;
                }

                OnlineDeviceListAdapter adapter = new OnlineDeviceListAdapter(activity, response);
                adapter.setDeviceClickListener(new OnlineDeviceListAdapter.DeviceClickListener() {
                    @Override
                    public void onDeviceClick(OnlineDeviceInfoNew.Device device) {
                        openDeviceDetail(device);
                    }
                });
                deviceList.setAdapter(adapter);
                activity.dismissLoadingBar();
            }

            @Override
            public void onFailed(Object response) {
                LogUtils2.log("PhoneOnlineDeviceUI", "getOnlineDevice failed: " + response);
                if (!isAdded()) {
                    return;
                }
                ToastUtils2.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
                activity.dismissLoadingBar();
            }
        });
    }

    /**
     * The detail page reads this Bundle back with getTransformData in its onViewCreated.
     */
    public final void openDeviceDetail(OnlineDeviceInfoNew.Device device) {
        Bundle params = new Bundle();
        params.putString("deviceName", device.deviceName);
        params.putString("deviceId", device.deviceId);
        activity.setTransformData(params);
        activity.openUIPage(UiId.ONLINE_DETAIL.ordinal(), params);
    }

    /**
     * Becoming visible again rebinds and reloads, so a device logged out on the detail page
     * disappears from the list.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            bindDeviceList();
            loadDevices();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored before bindDeviceList, which looks up the list inside this view.
        rootView = view;
        bindDeviceList();
        PingbackSender.sendShowPingback(getRpage());
        loadDevices();
    }
}
