/*
 * Shows each device of an OnlineDeviceInfoNew as a row with its platform, playing state, last
 * visit and last login, and passes logout taps to an ActionListener. The adapter reads
 * deviceInfo.deviceList directly, so removeDevice changes that same list, refreshes all rows and
 * tells the listener once the list is empty. The primary device's row shows a fixed label and
 * cannot be tapped; every other row gets a logout action.
 */
package app.device5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.psdk.exui.R;

import psdk.otherway.PLV;
import psdk.otherway.PTV;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {
    public Context context;
    public OnlineDeviceInfoNew deviceInfo;
    /**
     * Optional; the logout click and removeDevice both check it for null before calling it.
     */
    public ActionListener listener;

    public DeviceListAdapter(Context context, OnlineDeviceInfoNew deviceInfo) {
        this.context = context;
        this.deviceInfo = deviceInfo;
    }
    public void removeDevice(OnlineDeviceInfoNew.Device device) {
        if (deviceInfo != null && deviceInfo.deviceList != null) {
            deviceInfo.deviceList.remove(device);
            notifyDataSetChanged();
            // The check runs after every call with a non-null list, so onAllRemoved also fires
            // when the list was already empty and nothing was removed.
            if (deviceInfo.deviceList.size() == 0) {
                if (listener != null) {
                    listener.onAllRemoved();
                }
            }
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.psdk_device_detail_item, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        OnlineDeviceInfoNew.Device device = deviceInfo.deviceList.get(position);
        // Null entries are skipped without binding any view of the holder.
        if (device == null) {
            return;
        }

        // The divider separates rows, so only the first row has none above it.
        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.platformText.setText(device.platform);
        holder.playingIcon.setVisibility(device.isPlaying == 1 ? View.VISIBLE : View.GONE);
        // isMaster 1 marks the primary device: level 1 text and a label that cannot be clicked.
        // Other rows get level 4 text and a listener bound to this row's device.
        if (device.isMaster == 1) {
            holder.logoutButton.setTextcolorLevel(1);
            holder.logoutButton.setText(context.getString(R.string.psdk_account_primarydevice_benji));
            holder.logoutButton.setClickable(false);
        } else {
            holder.logoutButton.setTextcolorLevel(4);
            holder.logoutButton.setText(context.getString(R.string.psdk_logout));
            holder.logoutButton.setClickable(true);
            holder.logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeviceLogout(device);
                    }
                }
            });
        }
        // Both strings are format resources taking a time and then a location.
        String lastVisit = context.getString(R.string.psdk_last_visit, device.lastVisitTime, device.lastVisitLocation);
        holder.lastVisitText.setText(lastVisit);
        String lastLogin = context.getString(R.string.psdk_last_login, device.lastLoginTime, device.lastLoginLocation);
        holder.lastLoginText.setText(lastLogin);
    }

    @Override
    public int getItemCount() {
        // A missing info object or list counts as no rows, so the list shows empty instead of
        // failing.
        return deviceInfo != null && deviceInfo.deviceList != null ? deviceInfo.deviceList.size() : 0;
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public PTV logoutButton;
        public PTV platformText;
        public PTV lastVisitText;
        public PTV lastLoginText;
        public ImageView playingIcon;
        public PLV divider;

        public DeviceViewHolder(View view) {
            super(view);
            logoutButton = view.findViewById(R.id.tv_login_out);
            platformText = view.findViewById(R.id.tv_platform);
            lastVisitText = view.findViewById(R.id.tv_last_visit);
            lastLoginText = view.findViewById(R.id.tv_last_login);
            playingIcon = view.findViewById(R.id.iv_playing);
            divider = view.findViewById(R.id.detail_line);
        }
    }
    /**
     * onDeviceLogout comes from a row's logout tap with that row's device; onAllRemoved comes from
     * removeDevice when the list ends up empty.
     */
    public interface ActionListener {
        void onDeviceLogout(OnlineDeviceInfoNew.Device device);
        void onAllRemoved();
    }
}
