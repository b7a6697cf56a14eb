package com.iqiyi.passportsdk.mdevice.model;

/**
 * The account's primary-device state: who holds the primary device (master), whether the account is
 * over its online-device limit (online), and whether device protection is on (trust).
 */
public class MdeviceInfoNew {
    public String code;
    public String msg;
    public MasterBean master;
    public OnlineBean online;
    public TrustBean trust;
    public OnlineDeviceInfoNew.Device device;

    /** account_state: 1 this device is the account's primary, 2 another device is; device_state: 2 another account holds this device. */
    public static class MasterBean {
        public int accountState;
        public int deviceState;
        public String deviceName;
        public String userName;
    }

    public static class OnlineBean {
        public int overLimit;
    }

    public static class TrustBean {
        public int status;
    }

    /**
     * 1: this device is the primary one; 2: another account holds this device as its primary;
     * 3: another device is the primary one; 4: no primary device yet.
     */
    public int getDeviceType() {
        if (master == null || master.accountState == 1) {
            return master == null ? 4 : 1;
        }
        if (master.deviceState == 2) {
            return 2;
        }
        return master.accountState == 2 ? 3 : 4;
    }

    /** The device type under the name passport/mdevice/MdeviceUtils reads (1: this device is the primary one). */
    public int getDeviceStatus() {
        return getDeviceType();
    }

    public String getOccupyAccount() {
        return master == null ? null : master.userName;
    }

    public String getPrimaryDeviceName() {
        return master == null ? null : master.deviceName;
    }

    public void setPrimaryDeviceOpened(boolean opened) {
        if (master == null) {
            master = new MasterBean();
        }
        master.accountState = opened ? 1 : 0;
    }

    public void setDeviceProtectOpened(boolean opened) {
        if (trust == null) {
            trust = new TrustBean();
        }
        trust.status = opened ? 1 : 0;
    }
}
