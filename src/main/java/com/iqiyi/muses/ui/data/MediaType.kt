/*
 * Media kinds that MediaItem switches on to choose a path and classify entries.
 */
package com.iqiyi.muses.ui.data

enum class MediaType {
    LOCAL_VIDEO,
    LOCAL_IMAGE,
    LOCAL_ALL,
    YUN_VIDEO,
    YUN_IMAGE,
    CAMERA_ICON
}
