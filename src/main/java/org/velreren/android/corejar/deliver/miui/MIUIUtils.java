/*
 * Caches the MIUI flag and version string from RomUtils after the first lookup so later calls skip
 * the device query; both deprecated getters return that same cached version.
 */
package org.velreren.android.corejar.deliver.miui;

import app.device.RomUtils;

public final class MIUIUtils {
	private static Boolean isMIUI;
	private static String miuiVersion;


    public static String getKeyMiuiVersion() {
        // A null version is never cached, so each call asks RomUtils again until it returns a
        // value.
        if (miuiVersion != null) return miuiVersion;
        return miuiVersion = RomUtils.getMiuiVersion();
    }

    public static synchronized boolean isMIUI() {
        // The Boolean wrapper uses null to mean not yet checked; synchronized lets only one thread
        // run the first check.
        if (isMIUI != null) return isMIUI;
        return isMIUI = RomUtils.isMiui();
    }


    /**
     * 不再区分miui版本，取同一版本
     */
    @Deprecated
	public static String getKeyMiuiVersionCode() {
        return getKeyMiuiVersion();
	}

	/**
	 * 不再区分miui版本，取同一版本
	 */
	@Deprecated
	public static String getKeyMiuiVersionName() {
        return getKeyMiuiVersion();
	}

}
