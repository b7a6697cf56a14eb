package com.iqiyi.ishow.beans.present;

/**
 * The button info ("btn_info") of a gift or bag item; the panel reads none of its fields.
 */
public class GiftDesInfo {
}
