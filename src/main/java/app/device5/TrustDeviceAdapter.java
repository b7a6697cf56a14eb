/*
 * Backs a RecyclerView list of online devices in which the user picks which ones stay checked. The
 * set of selected device ids is the source of truth. The constructor preselects entries from the
 * start of the list, onBindViewHolder derives each checkbox from the set, and row clicks add or
 * remove ids and report the change to an optional OnDeviceCheckListener. getSelectedDevices maps
 * the set back to devices in list order. The primary device cannot be toggled, and additions stop
 * once the set holds maxNum ids.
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
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew.Device;
import com.iqiyi.psdk.exui.R;

import font.size.FontSizeHelper;

import app.util.PsdkUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import psdk.otherway.PCheckBox;
import psdk.otherway.PDV;
import psdk.otherway.PRL;

/**
 * Lists devices with checkboxes. Selection is tracked by deviceId in selectedSet and capped at
 * info.maxNum.
 */
public class TrustDeviceAdapter extends RecyclerView.Adapter<TrustDeviceAdapter.DeviceViewHolder> {
    public Context context;
    public OnlineDeviceInfoNew info;
    public Set<String> selectedSet;
    /**
     * Optional; when it is null, selection changes are still tracked but no one is told about
     * them.
     */
    public OnDeviceCheckListener listener;

    public TrustDeviceAdapter(Context context, OnlineDeviceInfoNew info) {
        this.context = context;
        this.info = info;
        selectedSet = new HashSet<>();
        // Preselects the first min(maxCount, size) devices. With maxCount 3 and 5 devices, indexes
        // 0 to 2 are selected. info.deviceList and its first entries must be non-null here. Duplicate
        // ids collapse into one entry.
        for (int i = 0; i < info.maxNum && i < info.deviceList.size(); i++) {
            Device device = getDevice(i);
            selectedSet.add(device.deviceId);
        }
    }

    public final void notifySelection(boolean selected, Device device) {
        if (listener != null) {
            listener.onDeviceChecked(selected, device);
        }
    }

    /**
     * The primary label wins over online status, so a device that is both primary and online shows
     * its name followed by the primary-device string in parentheses.
     */
    public final String formatDeviceName(Device device) {
        StringBuilder sb = new StringBuilder(device.deviceName);
        sb.append("(");
        if (device.isMaster == 1) {
            sb.append(context.getString(R.string.psdk_primary_device));
        } else if (device.isOnline == 1) {
            sb.append(context.getString(R.string.psdk_online));
        } else {
            sb.append(context.getString(R.string.psdk_offline));
        }
        sb.append(")");
        return sb.toString();
    }

    public final Device getDevice(int index) {
        return info.deviceList.get(index);
    }


    public void setListener(OnDeviceCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Walks the device list rather than the id set, so the result keeps list order and skips null
     * entries; two devices that share one selected id are both returned.
     */
    public List<OnlineDeviceInfoNew.Device> getSelectedDevices() {
        List<OnlineDeviceInfoNew.Device> deviceList = new ArrayList<>();
        if (info.deviceList != null) {
            for (OnlineDeviceInfoNew.Device device : info.deviceList) {
                if (device != null && selectedSet.contains(device.deviceId)) {
                    deviceList.add(device);
                }
            }
        }
        return deviceList;
    }

    @Override
    public int getItemCount() {
        // A null info or device list yields an empty list instead of an exception.
        if (info != null && info.deviceList != null)
            return info.deviceList.size();
        return 0;
    }


    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        final Device device = getDevice(position);
        // A null entry clears every field and drops the click handler, so a recycled holder shows
        // nothing from the device it held before.
        if (device == null) {
            holder.platformIcon.setImageURI((Uri) null);
            holder.nameView.setText("");
            holder.platformView.setText("");
            holder.checkBox.setChecked(false);
            holder.rootLayout.setOnClickListener(null);
            return;
        }

        if (!PsdkUtils.isEmpty(device.picUrl)) {
            holder.platformIcon.setImageURI(Uri.parse(device.picUrl));
        } else {
            holder.platformIcon.setImageURI((Uri) null);
        }
        holder.nameView.setText(formatDeviceName(device));
        String desc = device.platform + " " + device.lastLoginTime;
        holder.platformView.setText(desc);

        // The checkbox is always rebuilt from the set, which keeps recycled rows in step with the
        // selection.
        holder.checkBox.setChecked(selectedSet.contains(device.deviceId));
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the primary device cannot be toggled
                if (device.isMaster != 0) {
                    // A primary device that the constructor preselected therefore stays selected.
                    return;
                }
                // The checkbox state decides the direction of the toggle; it matches the set
                // because bind just derived it from there.
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                    selectedSet.remove(device.deviceId);
                    notifySelection(false, device);
                } else {
                    // At the cap, a tap on an unchecked row does nothing and sends no callback.
                    // With maxNum 3 and three ids selected, a fourth row stays unchecked until one
                    // of the three is cleared.
                    if (selectedSet.size() < info.maxNum) {
                        holder.checkBox.setChecked(true);
                        selectedSet.add(device.deviceId);
                        notifySelection(true, device);
                    }
                }
            }
        });

    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.psdk_add_trust_device_item_new, parent, false);

        return new DeviceViewHolder(v);
    }

    public interface OnDeviceCheckListener {
        void onDeviceChecked(boolean b, OnlineDeviceInfoNew.Device device);
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public PRL rootLayout;
        public PDV platformIcon;
        public PCheckBox checkBox;
        public TextView nameView;
        public TextView platformView;

        public DeviceViewHolder(View v) {
            super(v);
            rootLayout = v.findViewById(R.id.rl_item_root);
            platformIcon = v.findViewById(R.id.iv_device_platform);
            checkBox = v.findViewById(R.id.iv_select);
            nameView = v.findViewById(R.id.tv_device_name);
            platformView = v.findViewById(R.id.tv_device_platform);
            // When font scaling is on, the icon becomes a square whose side comes from
            // FontSizeHelper.interpolateSize over 21, 23 and 27, converted from dp to pixels.
            if (FontSizeHelper.isFontScaleEnabled()) {
                int w = PsdkUtils.dpToPx(FontSizeHelper.interpolateSize(21f, 23f, 27f));
                platformIcon.getLayoutParams().width = w;
                platformIcon.getLayoutParams().height = w;
            }

        }
    }
}
