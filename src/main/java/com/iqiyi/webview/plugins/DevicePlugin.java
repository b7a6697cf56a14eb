/*
 * Gives web pages device details and hardware control: identifiers (some AES-encrypted), CPU
 * platform, session id, model, the camera torch, gyroscope or orientation readings, and calendar
 * reminders. Sensor readings flow through one SensorEventDispatcher held in a field, which
 * resolves the same controller on each reading; it is replaced on every openGyroscope and
 * unregistered on stopGyroscope or host destroy. As a PermissionHost the plugin keeps one
 * permission callback per request and forwards the result once before clearing it.
 */
package com.iqiyi.webview.plugins;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;

import app.device.DeviceUtil2;

import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.velreren.baselib.utils.StringCodec;

import app.webview.AddViewHolder;
import app.webview.PermissionHost;
import app.webview.PhoneSubscribeMarketing;

import bridge.BubbleController;
import webview.bridge.JsonFilter;
import webview.bridge.SafeJson;
import webview.bridge.WebPlugin;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.ui.IPermissionsCallBack;
import org.velreren.context.QyContext;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.v2.ModuleManager;

import webview.core.SensorEventDispatcher;

import playermodule.PlayerModuleApi;

import app.pingback4.PingbackUtils;

import app.crypto.AesUtils;

/**
 * 获取设备相关信息的插件
 */
@WebViewPlugin(name = "Device", requestCodes = {10000})
public class DevicePlugin extends WebPlugin implements PermissionHost {

    // Holds only the latest callback; a second request before the first result arrives overwrites
    // it.
    public IPermissionsCallBack permissionsCallback;
    @Override
    public void checkPermissions(int requestCode, String[] permissions, IPermissionsCallBack permissionsCallBack) {
        this.permissionsCallback = permissionsCallBack;
        // The result comes back through handleRequestPermissionsResult, which hands it to the
        // stored callback.
        requestPermissions(permissions, requestCode);
    }

    /**
     * 拿到 qiyiid 相关信息
     */
    @PluginMethod
    public void getQyId(BubbleController controller) {
        SafeJson data = new SafeJson();
        data.putString("qiyiId", QyContext.getQiyiId(QyContext.getAppContext()));
        data.putString("qiyiIdV2", QyContext.getQiyiIdV2(QyContext.getAppContext()));
        // The same qiyiIdV2 value is returned both plain and encrypted.
        data.putString("encryptQiyiIdV2", AesUtils.encrypt(QyContext.getQiyiIdV2(QyContext.getAppContext())));
        controller.resolve(data);
    }

    /**
     * 拿到 iqid
     */
    @PluginMethod
    public void getIqid(BubbleController controller) {
        SafeJson data = new SafeJson();
        data.putString("iqid", QyContext.getIQID(QyContext.getAppContext()));
        data.putString("biqid", QyContext.getBaseIQID(QyContext.getAppContext()));

        controller.resolve(data);
    }

    /**
     * 拿到 dfp 信息
     */
    @PluginMethod
    public void getDfp(BubbleController controller) {
        SafeJson data = new SafeJson();
        // The bean carries action code 101 and the app context, and the fingerprint module returns
        // the dfp string for it.
        FingerPrintExBean exBean = new FingerPrintExBean(101);
        exBean.context = QyContext.getAppContext();
        String dfp = org.velreren.video.module.icommunication.ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(exBean);
        data.put("dfp", dfp);

        controller.resolve(data);
    }

    /**
     * 拿到 OAID 信息
     */
    @PluginMethod
    public void getOaId(BubbleController controller) {
        SafeJson data = new SafeJson();
        data.putString("oaid", QyContext.getOAID(getContext()));
        controller.resolve(data);
    }

    /**
     * 拿到私加密值后的 qiyiIDV2 值
     */
    @PluginMethod
    public void getCustomEncryptQiyiIdV2(BubbleController controller) {
        String url = getBridge().getUrl();
        String host = "";
        String qiyiActivityID = "";
        // Parse failures are printed and leave host and activity ID empty.
        if (StringCodec.isNotEmpty(url)) {
            try {
                Uri originalUri = Uri.parse(url);
                host = originalUri.getHost();
                qiyiActivityID = originalUri.getQueryParameter("qiyiActivityID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The key is host, then qiyiActivityID, then qiyiIdV2, skipping empty parts. For example,
        // host example.com with qiyiActivityID=7 gives "example.com7" followed by the id before
        // encryption.
        String realKey = "";
        if (!StringCodec.isEmpty(host)) {
            realKey = host;
        }

        if (!StringCodec.isEmpty(qiyiActivityID)) {
            realKey += qiyiActivityID;
        }

        realKey += QyContext.getQiyiIdV2(getActivity());

        SafeJson data = new SafeJson();
        data.putString("encryptQiyiIdV2", AesUtils.encrypt(realKey));

        controller.resolve(data);
    }

    /**
     * 拿到 cpu 信息
     */
    @PluginMethod
    public void getCpuPlatform(BubbleController controller) {
        // The player module is looked up under the name "player" to read the CPU platform string.
        String cPuPlatform = ModuleManager.getModule("player", PlayerModuleApi.class).getCpuPlatform();
        SafeJson data = new SafeJson();
        data.putString("device_cpu", cPuPlatform);
        controller.resolve(data);
    }

    /**
     * 拿到 sid 信息
     */
    @PluginMethod
    public void getSid(BubbleController controller) {
        SafeJson data = new SafeJson();
        // The raw sid is formatted by PingbackUtils before it is returned.
        data.putString("sid", PingbackUtils.formatSessionId(QyContext.getSid(QyContext.getAppContext())));
        controller.resolve(data);
    }

    /**
     * 拿到设备型号
     */
    @PluginMethod
    public void getModel(BubbleController controller) {
        SafeJson data = new SafeJson();
        data.putString("device_model", DeviceUtil2.getDeviceModel());
        controller.resolve(data);
    }

    @PluginMethod
    public void openTorch(BubbleController controller) {
        setTorch(controller, true);
    }

    @SuppressLint("NewApi")
    public final void setTorch(BubbleController controller, boolean isOpen) {

        // Torch control needs API level 23 (M) or later; older devices reject.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager cameraManager = (CameraManager)getContext().getSystemService(Context.CAMERA_SERVICE);
            try {
                if (cameraManager == null) {
                    controller.reject("不支持的操作");
                    return;
                }
                // Only the first camera id is used. Any exception from setTorchMode is caught and
                // also rejects with the same message.
                if (cameraManager.getCameraIdList().length > 0) {
                    cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], isOpen);
                    controller.resolve();
                } else {
                    controller.reject("不支持的操作");
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                controller.reject("不支持的操作");
            }
        } else {
            controller.reject("不支持的操作");
        }
    }

    /**
     * 关闭闪光灯
     */
    @PluginMethod
    public void closeTorch(BubbleController controller) {
        setTorch(controller, false);
    }

    public SensorEventDispatcher gyroscopeListener;

    /**
     * 打开陀螺仪
     * @param controller data 有 gyroUpdateInterval 陀螺仪监听间隔，orientation 为 1 时监听方向传感器，否则监听陀螺仪
     */
    @PluginMethod
    public void openGyroscope(BubbleController controller) {
        // A missing, zero or negative interval falls back to 100, which is passed to the
        // dispatcher with the current time as its start.
        double gyroUpdateInterval = controller.getData().optDouble("gyroUpdateInterval", 0);
        int orientation = controller.getData().optInt("orientation", 0);

        if (gyroUpdateInterval <= 0) {
            gyroUpdateInterval = 100;
        }
        final SensorManager sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // Unregisters any earlier listener before replacing it, so only one sensor listener is
        // ever registered by this plugin.
        if (gyroscopeListener != null) {
            sensorManager.unregisterListener(gyroscopeListener);
        }
        // The filter resolves the same controller on every reading and rejects on a failed one, so
        // the page keeps receiving results until the listener is removed.
        gyroscopeListener = new SensorEventDispatcher(System.currentTimeMillis(), gyroUpdateInterval, new JsonFilter() {
            @Override
            public boolean onData(SafeJson data, boolean isSuccess) {
                if (isSuccess) {
                    controller.resolve(data);
                } else {
                    controller.reject("数据采集有误");
                }
                return true;
            }
        });
        // Any orientation value other than 1, including the default 0, selects the gyroscope.
        if (orientation != 1) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            sensorManager.registerListener(gyroscopeListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            sensorManager.registerListener(gyroscopeListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * 关闭陀螺仪
     */
    @PluginMethod
    public void stopGyroscope(BubbleController controller) {
        unregisterGyroscope();
    }

    /**
     * 添加提醒到系统日历
     */
    @PluginMethod
    public void addCalendar(BubbleController controller) {
        // Maps state 11 to "2", 10 to "1" and 12 to "0"; any other state resolves with only
        // resultCode.
        AddViewHolder AddViewHolder = new AddViewHolder() {
            @Override
            public void onCalendarResult(int state, String resultCode) {
                SafeJson data = new SafeJson();
                data.putString("resultCode", resultCode);
                if (state == 11) {
                    data.putString("result", "2");
                } else if (state == 10) {
                    data.putString("result", "1");
                } else if (state == 12) {
                    data.putString("result", "0");
                }
                controller.resolve(data);
            }
        };

        // This plugin is passed to the helper with the result callback, and the six fields go
        // through as strings, empty when absent.
        PhoneSubscribeMarketing calHelper = new PhoneSubscribeMarketing(this, AddViewHolder);
        calHelper.subscribe(controller.getData().optString("allday"),
            controller.getData().optString("startdate"),
            controller.getData().optString("enddate"),
            controller.getData().optString("alertdate"),
            controller.getData().optString("title"),
            controller.getData().optString("description"));
    }

    @Override
    public void handleOnDestroy() {
        super.handleOnDestroy();
        // Removes the sensor listener so readings stop once the host is destroyed.
        unregisterGyroscope();
    }

    @Override
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.handleRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionsCallback != null) {
            permissionsCallback.onRequestPermissionsResult(permissions, grantResults, requestCode);
            // Cleared after one use, so a later permission result does not reach a callback from
            // an earlier request.
            permissionsCallback = null;
        }
    }

    public final void unregisterGyroscope() {
        if (gyroscopeListener!= null) {
            // The SensorManager is fetched again from the activity, because only the listener is
            // kept in a field.
            SensorManager sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            sensorManager.unregisterListener(gyroscopeListener);
            gyroscopeListener = null;
        }
    }
}
