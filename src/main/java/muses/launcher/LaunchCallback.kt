package muses.launcher

/**
 * Declares no methods; used only as the type passed to MuseLauncher.launch.
 */
interface LaunchCallback {

}
