/*
 * Carries one navigation request through the router: the url parsed into data, an extras bundle,
 * Intent flags, a request code, a start-for-result switch and a type. The type selects either
 * normal activity lookup or the extended business-route path in ActivityRouter. Setters and
 * withParams overloads return the instance for chaining, and merge folds a second request into
 * this one.
 */
package org.velreren.video.router.intent;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.io.Serializable;

import app.ui2.BaseIntent2;

@Keep
public class QYIntent extends BaseIntent2 {
    /**
     * TYPE_EXTEND makes ActivityRouter hand the request to a BizRouteHandler instead of resolving
     * an activity.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_EXTEND = 1;

    private int mRequestCode = 0;
    private boolean mStartForResult = false;
    private int mFlags = 0;
    private Bundle mExtras = new Bundle();
    private Uri mData;
    private int mType = TYPE_NORMAL;

    /**
     * Extras from the other intent overwrite equal keys here. Its request code and data replace
     * ours only when non-zero or non-null, and flags are OR-ed, so 0x4 merged into 0x1 gives 0x5.
     * Type and the start-for-result switch stay as they were; a null argument changes nothing.
     */
    public QYIntent merge(QYIntent qyIntent) {
        if (qyIntent == null) {
            return this;
        }
        mExtras.putAll(qyIntent.getExtras());
        if (qyIntent.getRequestCode() != 0) {
            mRequestCode = qyIntent.getRequestCode();
        }
        mFlags |= qyIntent.getFlags();
        if (qyIntent.getData() != null) {
            mData = qyIntent.getData();
        }
        return this;
    }

    public QYIntent(String url) {
        super(url);
        // The route lookup reads the url's scheme, host and path segments from the data.
        mData = url != null ? Uri.parse(url) : null;
    }

    public Uri getData() {
        return mData;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public int getFlags() {
        return mFlags;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public int getType() {
        return mType;
    }

    public boolean isStartForResult() {
        return mStartForResult;
    }

    public QYIntent setData(Uri data) {
        mData = data;
        return this;
    }

    public QYIntent withParams(String key, Serializable value) {
        mExtras.putSerializable(key, value);
        return this;
    }

    public QYIntent withParams(String key, Parcelable value) {
        mExtras.putParcelable(key, value);
        return this;
    }

    public QYIntent withParams(String key, int value) {
        mExtras.putInt(key, value);
        return this;
    }

    public QYIntent withParams(String key, double value) {
        mExtras.putDouble(key, value);
        return this;
    }

    public QYIntent withParams(String key, float value) {
        mExtras.putFloat(key, value);
        return this;
    }

    public QYIntent withParams(String key, char value) {
        mExtras.putChar(key, value);
        return this;
    }

    public QYIntent withParams(String key, CharSequence value) {
        mExtras.putCharSequence(key, value);
        return this;
    }

    public QYIntent withParams(String key, String value) {
        mExtras.putString(key, value);
        return this;
    }

    public QYIntent withParams(String key, long value) {
        mExtras.putLong(key, value);
        return this;
    }

    public QYIntent withParams(String key, boolean value) {
        mExtras.putBoolean(key, value);
        return this;
    }

    public QYIntent addExtras(Bundle extras) {
        mExtras.putAll(extras);
        return this;
    }

    /**
     * Replaces the bundle itself, so later withParams, addExtras and merge calls write into the
     * given bundle.
     */
    public void setExtras(Bundle extras) {
        this.mExtras = extras;
    }

    public void setRequestCode(int requestCode) {
        this.mRequestCode = requestCode;
    }

    public void setStartForResult(boolean startForResult) {
        this.mStartForResult = startForResult;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Overwrites all flags rather than adding to them; merge is the call that combines flags.
     */
    public QYIntent withFlags(int flags) {
        this.mFlags = flags;
        return this;
    }
}
