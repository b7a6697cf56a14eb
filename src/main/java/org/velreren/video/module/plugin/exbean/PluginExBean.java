/*
 * Carries a plugin request between modules and across processes. The request holds an action code
 * tagged with a module flag, a host package name, a Bundle of event data and an optional IBinder
 * callback. The constructors tag the action, and setResult records success or failure in the
 * bundle. writeToParcel and the Parcel constructor move the parent fields and these three values
 * through a Parcel in one fixed order.
 */
package org.velreren.video.module.plugin.exbean;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.velreren.video.module.icommunication.ModuleBean;

public class PluginExBean extends ModuleBean{
    public static final String RESULT_KEY = "RESULT_KEY" ;
    public static final String REASON_KEY = "REASON_KEY" ;

    public static final Parcelable.Creator<PluginExBean> CREATOR = new Parcelable.Creator<PluginExBean>() {
        public PluginExBean[] newArray(int paramInt){return new PluginExBean[paramInt];}

        public PluginExBean createFromParcel(Parcel paramParcel){return new PluginExBean(paramParcel);}
    };

    private String mPackageName; //当前calllback的宿主包名
    /**
     * The bundle is created with this class's loader so that Parcelables stored in it can be
     * unmarshalled. setBundle ignores null, so setResult and toString use the bundle without a
     * null check.
     */
    private Bundle mBundle = new Bundle(this.getClass().getClassLoader()); //存放事件相关的强型数据
    private IBinder mCallBack ; //事件回调

    public PluginExBean(int action){
        if(checkHasModule(action)){
            this.mAction = action;
        }else {
            // An action with no bits above the low 22 gets the flag ORed in, so 5 becomes
            // 0x3c00005. An action that is already flagged, such as 0x3c00005, is kept as is.
            this.mAction = 0x3c00000 | action;//增加module标志
        }
    }
    public PluginExBean(int action, String packageName){
        if(checkHasModule(action)){
            this.mAction = action;
        }else {
            this.mAction = 0x3c00000 | action;//增加module标志
        }

        this.mPackageName = TextUtils.isEmpty(packageName) ? "PluginReceiver" : packageName ;
        // With success set to true, only RESULT_KEY is stored and the reason string is not
        // written.
        setResult(true , "default_value");
    }

    public PluginExBean(Parcel in){
        // The reads must mirror writeToParcel exactly: parent fields, then package name, then
        // bundle, then binder.
        super(in);
        this.mPackageName = in.readString();
        this.mBundle = in.readBundle(this.getClass().getClassLoader());
        this.mCallBack = in.readStrongBinder();

    }

    /**
     * The check is true only when the masked value is above 0, so 0 and any value whose sign bit
     * is set count as unflagged.
     */
    private static boolean checkHasModule(int action){
        //action 高位已带有 module 标志时返回 true
        return (action & ~0x3fffff) > 0 ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Bundle getBundle(){
        return this.mBundle;
    }

    public String getPackageName(){
        return this.mPackageName;
    }

    public void setBundle(Bundle bundle){
        if(null != bundle){
            this.mBundle = bundle;
        }
    }

    public void setCallBack(IBinder binder){
        this.mCallBack = binder;
    }

    public void setPackageName(String packageName){
        this.mPackageName = packageName;
    }

    public void setResult(boolean isSuc , String reason){
        mBundle.putBoolean(RESULT_KEY ,isSuc);
        if(!isSuc){
            // A failure with a null or empty reason is stored as "unknow_error!". A later success
            // leaves any earlier REASON_KEY in the bundle.
            if(TextUtils.isEmpty(reason)){
                reason = "unknow_error!";
            }
            mBundle.putString(REASON_KEY , reason);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(TextUtils.isEmpty(mPackageName) ? "" : mPackageName );
        sb.append(", actionId: ").append(getAction());
        sb.append(", data: ").append(mBundle.toString());
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest , flags);
        dest.writeString(mPackageName);
        dest.writeBundle(mBundle);
        dest.writeStrongBinder(mCallBack);
    }

}
