package com.iqiyi.passportsdk.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request to sign in on behalf of another app or a scanned QR code: what to do (action, callType), its
 * argument (value, url, tokens) and what the authorization page shows (app name, icon, tip).
 */
public class AuthorizationCall implements Parcelable {
    public int action;
    public String value;
    public String agentType;
    public boolean needCheckAuth;
    public String url;
    public String token;
    public String loginToken;
    public String qrToken;
    public String code;
    public int callType;
    public String tipMessage;
    public boolean isSsoLogin;
    public String appName;
    public String iconUrl;

    public AuthorizationCall() {
    }

    protected AuthorizationCall(Parcel in) {
        action = in.readInt();
        value = in.readString();
        agentType = in.readString();
        needCheckAuth = in.readByte() != 0;
        url = in.readString();
        token = in.readString();
        loginToken = in.readString();
        qrToken = in.readString();
        code = in.readString();
        callType = in.readInt();
        tipMessage = in.readString();
        isSsoLogin = in.readByte() != 0;
        appName = in.readString();
        iconUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
        dest.writeString(value);
        dest.writeString(agentType);
        dest.writeByte((byte) (needCheckAuth ? 1 : 0));
        dest.writeString(url);
        dest.writeString(token);
        dest.writeString(loginToken);
        dest.writeString(qrToken);
        dest.writeString(code);
        dest.writeInt(callType);
        dest.writeString(tipMessage);
        dest.writeByte((byte) (isSsoLogin ? 1 : 0));
        dest.writeString(appName);
        dest.writeString(iconUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AuthorizationCall> CREATOR = new Creator<AuthorizationCall>() {
        @Override
        public AuthorizationCall createFromParcel(Parcel in) {
            return new AuthorizationCall(in);
        }

        @Override
        public AuthorizationCall[] newArray(int size) {
            return new AuthorizationCall[size];
        }
    };
}
