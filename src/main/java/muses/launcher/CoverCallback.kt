package muses.launcher

import android.content.Context
import com.iqiyi.muses.ui.init.CoverConfig

/**
 * 封面回调接口
 *
 * 用于处理封面相关的操作回调，包括路径选择和封面配置完成的通知。
 */
interface CoverCallback {
    /**
     * 路径选择完成回调，默认空实现
     *
     * @param context 上下文
     * @param path 路径
     */
    fun onPathSelected(context: Context, path: String) {
    }

    /**
     * 封面配置完成回调
     *
     * @param context 上下文
     * @param coverConfig 封面配置对象
     */
    fun onCoverConfigured(context: Context, coverConfig: CoverConfig)
}
