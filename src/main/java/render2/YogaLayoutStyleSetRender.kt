/*
 * Extends the Yoga style step for AbsYogaLayout containers. The base padding copy runs first, then
 * the method returns if the container has no Yoga node; otherwise it reads the container-level
 * flex settings.
 */
package render2

import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.style.StyleSet

open class YogaLayoutStyleSetRender<V : AbsYogaLayout> : ViewGroupStyleSetRender<V>() {

    override fun applyYogaStyle(target: V, styleSet: StyleSet) {
        super.applyYogaStyle(target, styleSet)

        target.getYogaNode()?: return
        val flexDirection = styleSet.flexDirectionStyle

        val flexAlignContent = styleSet.flexAlignContent

        val layoutAlign = styleSet.flexAlignItem

        val flexDisplayStyle = styleSet.flexDisplayStyle

        val flexJustifyContentStyle = styleSet.flexJustifyContentStyle

        val flexWrapStyle = styleSet.flexWrapStyle

        val flexOverFlowStyle = styleSet.flexOverFlowStyle
    }

}
