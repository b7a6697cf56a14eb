/*
 * Holds the SelectVideo page parameters for the video picker, starting from a default instance, so
 * they outlast activity recreation.
 */
package com.iqiyi.muses.ui.selectvideo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.LifecycleObserver
import com.iqiyi.muses.ui.init.PageParam

class VideoSelectViewModel : ViewModel(), LifecycleObserver {

    companion object {

    }

    private var pageParam = PageParam.SelectVideo()

    fun getPageParam(): PageParam.SelectVideo {
        return pageParam
    }

    fun setPageParam(pageParam: PageParam.SelectVideo) {
        this.pageParam = pageParam
    }
}
