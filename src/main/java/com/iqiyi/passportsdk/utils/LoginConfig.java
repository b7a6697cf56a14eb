package com.iqiyi.passportsdk.utils;

/** The sign-in pages' settings that the pages read. */
public final class LoginConfig {
    /** The QR code's side in dp; 0, as nothing configures it, keeps the layout's own size. */
    private static int qrCodeSize;

    private LoginConfig() {
    }

    public static int getQrCodeSize() {
        return qrCodeSize;
    }
}
