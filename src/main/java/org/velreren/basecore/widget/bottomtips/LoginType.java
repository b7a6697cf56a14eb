package org.velreren.basecore.widget.bottomtips;

/**
 * The sign-in way that BottomLoginPopup offers: the phone's own number, fingerprint, WeChat, QQ,
 * the plain sign-in page (NORMAL) or another way (OTHER).
 */
public enum LoginType {
    PHONE,
    FINGERPRINT,
    WEIXIN,
    QQ,
    NORMAL,
    OTHER
}
