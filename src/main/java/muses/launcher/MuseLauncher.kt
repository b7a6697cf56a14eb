/*
 * A host's hook for launching, reporting back through LaunchCallback.
 */
package muses.launcher

import android.content.Context

interface MuseLauncher {
    fun launch(context: Context,callback:LaunchCallback)

}
