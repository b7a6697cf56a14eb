package com.iqiyi.ishow.beans;

/**
 * The user's noble rank; its badge level unlocks noble emotions.
 */
public class NobleEntity {
    private int badgeLevel;

    public int getBadgeLevel() {
        return badgeLevel;
    }
}
