package app.muses3

/**
 * 加载库状态，包含库信息列表和错误信息。
 */
class LibraryState(
    val libList: List<UpdateFileInfo>,
    var error: LoadError? = null
)
