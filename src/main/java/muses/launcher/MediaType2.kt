package muses.launcher

/**
 * Plain enum without properties; declaration order is VIDEO, then IMAGE.
 */
enum class MediaType2 {
    /** 视频 */
    VIDEO,

    /** 图片 */
    IMAGE
}
