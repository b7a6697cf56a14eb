/*
 * Picks the remote image address for each emotional dialog icon according to the display mode. Two
 * nested classes hold one light and one dark address per icon under matching constant names. Each
 * static getter returns the dark variant when ThemeUtils.shouldUseNightMode reports night mode for
 * the given context, and the light one otherwise. A null context skips the theme check and yields
 * the light icon, so callers without a context still get an address.
 */
package org.velreren.basecore.widget.dialog;

import android.content.Context;

import app.theme4.ThemeUtils;

/**
 * @NOTE
 * Whenever adding new emotional dialog which uses new icon, these variables should modify correspondingly.
 */
public class EmotionalConstance {

    /**
     * Icons for light mode
     */
    public class LightModeIcon {
        /**
         * Light variants. Each name here pairs with the same name in DarkModeIcon, and the getters
         * rely on that pairing to switch modes.
         */
        public static final String CELEBRATE = 
                "http://pic0.images.example/lequ/20211214/b9c9d3a6-24a0-4971-ac09-ae52b3c850b3.png";
        public static final String LOCATION =
                "http://pic0.images.example/lequ/20211214/8ad0246d-5c29-4da4-952e-e53b8a799efb.png";
        public static final String LOG_OUT =
                "http://pic0.images.example/lequ/20211214/394e7fdd-fed9-45f8-8d35-3a84f964aaa0.png";
        public static final String MULTI_DEVISE =
                "http://pic2.images.example/lequ/20211214/3a5f4d4b-0100-470f-84b9-046c2e77d75d.png";
        public static final String PUSH =
                "http://pic0.images.example/lequ/20211214/33bdd890-8611-43e6-85ee-ded610f6c571.png";
        public static final String SUBSCRIBE =
                "http://pic0.images.example/lequ/20211214/438cbd31-11f4-4573-afc9-26be96a30f2d.png";

        public static final String TEEN =
                "http://pic3.images.example/common/20200921/f054d8eb42ac4022aeb81dc3e8bcba9e.png";
    }

    /**
     * Icons for dark mode
     */
    public class DarkModeIcon {
        /**
         * Dark variants, which the getters return only when night mode applies to a non-null
         * context.
         */
        public static final String CELEBRATE =
                "http://pic2.images.example/lequ/20211214/e6fc5715-b55f-4814-91de-8dd764256cea.png";
        public static final String LOCATION =
                "http://pic1.images.example/lequ/20211214/a126d1dc-3c68-4493-b4ea-481e6c4aaf68.png";
        public static final String LOG_OUT =
                "http://pic0.images.example/lequ/20211214/ceec7e2a-d45f-41fb-a9a0-c278db0ca887.png";
        public static final String MULTI_DEVISE =
                "http://pic0.images.example/lequ/20211214/b76358ab-4574-4a07-982e-68d981ff3801.png";
        public static final String PUSH =
                "http://pic2.images.example/lequ/20211214/f04df572-fec7-47bd-80d2-51035b66a787.png";
        public static final String SUBSCRIBE =
                "http://pic1.images.example/lequ/20211214/bb54c33e-3f54-4f37-a20c-c53910b12921.png";

        public static final String TEEN =
                "http://pic2.images.example/common/20200921/5bb1b957f52649d2b48859c2c6db67c2.png";
    }

    /**
     * A null context returns the light icon before ThemeUtils is consulted. For example,
     * getCelebrateIcon(null) gives LightModeIcon.CELEBRATE whatever the system setting is.
     */
    public static String getCelebrateIcon(Context context) {
        if (context == null) return LightModeIcon.CELEBRATE;
        return ThemeUtils.shouldUseNightMode(context) ? DarkModeIcon.CELEBRATE : LightModeIcon.CELEBRATE;
    }

    public static String getLocationIcon(Context context) {
        if (context == null) return LightModeIcon.LOCATION;
        return ThemeUtils.shouldUseNightMode(context) ? DarkModeIcon.LOCATION : LightModeIcon.LOCATION;
    }

    public static String getLogOutIcon(Context context) {
        if (context == null) return LightModeIcon.LOG_OUT;
        return ThemeUtils.shouldUseNightMode(context) ? DarkModeIcon.LOG_OUT : LightModeIcon.LOG_OUT;
    }

    /**
     * Reads the constants named MULTI_DEVISE, so renaming them means changing both nested classes
     * and this getter together.
     */
    public static String getMultiDeviceIcon(Context context) {
        if (context == null) return LightModeIcon.MULTI_DEVISE;
        return ThemeUtils.shouldUseNightMode(context) ? DarkModeIcon.MULTI_DEVISE : LightModeIcon.MULTI_DEVISE;
    }

    /**
     * Like the other getters, this one evaluates the mode on every call and caches nothing, so its
     * result follows a change of night mode.
     */
    public static String getPushIcon(Context context) {
        if (context == null) return LightModeIcon.PUSH;
        return ThemeUtils.shouldUseNightMode(context) ? DarkModeIcon.PUSH : LightModeIcon.PUSH;
    }

    public static String getSubscribeIcon(Context context) {
        if (context == null) return LightModeIcon.SUBSCRIBE;
        return ThemeUtils.shouldUseNightMode(context) ? DarkModeIcon.SUBSCRIBE : LightModeIcon.SUBSCRIBE;
    }

}
