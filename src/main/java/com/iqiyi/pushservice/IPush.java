package com.iqiyi.pushservice;

import android.content.Context;

import java.util.List;

/** The push service as the app drives it: set up, the channels used, start and stop. */
public interface IPush {
    @Deprecated
    void db(boolean enable);

    void init(Context context, BasicPushParam pushParam);

    void startWork(Context context);

    void stopWork();

    void enableNotification(boolean enable);

    List<PushType> getPushType();

    void setPushType(List<PushType> pushTypeList);

    void initSpecifiedPush(PushType pushType);

    String getIqiyiToken(Context context);

    boolean isAresAccessible();

    boolean isSupportVivo();

    void setPECListener(Object object);

    void setPermissionRequest(boolean request, Object object);
}
