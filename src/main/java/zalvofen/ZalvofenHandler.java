/*
 * Receives result parcels from the remote side on whatever thread calls it, turns each result into
 * a message, and delivers it on the main thread to one of three stored callbacks. Each callback is
 * one-shot: handleMessage invokes it once and clears the field. A later result that arrives with
 * no new callback set is dropped.
 */
package zalvofen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import com.iqiyi.passportsdk.interflow.core.InterflowObj;

import interflowtoken.TokenUtil;

import login.callback.SuccessCallback;
import login.callback.TokenCallback;
import login.callback.UserInfoCallback;

/**
 * interflow如果获取到新的InterflowObj对象，需要使用handler通知出去，用来管理token、resultCallback和userInfoCallback这几个回调
 */
public class ZalvofenHandler extends Handler {

    /**
     * Each success and failure pair of message codes targets one callback field.
     */
    private static final int MESSAGE_FETCH_TOKEN_SUCCESS = 2;
    private static final int MESSAGE_FETCH_USERINFO_SUCCESS = 6;
    private static final int MESSAGE_CHECK_RESULT_FAIL = 3;
    private static final int MESSAGE_CHECK_RESULT_SUCCESS = 4;
    private static final int MESSAGE_FETCH_USERINFO_FAIL = 5;
    private static final int MESSAGE_FETCH_TOKEN_FAIL = 1;

    /**
     * Set before the request; setting another callback before the result arrives replaces the
     * first, and the replaced callback is never called.
     */
    public TokenCallback tokenCallback;
    public SuccessCallback resultCallback;
    public UserInfoCallback userInfoCallback;

    public ZalvofenHandler() {
        super(Looper.getMainLooper());
    }

    public void setResultCallback(SuccessCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setTokenCallback(TokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    public void setUserInfoCallback(UserInfoCallback userInfoCallback) {
        this.userInfoCallback = userInfoCallback;
    }

    public void onCheckResult(Parcel in) {
        if (in == null) {
            // This failure carries no message object, so onError receives null.
            sendEmptyMessage(MESSAGE_CHECK_RESULT_FAIL);
            return;
        }
        // 解析，告知结果
        Bundle bundle = in.readBundle(InterflowObj.class.getClassLoader());
        int code = bundle.getInt("code");
        // Code 200 means authorized; any other value, including the 0 read from a bundle without a
        // code, fails with the bundle's msg.
        if (code == 200) {
            sendEmptyMessage(MESSAGE_CHECK_RESULT_SUCCESS); //消息通知，授权成功
        } else {
            String msg = bundle.getString("msg");
            Message.obtain(this, MESSAGE_CHECK_RESULT_FAIL, msg).sendToTarget();
        }
    }

    public void onGetToken(Parcel in, long key) {
        if (in == null) {
            sendEmptyMessage(MESSAGE_FETCH_TOKEN_FAIL);
            return;
        }
        // 解析InterflowToken
        Bundle bundle = in.readBundle(InterflowObj.class.getClassLoader());
        // A missing object, as in the sender's failure bundle that holds only failMsg, counts as a
        // failed fetch.
        InterflowObj obj = bundle.getParcelable("KEY_ZALVOFEN_OBJ");
        if (obj != null) {
            // key must be the request id this side sent with its token request, because the sender
            // encoded the token with it.
            String zalvofenToken = TokenUtil.decryptToken(obj.zalvofenToken, key);
            final Message msg = Message.obtain(this, MESSAGE_FETCH_TOKEN_SUCCESS, zalvofenToken);
            msg.sendToTarget();
        } else {
            sendEmptyMessage(MESSAGE_FETCH_TOKEN_FAIL);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_FETCH_TOKEN_FAIL: {
                // The null check turns a result that arrives with no callback set into a no-op.
                if (this.tokenCallback != null) {
                    this.tokenCallback.onFail();
                    this.tokenCallback = null;
                }
                break;
            }

            case MESSAGE_FETCH_TOKEN_SUCCESS: {
                if (this.tokenCallback != null) {
                    this.tokenCallback.onGetToken((String) msg.obj);
                    this.tokenCallback = null;
                }
                break;
            }
            case MESSAGE_CHECK_RESULT_FAIL: {
                if (this.resultCallback != null) {
                    this.resultCallback.onError((String) msg.obj);
                    this.resultCallback = null;
                }
                break;
            }

            case MESSAGE_CHECK_RESULT_SUCCESS: {
                if (this.resultCallback != null) {
                    this.resultCallback.onSuccess();
                    this.resultCallback = null;
                }
                break;
            }
            case MESSAGE_FETCH_USERINFO_FAIL: {
                if (this.userInfoCallback != null) {
                    this.userInfoCallback.onFail();
                    this.userInfoCallback = null;
                }
                break;
            }
            case MESSAGE_FETCH_USERINFO_SUCCESS: {
                if (this.userInfoCallback != null) {
                    // The bundle is passed on unparsed, so the receiver reads whatever keys the
                    // sender wrote.
                    this.userInfoCallback.onGetUserInfo((Bundle) msg.obj);
                    this.userInfoCallback = null;
                }
                break;
            }
        }
    }


    public void onUserInfo(Parcel in) {
        // Only a null parcel counts as failure; for any other parcel the bundle read from it is
        // forwarded as a success without being checked.
        if (in == null) {
            sendEmptyMessage(MESSAGE_FETCH_USERINFO_FAIL);
            return;
        }
        Bundle bundle = in.readBundle(InterflowObj.class.getClassLoader());
        Message.obtain(this, MESSAGE_FETCH_USERINFO_SUCCESS, bundle).sendToTarget();
    }
}
