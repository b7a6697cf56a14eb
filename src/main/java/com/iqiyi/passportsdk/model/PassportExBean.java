package com.iqiyi.passportsdk.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.util.Pools;

import org.velreren.video.module.icommunication.ModuleBean;

import app.callback4.HttpRequest;
import passport.api.PassportConfig;
import passport.api.SessionListener;

/**
 * What the app hands to the passport module: an action (its high bits carry the passport's module flag
 * 0x800000) and the arguments of that action. Beans come from a small pool: obtain, then release.
 */
public class PassportExBean extends ModuleBean {
    private static final int MODULE_PASSPORT = 0x800000;
    private static final Pools.SynchronizedPool<PassportExBean> POOL = new Pools.SynchronizedPool<>(5);

    public Context context;
    public Bundle bundle;
    public boolean isStatic;
    public String authcookie;
    public String contacts;
    public String plug;
    public UserInfo userInfo;
    public UserInfo.LoginResponse errResponse;
    public PassportConfig passportConfig;
    public SessionListener passportCallback;
    public HttpRequest httpRequest;

    public static PassportExBean obtain() {
        return obtain(0);
    }

    public static PassportExBean obtain(int action) {
        PassportExBean bean = POOL.acquire();
        if (bean == null) {
            bean = new PassportExBean(action);
        } else {
            bean.mAction = withModule(action);
        }
        return bean;
    }

    /** Clears the arguments and hands the bean back; the caller must not use it afterwards. */
    public static void release(PassportExBean bean) {
        if (bean == null) {
            return;
        }
        bean.context = null;
        bean.bundle = null;
        bean.isStatic = false;
        bean.authcookie = null;
        bean.contacts = null;
        bean.plug = null;
        bean.userInfo = null;
        bean.errResponse = null;
        bean.passportConfig = null;
        bean.passportCallback = null;
        bean.httpRequest = null;
        POOL.release(bean);
    }

    private static int withModule(int action) {
        return (action & ~0x3fffff) > 0 ? action : MODULE_PASSPORT | action;
    }

    public PassportExBean(int action) {
        this.mAction = withModule(action);
    }

    /** Only the action, the flag, the cookie and the bundle cross processes. */
    public PassportExBean(Parcel in) {
        super(in);
        isStatic = in.readInt() == 1;
        authcookie = in.readString();
        contacts = in.readString();
        plug = in.readString();
        bundle = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(isStatic ? 1 : 0);
        dest.writeString(authcookie);
        dest.writeString(contacts);
        dest.writeString(plug);
        dest.writeBundle(bundle);
    }

    public static final Parcelable.Creator<PassportExBean> CREATOR = new Parcelable.Creator<PassportExBean>() {
        @Override
        public PassportExBean createFromParcel(Parcel in) {
            return new PassportExBean(in);
        }

        @Override
        public PassportExBean[] newArray(int size) {
            return new PassportExBean[size];
        }
    };
}
