/*
 * Launchable pages, each carrying a string page code.
 */
package muses.launcher

enum class PageId(var pageCode: String) {
    /** 选择视频 */
    SELECT_VIDEO("10001"),

    /** 选择封面 */
    SELECT_COVER("10002"),

    /** 发布视频 */
    PUBLISH_VIDEO("10003")
}
