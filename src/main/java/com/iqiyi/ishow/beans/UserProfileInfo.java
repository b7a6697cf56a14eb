/*
 * Serializable pair of one MelmetorUser and a list of MelmetorGuardUser entries.
 */
package com.iqiyi.ishow.beans;

import java.io.Serializable;
import java.util.List;

public class UserProfileInfo implements Serializable {
    public MelmetorUser basic;
    public List<MelmetorGuardUser> guard;
    public UserProfileInfo() {
    }
}
