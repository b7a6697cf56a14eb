package app.device5;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.psdk.exui.R;

import psdk.otherway.PDV;

/**
 * The account's online devices, one row each (icon, name, platform and the last visit); a tap on a
 * row hands its device to the listener.
 */
public class OnlineDeviceListAdapter extends RecyclerView.Adapter<OnlineDeviceListAdapter.DeviceViewHolder> {

    public interface DeviceClickListener {
        void onDeviceClick(OnlineDeviceInfoNew.Device device);
    }

    public Context context;
    public OnlineDeviceInfoNew deviceInfo;
    public DeviceClickListener deviceClickListener;

    public OnlineDeviceListAdapter(Context context, OnlineDeviceInfoNew deviceInfo) {
        this.context = context;
        this.deviceInfo = deviceInfo;
    }

    public void setDeviceClickListener(DeviceClickListener listener) {
        this.deviceClickListener = listener;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.psdk_trust_device_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        final OnlineDeviceInfoNew.Device device = deviceInfo.deviceList.get(position);
        if (device == null) {
            return;
        }
        if (!TextUtils.isEmpty(device.picUrl)) {
            holder.platformIcon.setImageURI(Uri.parse(device.picUrl));
        } else {
            holder.platformIcon.setImageURI((Uri) null);
        }
        holder.deviceNameView.setText(device.deviceName);
        String visit = TextUtils.isEmpty(device.lastVisitTime) ? "" : " " + device.lastVisitTime;
        holder.devicePlatformView.setText((device.platform == null ? "" : device.platform) + visit);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceClickListener != null) {
                    deviceClickListener.onDeviceClick(device);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return deviceInfo != null && deviceInfo.deviceList != null ? deviceInfo.deviceList.size() : 0;
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public PDV platformIcon;
        public TextView deviceNameView;
        public TextView devicePlatformView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            platformIcon = (PDV) itemView.findViewById(R.id.iv_device_platform);
            deviceNameView = (TextView) itemView.findViewById(R.id.tv_device_name);
            devicePlatformView = (TextView) itemView.findViewById(R.id.tv_device_platform);
            // The row opens the device's page; it has no delete action.
            itemView.findViewById(R.id.tv_delete).setVisibility(View.GONE);
        }
    }
}
