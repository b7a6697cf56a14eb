package muses.launcher

/**
 * What MuseLauncher.launch calls once the host lets the page go on (BaseActivity2.requestPermission).
 */
interface LaunchCallback {
    fun onGranted()
}
