package webconfig;

/** Hears the web container's page going to the background and back (QYWebContainer.setExtraCallback). */
public interface PageLifecycleCallback {

    void onResume();

    void onPause();

    void onStop();
}
