package com.iqiyi.ishow.beans;

import android.os.Parcelable;

/**
 * An entry of the user center lists (visits, follows, guards, footer); getType picks its row kind.
 */
public abstract class UserCenterData implements Parcelable {
    public abstract int getType();
}
