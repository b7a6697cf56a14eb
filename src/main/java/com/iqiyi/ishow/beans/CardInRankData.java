package com.iqiyi.ishow.beans;

/**
 * An item of the rank list: the header list or one ranked card.
 */
public interface CardInRankData {
}
