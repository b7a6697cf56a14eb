/*
 * Shows the online devices from an OnlineDeviceInfoNew response as RecyclerView rows, each with a
 * platform icon, the device name, the platform with its last visit time, and a right-hand action
 * text. Rows for non-primary devices get a delete action that reports the row's device to an
 * optional OnDeviceDeleteListener. removeDevice edits the shared device list in place and redraws,
 * so the adapter and its caller work on the same list object.
 */
package app.device5;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.psdk.exui.R;

import app.util7.StringUtils2;
import psdk.otherway.PDV;
import config.AppConfigHolder;
import config.ThemeConfig;
import font.size.FontSizeHelper;

/**
 * getItemCount is the only method that guards a null deviceInfo or deviceList, so onBindViewHolder
 * relies on RecyclerView never binding a row when the count is zero.
 */
public class OnlineDeviceAdapter extends RecyclerView.Adapter<OnlineDeviceAdapter.DeviceViewHolder> {
    public Context context;
    /**
     * Shared with whoever built the adapter: removeDevice mutates deviceList directly rather than
     * a copy.
     */
    public OnlineDeviceInfoNew deviceInfo;
    /**
     * May stay null; the click handler checks it at click time, so a listener set after binding
     * still receives clicks.
     */
    public OnDeviceDeleteListener clickListener;

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public PDV platformIcon;
        public TextView deleteButton;
        public TextView deviceNameView;
        public TextView devicePlatformView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            platformIcon = (PDV) itemView.findViewById(R.id.iv_device_platform);
            deleteButton = (TextView) itemView.findViewById(R.id.tv_delete);
            deviceNameView = (TextView) itemView.findViewById(R.id.tv_device_name);
            devicePlatformView = (TextView) itemView.findViewById(R.id.tv_device_platform);

            // With font scaling on, the icon becomes a square whose dp size FontSizeHelper picks
            // from the three given sizes, converted to pixels; otherwise the layout's own size is
            // kept.
            if (FontSizeHelper.isFontScaleEnabled()) {
                float avatarSize = FontSizeHelper.interpolateSize(21.0F, 23.0F, 27.0F);
                int avatarSizeInt = StringUtils2.dpToPx(avatarSize);
                // The params are edited before the view is first laid out, so no extra layout
                // request is needed here.
                platformIcon.getLayoutParams().width = avatarSizeInt;
                platformIcon.getLayoutParams().height = avatarSizeInt;
            }
        }
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        // A null entry leaves the row bound as it was and gets no new click handler.
        final OnlineDeviceInfoNew.Device device = deviceInfo.deviceList.get(position);
        if (device == null) {
            return;
        }
        // Only a non-empty icon URL is loaded; without one a reused row's icon is cleared.
        if (!StringUtils2.isEmpty(device.picUrl)) {
            holder.platformIcon.setImageURI(Uri.parse(device.picUrl));
        } else {
            holder.platformIcon.setImageURI((Uri) null);
        }
        holder.deviceNameView.setText(device.deviceName);
        // The platform and then the last visit time, as in OnlineDeviceListAdapter.
        String devicePlatformStr = device.platform + " " + device.lastVisitTime;
        holder.devicePlatformView.setText(devicePlatformStr);
        // Only isMaster == 0 gets a working delete action; any other value is treated as the
        // primary device and shown as a label.
        if (device.isMaster == 0) {
            holder.deleteButton.setText(context.getString(R.string.psdk_delete));
            ThemeConfig themeConfig = AppConfigHolder.getInstance().getThemeConfig();
            holder.deleteButton.setTextColor(StringUtils2.parseColor(themeConfig.actionTextColor));
            // The anonymous listener captures this row's device, so a click deletes the device
            // bound at that moment, not whatever sits at the position later.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onDeviceDelete(device);
                    }
                }
            });
        } else {
            holder.deleteButton.setText(context.getString(R.string.psdk_account_primarydevice_benji));
            int defaultColor = StringUtils2.parseColor(AppConfigHolder.getInstance().getThemeConfig().labelTextColor);
            holder.deleteButton.setTextColor(defaultColor);
            // Clearing the listener matters because holders are reused: a row that earlier showed
            // a deletable device would otherwise keep its old delete handler.
            holder.deleteButton.setOnClickListener(null);
        }
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the item correct layout params while
        // leaving attachment to RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.psdk_trust_device_item, parent, false);
        return new DeviceViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        if (deviceInfo != null && deviceInfo.deviceList != null) {
            return deviceInfo.deviceList.size();
        }
        return 0;
    }

    public OnlineDeviceAdapter(Context context, OnlineDeviceInfoNew deviceInfo) {
        this.context = context;
        this.deviceInfo = deviceInfo;
    }

    /**
     * remove uses the device's equals, so the same object handed to onDeviceDelete is the reliable
     * argument; a device not in the list leaves it unchanged, though the list still redraws.
     */
    public void removeDevice(OnlineDeviceInfoNew.Device device) {
        if (deviceInfo != null && deviceInfo.deviceList != null) {
            deviceInfo.deviceList.remove(device);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Only swaps the data source; unlike removeDevice it does not call notifyDataSetChanged.
     */
    public void setDeviceInfo(OnlineDeviceInfoNew deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Called only from rows whose device has isMaster == 0.
     */
    public interface OnDeviceDeleteListener {
        void onDeviceDelete(OnlineDeviceInfoNew.Device device);
    }

    public void setClickListener(OnDeviceDeleteListener listener) {
        this.clickListener = listener;
    }
}
