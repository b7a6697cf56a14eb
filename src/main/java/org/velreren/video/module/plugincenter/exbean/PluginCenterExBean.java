/*
 * Carries plugin-center requests between modules as pooled, reusable beans. Callers get a bean
 * from obtain, fill its public fields and bundle, and hand it back with release, which resets the
 * fields before returning it to the shared pool. The action is tagged with a module flag when it
 * lacks one. writeToParcel and the Parcel constructor copy the data fields in a fixed order and
 * leave Context and observer behind.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.shortvideo.base.ShortVideoContract;

import org.velreren.video.module.icommunication.ModuleBean;

import pools.ObjectPool;

/**
 * @Description 和plugin interact 的基础数据，使用对象池缓存进行复用
 */
public class PluginCenterExBean extends ModuleBean{

    /**
     * The pool is shared by every obtain and release call and is constructed with the argument 20.
     */
    public static final ObjectPool<PluginCenterExBean> pool = new ObjectPool<>(20);

    /**
     * Neither this field nor observer is written to the Parcel, so both are null on a bean rebuilt
     * from one.
     */
    public Context mContext;

    public String packageName ;
    public int iVal1;
    public int iVal2;
    public long lVal1;
    public String sValue1;
    public String sValue2;
    public boolean bValue1;
    public Intent startIntent;
    public ShortVideoContract observer ;
    public Bundle bundle = new Bundle(this.getClass().getClassLoader());


    public static PluginCenterExBean obtain(){
        // Action 0 has no high bits, so the bean gets 0x3800000.
        return obtain(0);
    }

    public static PluginCenterExBean obtain(int action) {
        PluginCenterExBean bean = pool.acquire();
        // A pooled bean only has its action reset here. The other fields keep what release left,
        // such as empty strings rather than null.
        if(null != bean) {
            if(checkHasModule(action)){
                bean.mAction = action;
            }else {
                bean.mAction = 0x3800000 | action; //增加module标志
            }

        }else {
            // When acquire yields null, a new bean is built, so obtain does not return null.
            bean = new PluginCenterExBean(action);
        }

        return bean;
    }

    /**
     * Clears the fields and hands the bean back to the pool, so the caller must not use it
     * afterwards. The bundle is replaced with an empty one. mAction is not reset here, and obtain
     * sets it again.
     */
    public static void release(PluginCenterExBean bean){
        bean.mContext = null ;
        bean.packageName = "";
        bean.iVal1 = 0;
        bean.iVal2 = 0;
        bean.lVal1 = 0;
        bean.sValue1 = "";
        bean.sValue2 = "";
        bean.bValue1 = false;
        bean.startIntent = null ;
        bean.observer = null ;
        // The bundle is replaced rather than cleared, so a bundle a caller still holds from
        // getBundle keeps its contents.
        bean.bundle = new Bundle(bean.getClass().getClassLoader());
        pool.release(bean);
    }

    public PluginCenterExBean(int action) {
        if(checkHasModule(action)){
            this.mAction = action;
        }else {
            this.mAction = 0x3800000 | action; //增加module标志
        }
    }

    public PluginCenterExBean(Parcel in){
        super(in);
        this.iVal1 =  in.readInt();
        this.iVal2 =  in.readInt();
        this.lVal1 =  in.readLong();
        this.sValue1 =  in.readString();
        this.sValue2 =  in.readString();
        // Booleans travel as an int, 1 for true and 0 for false.
        this.bValue1 =  (in.readInt() == 1);
        this.packageName = in.readString();
        this.startIntent = in.readParcelable(Intent.class.getClassLoader());
        // Read order must match writeToParcel field for field, so a new field has to be added at
        // the same position in both.
        this.bundle = in.readBundle(this.getClass().getClassLoader());

    }

    public static boolean checkHasModule(int action){
        //action 高位已带有 module 标志时返回 true
        return (action & ~0x3fffff) > 0 ;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest , flags);
        dest.writeInt(this.iVal1);
        dest.writeInt(this.iVal2);
        dest.writeLong(this.lVal1);
        dest.writeString(this.sValue1);
        dest.writeString(this.sValue2);
        dest.writeInt(this.bValue1 ? 1 : 0);
        dest.writeString(this.packageName);
        dest.writeParcelable(this.startIntent , flags);
        dest.writeBundle(this.bundle);
    }

    public static final Parcelable.Creator<PluginCenterExBean> CREATOR = new Parcelable.Creator<PluginCenterExBean>() {
        @Override
        public PluginCenterExBean createFromParcel(Parcel in) {
            return new PluginCenterExBean(in);
        }

        @Override
        public PluginCenterExBean[] newArray(int size) {
            return new PluginCenterExBean[size];
        }
    };

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        if (null != bundle) {
            this.bundle = bundle;
        }
    }
}
