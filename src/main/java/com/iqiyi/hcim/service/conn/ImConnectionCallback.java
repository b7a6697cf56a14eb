package com.iqiyi.hcim.service.conn;

import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;

/** Told when the IM session starts, stops, or fails, and why it failed. */
public interface ImConnectionCallback {

    /** Why the session failed: the sign-in was refused, the account signed in elsewhere, or the link broke. */
    enum Code { AUTH_FAILED, CONFLICT, CONNECTION_LOST }

    void onSessionStart(ImLoginInfo loginInfo, ImDevice device);

    void onSessionStop();

    void onSessionError(Code code);
}
