package muses.launcher

/**
 * Declares no properties; modes differ only by constant identity.
 */
enum class EditorMode {
    /** 编辑器模式 */
    EDITOR,

    /** 视频模式 */
    VIDEO
}
