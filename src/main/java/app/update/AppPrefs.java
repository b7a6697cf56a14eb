/*
 * Persists app-wide settings in the private SharedPreferences file "preferences_store", plus a
 * separate "debug_mode" file that is read only for the debug-environment flag. The static setters
 * and getters, and the generic key-based instance helpers, open the file through AppHelper.context
 * on every call and commit synchronously. The push, camera, guest and privacy methods instead go
 * through the static prefs and prefsEditor fields, which getInstance fills, so getInstance must
 * run before them or they write nothing and return their defaults. All these paths share one file,
 * so a key written one way is visible to the others.
 */
package app.update;

import android.content.Context;
import android.content.SharedPreferences;

import app.notify.AppHelper;
import app.startup.AppHolder;

public class AppPrefs {

    /**
     * Shared by every instance and replaced by each getInstance call; the push, camera, guest and
     * privacy getters read through it and fall back to their defaults while it is null.
     */
    public  static SharedPreferences prefs;
    /**
     * Editor from the same getInstance call; the matching setters write and commit through it and
     * skip the write while it is null.
     */
    public  static SharedPreferences.Editor prefsEditor;

    public final int version = 1;// 版本号
    public final boolean enabled = true;

    /**
     * Static, so setDebugFlag on any instance changes what getDebugFlag returns on every other
     * instance; it lives only in memory and starts false when the class loads.
     */
    public static boolean debugFlag = false;

    public void setDebugFlag(boolean flag){
        debugFlag = flag;
    }

    public boolean getDebugFlag() {
        return debugFlag;
    }

    /**
     * commit() writes synchronously on the calling thread, and its boolean result is not checked;
     * isAnrEnabled reads the same "app_anr" key back.
     */
    public static void setAnrEnabled(boolean enabled){
        SharedPreferences prefs = AppHelper.context
                .getSharedPreferences("preferences_store",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("app_anr",enabled);
        editor.commit();
    }

    /**
     * Unlike the other getters, it takes the context as a parameter instead of using
     * AppHelper.context and returns false for null; false is also the default when the key was
     * never written.
     */
    public static boolean isAnrEnabled(Context context){
        if(context == null) return false;
        SharedPreferences prefs= context.getSharedPreferences("preferences_store",
                Context.MODE_PRIVATE);
        boolean ret = prefs.getBoolean("app_anr",false);

        return ret;
    }

    //设置app灰度页面类型
    public static void setGrayMode(int mode){
        // Readable back through the instance getInt with the key "app_gray_mode", since both use
        // the same file.
        SharedPreferences prefs = AppHelper.context
                .getSharedPreferences("preferences_store",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("app_gray_mode",mode);
        editor.commit();
    }

    public static void setAction(String action){
        SharedPreferences prefs = AppHelper.context
                .getSharedPreferences("preferences_store",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("action",action);
        editor.commit();
    }

    public static void setAnchorId(String anchorId){
        SharedPreferences prefs = AppHelper.context
                .getSharedPreferences("preferences_store",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("anchor_id",anchorId);
        editor.commit();
    }

    /**
     * putLong unboxes the Long, so passing null throws NullPointerException; getLaunchEndTime
     * returns 0 when nothing was stored.
     */
    public static void setLaunchEndTime(Long endTime){
        SharedPreferences prefs = AppHelper.context
                .getSharedPreferences("preferences_store",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("lauch_end_time",endTime);
        editor.commit();
    }

    public static void setLaunchImage(String launchImage){
        SharedPreferences prefs = AppHelper.context
                .getSharedPreferences("preferences_store",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lauch_image",launchImage);
        editor.commit();
    }

    public static void setLaunchImageUrl(String url){
        SharedPreferences prefs = AppHelper.context
                .getSharedPreferences("preferences_store",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lauch_image_url",url);
        editor.commit();
    }


    public static void setRoomId(String roomId){
        SharedPreferences prefs = AppHelper.context
                .getSharedPreferences("preferences_store",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("room_id",roomId);
        editor.commit();
    }

    /**
     * Same unboxing rule as setLaunchEndTime: a null startTime throws NullPointerException.
     */
    public static void setLaunchStartTime(Long startTime){
        SharedPreferences prefs = AppHelper.context
                .getSharedPreferences("preferences_store",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("lauch_start_time",startTime);
        editor.commit();
    }

    public static void setLauncherUrl(String url){
        SharedPreferences prefs = AppHelper.context
                .getSharedPreferences("preferences_store",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("laucher_url",url);
        editor.commit();
    }

    /** Whether the anchor is broadcasting now: set when the stream is published, cleared when the live page closes. */
    public static void setLiveShowing(boolean showing){
        SharedPreferences prefs = AppHelper.context
                .getSharedPreferences("preferences_store",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("live_showing",showing);
        editor.commit();
    }

    /**
     * Mutable public key shared by setShowRedDot and isShowRedDot; reassigning it points both at a
     * different entry and leaves the old value in the file.
     */
    public static String showRedDotKey = "IS_SHOW_REDDOT_IN_MUTE_ICON";
    public static void setShowRedDot(boolean isshowRed){
        SharedPreferences prefs = AppHelper.context
                .getSharedPreferences("preferences_store",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(showRedDotKey,isshowRed);
        editor.commit();
    }

    public static String getAction(){
        SharedPreferences prefs = AppHelper.context
                .getSharedPreferences("preferences_store",
                        Context.MODE_PRIVATE);
        // Returns the empty string, not null, when no action was stored; the other string getters
        // do the same except getRoomId.
        return prefs.getString("action","");
    }

    public static String getAnchorId(){
        SharedPreferences prefs = AppHelper.context
                .getSharedPreferences("preferences_store",
                        Context.MODE_PRIVATE);
        return prefs.getString("anchor_id","");
    }

    public static Long getLaunchEndTime(){
        SharedPreferences prefs = AppHelper.context
                .getSharedPreferences("preferences_store",
                        Context.MODE_PRIVATE);
        return prefs.getLong("lauch_end_time",0);
    }

    public static String getLaunchImage(){
        SharedPreferences prefs = AppHelper.context
                .getSharedPreferences("preferences_store",
                        Context.MODE_PRIVATE);
        return prefs.getString("lauch_image","");
    }

    public static String getLaunchImageUrl(){
        SharedPreferences prefs = AppHelper.context
                .getSharedPreferences("preferences_store",
                        Context.MODE_PRIVATE);
        return prefs.getString("lauch_image_url","");
    }


    public static String getRoomId(){
        SharedPreferences prefs = AppHelper.context
                .getSharedPreferences("preferences_store",
                        Context.MODE_PRIVATE);
        // Defaults to "0" rather than the empty string used by the other string getters.
        return prefs.getString("room_id","0");
    }

    public static Long getLaunchStartTime(){
        SharedPreferences prefs = AppHelper.context
                .getSharedPreferences("preferences_store",
                        Context.MODE_PRIVATE);
        return prefs.getLong("lauch_start_time",0);
    }

    public static String getLauncherUrl(){
        SharedPreferences prefs = AppHelper.context
                .getSharedPreferences("preferences_store",
                        Context.MODE_PRIVATE);
        return prefs.getString("laucher_url","");
    }

    public static boolean isShowRedDot(){
        SharedPreferences prefs = AppHelper.context
                .getSharedPreferences("preferences_store",
                        Context.MODE_PRIVATE);
        // Defaults to true, so the red dot shows until setShowRedDot(false) has been committed.
        return prefs.getBoolean(showRedDotKey,true);
    }

    public static boolean isDebugEnvironment(){

        // Reads the separate "debug_mode" file, so nothing written to "preferences_store" affects
        // this result; false when the key is absent.
        SharedPreferences prefs = AppHelper.context
                .getSharedPreferences("debug_mode",
                        Context.MODE_PRIVATE);

        return prefs.getBoolean("debug_enviroment",false);
    }

    /**
     * Returns a fresh instance on each call but overwrites the static prefs and prefsEditor shared
     * by all instances; a null context falls back to AppHolder.appContext. From then on, every
     * instance's push, camera, guest and privacy methods use the file opened here, while the other
     * methods keep using AppHelper.context.
     */
    public static AppPrefs getInstance(Context context) {
        if(context == null) context = AppHolder.appContext;
        AppPrefs preferences = new AppPrefs();
        prefs = context.getSharedPreferences("preferences_store",
                Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        return preferences;
    }

    public void putBoolean(String key, boolean value) {
        // A null or empty key is ignored without writing anything.
        if(key != null && !key.equals("")){
            SharedPreferences prefs = AppHelper.context
                    .getSharedPreferences("preferences_store",
                            Context.MODE_PRIVATE);
            if(prefs != null){
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(key, value);
                editor.commit();
            }

        }
    }


   public boolean getBoolean2(String key, boolean value) {

       // Starts as true, so a null or empty key returns true whatever default is passed; for
       // example, getBoolean2("", false) yields true. A valid key returns the stored value or the
       // supplied default.
       boolean data = true;
       if(key != null && !key.equals("")){
           SharedPreferences prefs = AppHelper.context
                   .getSharedPreferences("preferences_store",
                           Context.MODE_PRIVATE);
           if(prefs != null){
              data = prefs.getBoolean(key, value);
           }

       }
        return data;
   }

    public void putInt(String key, int value) {
        if(key != null && !key.equals("")){
            SharedPreferences prefs = AppHelper.context
                    .getSharedPreferences("preferences_store",
                            Context.MODE_PRIVATE);
            if(prefs != null){
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(key, value);
                editor.commit();
            }

        }
    }

   public int getInt(String key, int value) {
       // A null or empty key yields 0, not the supplied default; a valid key returns the stored
       // int or value.
       int data = 0;
        if(key != null && !key.equals("")){
            SharedPreferences prefs = AppHelper.context
                    .getSharedPreferences("preferences_store",
                            Context.MODE_PRIVATE);
            if(prefs != null){
               data = prefs.getInt(key, value);
            }

        }
        return data;
    }

    public void putString(String key, String value) {
        if(key != null && !key.equals("")){
            SharedPreferences prefs = AppHelper.context
                    .getSharedPreferences("preferences_store",
                            Context.MODE_PRIVATE);
            if(prefs != null){
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key, value);
                editor.commit();
            }

        }
    }

    public String getString2(String key) {

        // Returns null for a null or empty key, but the empty string for a valid key that has no
        // stored value.
        String data = null;
        if(key != null && !key.equals("")){
            SharedPreferences prefs = AppHelper.context
                    .getSharedPreferences("preferences_store",
                            Context.MODE_PRIVATE);
            if(prefs != null){
                data = prefs.getString(key, "");
            }

        }
        return data;
    }



    public void setLastPushAuthCookie(String token) {
        // Does nothing until getInstance has set prefsEditor; commits immediately so the value
        // survives a restart.
        if (prefsEditor != null) {
            prefsEditor.putString("last_push_register_auth_cookie", token);
            prefsEditor.commit();
        }
    }

    public String getLastPushAuthCookie() {
        if (prefs != null) {
            return prefs.getString("last_push_register_auth_cookie", "");
        }
        return "";
    }

    public void setLastPushRegisterTime(long time) {
        if (prefsEditor != null) {
            prefsEditor.putLong("last_push_register_time", time);
            prefsEditor.commit();
        }
    }

    public long getLastPushRegisterTime() {
        if (prefs != null) {
            // -1 means either that no registration time was ever stored or that getInstance has
            // not run yet.
            return prefs.getLong("last_push_register_time", -1);
        }
        return -1;
    }

    public void setCameraFlashLight(boolean b) {
        if (prefsEditor != null) {
            prefsEditor.putBoolean("camera_flash_light", b);
            prefsEditor.commit();
        }
    }

    public boolean isCameraFlashLight() {
        if (prefs != null) {
            return prefs.getBoolean("camera_flash_light", false);
        }
        return false;

    }

    public void setCameraMirror(boolean b) {
        if (prefsEditor != null) {
            prefsEditor.putBoolean("camera_mirror", b);
            prefsEditor.commit();
        }
    }

    public boolean isCameraMirror() {
        if (prefs != null) {
            // Mirroring defaults to on when unset, unlike the flash light, which defaults to off.
            return prefs.getBoolean("camera_mirror", true);
        }
        return true;

    }

    public void setCameraOrientation(int landscape) {
        if (prefsEditor != null) {
            prefsEditor.putInt("camera_oratation", landscape);
            prefsEditor.commit();
        }
    }

    public int getCameraOrientation() {
        if (prefs != null) {
            // Defaults to 1 both when unset and when prefs is null; the stored key is
            // "camera_oratation", so any other reader of this setting must use that exact string.
            return prefs.getInt("camera_oratation", 1);
        }
        return 1;
    }

    public void setGuestMode(boolean b) {
        if (prefsEditor != null) {
            prefsEditor.putBoolean("GUEST_MODE", b);
            prefsEditor.commit();
        }
    }

    /**
     * @see {@link AppPrefs#setGuestMode(boolean)}
     */
    public boolean isGuestMode() {
        if (prefs != null) {
            return prefs.getBoolean("GUEST_MODE", false);
        }
        return false;
    }

    public void setPrivacyAgreement(boolean b) {
        if (prefsEditor != null) {
            prefsEditor.putBoolean("PRIVACY_AGREEMENT", b);
            prefsEditor.commit();
        }
    }

    public boolean isPrivacyAgreed() {
        // Stays false until setPrivacyAgreement(true) is committed through prefsEditor, which
        // getInstance sets.
        if (prefs != null) {
            return prefs.getBoolean("PRIVACY_AGREEMENT", false);
        }
        return false;
    }
}
