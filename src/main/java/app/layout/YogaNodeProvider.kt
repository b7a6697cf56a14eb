package app.layout

import com.facebook.yoga.YogaNode

/**
 * Lets layout code reach the Yoga node that backs each view.
 */
interface YogaNodeProvider {
    /**
     * 获取当前 view 对应的 yogaNode 节点
     */
    fun getYogaNode(): YogaNode
}
