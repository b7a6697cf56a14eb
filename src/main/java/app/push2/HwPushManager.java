package app.push2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.pushservice.PushType;

import java.util.List;

import app.log12.Logger2;
import push2.PushManager;

public class HwPushManager{
    private static final String TAG = "HwPushServiceManager";

    public static HwPushManager instance = new HwPushManager();

    public static String appId = "";

    public static void setAppId(String appId) {
        HwPushManager.appId = appId;
        L.d("[" + TAG + "]" + " appId isEmpty: " + TextUtils.isEmpty(appId));
    }

    public static void onTokenReceived(Context context, String token){
        Logger2.logDetail(TAG,  "HW onReceiveToken = " + token);
        if( !TextUtils.isEmpty(token)) {
            List<PushType> pushtypeList = PushManager.INSTANCE.getPushType();
            if(pushtypeList != null){
                for(PushType pushtype : pushtypeList){
                    if( pushtype.value() == PushType.HW_PUSH.value()){
                        sendTokenBroadcast(context ,token);
                    }
                }
            }
        }
    }

    public static void sendTokenBroadcast(Context context ,String token){
        Logger2.logDetail(TAG,  "HW sendToken" + " to feige = " + token);
        Intent intent = new Intent();
        intent.setAction("");
        intent.putExtra("msg" , token);
        intent.putExtra("type" , String.valueOf(PushType.HW_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void startWork(Context context){
        Logger2.logDetail(TAG,"startWork");
        instance.fetchToken(context);
    }

    public static void stopWork(Context context){
        Logger2.logDetail(TAG, "stopWork");
        instance.onStop(context);
    }

    public final boolean fetchToken(Context context) {
        if (context != null) {
            try {
                String token = HmsInstanceId.getInstance(context).getToken(appId , "");
                Logger2.logDetail(TAG, "hw getToken = " + token);
                onTokenReceived(context, token);
            } catch (ApiException e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }

    public final void onStop(Context context){

    }
}
