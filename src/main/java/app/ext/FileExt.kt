package app.ext

import app.info2.AppContextHolder
import app.prefs.MusesPaths
import java.io.File

fun File.isInMusesExternalDir(): Boolean {
    val path = this.path
    return path.contains(MusesPaths.getMusesExternalDir(AppContextHolder.getAppContext()!!)!!.absolutePath)
}
