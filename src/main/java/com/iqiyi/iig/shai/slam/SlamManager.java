/*
 * Loads the native evvivo library and exposes an EvvivoClient through lifecycle and lookup
 * methods. All instances share the static _isLibraryLoaded flag: initEvvivoSo sets it, and
 * checkEnv reads it and, while it is false, retries the default load. The constructor builds the
 * client only after a successful load. Each lifecycle method forwards to the client only when both
 * the library and the client exist. The static helpers call EvvivoClient directly, with no load
 * check.
 */
package com.iqiyi.iig.shai.slam;

import android.content.Context;
import android.util.Log;

import app.evvivo.SdkSettings;
import app.evvivo.EvvivoClient;
import checkin.callback.CheckInCallback;
import generics.Box;
import generics.Marker;
import prinorix.ListenerRegistry;
import plugin.PluginManager;
import app.render4.RenderExtensionListener;
import tracking4.AvailabilityStatus;
import tracking4.SensorSource;
import tracking4.TrackingCallback;
import tracking4.TrackingConfig;
import tracking4.TrackingListener;
import tracking4.TrackingService;
import tracking4.TrackingState;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps EvvivoClient. Each instance method first ensures the native library is loaded and
 * returns null, false or nothing if it cannot be.
 */
public class SlamManager {
    /**
     * Because the flag is static, a successful load by any instance or by a direct initEvvivoSo
     * call is seen by every instance. It stays false after a failure, so the next checkEnv tries
     * again.
     */
    private static boolean _isLibraryLoaded = false;
    private static boolean hasTry = false;
    private EvvivoClient mEvvivoSdk;
    public TrackingCallback instantTracker=null;
    public TrackingState currentTrackingState=null;

    public Box<Float> points = null;
    /**
     * If loading fails, mEvvivoSdk and currentTrackingState stay null, and later methods check
     * for that.
     */
    public SlamManager(RenderExtensionListener inputListeners){
        if (!this.checkEnv()) {
            return;
        }

        mEvvivoSdk = new EvvivoClient(inputListeners);
        currentTrackingState=TrackingState.Initializing;
    }
    /**
     * Returns 0 on success or when already loaded, and 1 on any failure. A null or empty argument
     * loads the bundled library by name. Otherwise the argument must be a JSON object with a
     * "files" array, and each entry that has a "path" key is loaded with System.load in array
     * order. For example, {"files":[{"path":p1},{}]} loads only p1 and returns 0, while an object
     * without "files" throws and returns 1. An empty array loads nothing but still marks the
     * library as loaded.
     */
    public static int initEvvivoSo(String inputJSON) {
        if (_isLibraryLoaded) {
            Log.e("QYAR","initEvvivoSo has init libraray");
            return 0;
        }
        hasTry = true;

        // No file list given: load the bundled library by name
        if (inputJSON == null || inputJSON.isEmpty()){
            try {
                System.loadLibrary("evvivo");
                _isLibraryLoaded = true;
                return 0;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                Log.e("QYAR","initEvvivoSo initLibrary false");
                _isLibraryLoaded = false;
                return 1;
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(inputJSON);
            JSONArray array = jsonObject.getJSONArray("files");
            JSONObject fileData = null;
            for (int i = 0; i < array.length(); ++i) {
                fileData = array.getJSONObject(i);
                if (fileData.has("path")) {
                    System.load(fileData.getString("path"));
                }
            }
            _isLibraryLoaded = true;
            return 0;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.e("QYAR"," initEvvivoSo initLibrary false");
            _isLibraryLoaded = false;
            return 1;
        }
    }
    /**
     * Uses the default by-name load. After that load succeeds, a later initEvvivoSo call with a
     * JSON file list returns early and loads nothing.
     */
    public boolean checkEnv(){
        if(_isLibraryLoaded){
            return true;
        }
        int ret=initEvvivoSo("");
        if(ret!=0){
            return false;
        }
        return true;
    }
    public void clonePointCloud(Box<Float> pbox ){
    }
    public  void    clearCache (){
        if(!this.checkEnv()){
            return;
        }
        // The library can be present while the client is null, which happens if the library was
        // loaded after this instance's constructor failed its check.
        if(mEvvivoSdk!=null){
            mEvvivoSdk.onDestroy();
        }
    }
    /**
     * Only calls EvvivoClient.initialize; nothing is deleted here.
     */
    public  static   void    deleteRootCacheDirectory (Context context){

        EvvivoClient.initialize(context);
    }
    public  static   CheckInCallback    getPermissionManager (){
        return EvvivoClient.getRenderer();
    }
    public  static   Marker    getSDKBuildInformation (){
        return EvvivoClient.getSensors();
    }
    public  static   String    getSDKVersion (){
        return EvvivoClient.getVersion();
    }

    public TrackingCallback createInstantTracker(SensorSource source, TrackingConfig config ){
        if(!this.checkEnv()){
            return null;
        }
        if(mEvvivoSdk==null){
            return null;
        }
        // The tracker comes from the TrackingService that getTrackerManager returns, which is
        // mEvvivoSdk.getLocation().
        return getTrackerManager().createTracker(source,config);
    }
    public ListenerRegistry getCameraManager(){
        if(!this.checkEnv()){
            return null;
        }
        if(mEvvivoSdk==null){
            return null;
        }

        return mEvvivoSdk.getAugmentations();
    }
    public PluginManager    getPluginManager (){
        if(!this.checkEnv()){
            return null;
        }
        if(mEvvivoSdk==null){
            return null;
        }
        return mEvvivoSdk.getTracker();
    }
    public TrackingService  getTrackerManager (){
        if(!this.checkEnv()){
            return null;
        }
        if(mEvvivoSdk==null){
            return null;
        }
        return mEvvivoSdk.getLocation();
    }

    public boolean  isPlatformAssistedTrackingSupported (){
        if(!this.checkEnv()){
            return false;
        }
        if(mEvvivoSdk==null){
            return false;
        }
        // A one-element array lets the anonymous listener write the flag. The method returns
        // whatever the flag holds when addListener returns. That is true only if the listener has
        // already received SUPPORTED or SUPPORTED_UPDATE_REQUIRED; other statuses at most print a
        // message.
        final boolean[] supported = {false};
        mEvvivoSdk.getLocation().addListener(new TrackingListener() {
            @Override
            public void onAvailabilityChanged(final AvailabilityStatus availability) {
                switch (availability) {
                    case INDETERMINATE_QUERY_FAILED:
                        System.out.print("It could not be determined if the device supports ARCore. Running without platform assisted tracking(ARCore)");
                        break;
                    case SUPPORTED:
                    case SUPPORTED_UPDATE_REQUIRED:
                        supported[0]=true;
                        break;
                    case UNSUPPORTED:
                        System.out.print("Running without platform assisted tracking(ARCore)");
                        break;
                }
            }
        });
        return supported[0];
    }
    public void onCreate(Context activity,Context kernelContext,SdkSettings sdk_settings){
        if(!this.checkEnv()){
            return;
        }
        if(mEvvivoSdk==null){
            return;
        }
        mEvvivoSdk.startSession(activity,kernelContext,sdk_settings);
    }
    public void onResume()
    {
        if(!this.checkEnv()){
            return;
        }
        if(mEvvivoSdk==null){
            return;
        }
        mEvvivoSdk.onResume();
    }
    public void onPause()
    {
        if(!this.checkEnv()){
            return;
        }
        if(mEvvivoSdk==null){
            return;
        }
        mEvvivoSdk.onPause();
    }
    public void onDestroy()
    {
        if(!this.checkEnv()){
            return;
        }
        if(mEvvivoSdk==null){
            return;
        }
        // Calls finish on the client but leaves mEvvivoSdk set, so later calls on this instance
        // still reach the same client.
        mEvvivoSdk.finish();
    }
}
