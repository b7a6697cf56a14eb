/*
 * Fills in five tabs of an inherited navigation bar. onInitSubviews builds two badge backgrounds
 * and calls setupTab once for each tab at indices 0 to 4, so items must hold at least five
 * entries. setupTab writes each tab's selected values into slot 0 and its unselected values into
 * slot 1 of the icon, title and colour arrays. It then applies the badge backgrounds and the
 * selection state. The two overrides send tip requests to fixed tab indices.
 */
package com.iqiyi.melmetor.navigation

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import com.iqiyi.melmetor.R
import app.widget.DensityUtils
import app.log10.DrawableUtils
import app.log10.GradientConfig
import app.theme3.SkinManager

class XiangLeNavigationBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AbsNavigationBar(context, attrs, defStyleAttr) {

    override fun onInitSubviews() {
        val sm = SkinManager.getInstance()
        //角标配置
        val numTipsConfig = GradientConfig(DensityUtils.dp2px(context, 6.5f), Color.parseColor("#ff3b30"), null,
                DensityUtils.dp2px(context, 1.0f), Color.parseColor("#ff3b30"))
        // The red dot uses the same radius and colour as the number badge but is built without the
        // extra arguments passed above. Both configs are shared by all five tabs.
        val redDotBg = GradientConfig(DensityUtils.dp2px(context, 6.5f), Color.parseColor("#ff3b30"))
        val unSelectedStateTxtColor = Color.parseColor("#666666")
        // Every tab passes null image URLs, its own resource ids and the same title for both
        // states. Text is black when selected and uses the grey above when not, so the states
        // differ only in icon and text colour.
        setupTab(sm, items[0], null, R.drawable.ic_friends_slected, null, R.drawable.ic_friends_unslected, "交友",
                Color.BLACK, "交友", unSelectedStateTxtColor, numTipsConfig, redDotBg)
        setupTab(sm, items[1], null, R.drawable.ic_fun_slected, null, R.drawable.ic_fun_unslected, "娱乐",
                Color.BLACK, "娱乐", unSelectedStateTxtColor, numTipsConfig, redDotBg)
        setupTab(sm, items[2], null, R.drawable.ic_explorer_slected, null, R.drawable.ic_explorer_unslected, "广场",
                Color.BLACK, "广场", unSelectedStateTxtColor, numTipsConfig, redDotBg)
        setupTab(sm, items[3], null, R.drawable.ic_message_slected, null, R.drawable.ic_message_unslected, "消息",
                Color.BLACK, "消息", unSelectedStateTxtColor, numTipsConfig, redDotBg)
        setupTab(sm, items[4], null, R.drawable.ic_my_slected, null, R.drawable.ic_my_unslected, "我的",
                Color.BLACK, "我的", unSelectedStateTxtColor, numTipsConfig, redDotBg)
    }

    fun setupTab(sm: SkinManager,
                 item: HomeNavigationItem,
                 selectedImgUrl: String?,
                 selectedImgResId: Int,
                 unSelectedImgUrl: String?,
                 unSelectedImgResId: Int,
                 selectedTitle: String?,
                 selectedTxtColor: Int,
                 unSelectedTitle: String?,
                 unSelectedTxtColor: Int,
                 numTipsConfig: GradientConfig,
                 redDotBg: GradientConfig) {
        sm.setThemeImage(item.icons[0], selectedImgUrl, selectedImgResId)
        sm.setThemeImage(item.icons[1], unSelectedImgUrl, unSelectedImgResId)
        item.titles[0] = selectedTitle
        item.textColors[0] = selectedTxtColor
        item.titles[1] = unSelectedTitle
        item.textColors[1] = unSelectedTxtColor

        item.tipsView.setBackgroundDrawable(DrawableUtils.applyGradient(item.tipsView.background, numTipsConfig))
        //红点配置
        item.redDot.background = DrawableUtils.applyGradient(item.redDot.background, redDotBg)
        // Marks the tab selected only when its tabIndex equals the bar's selectedIndex, after all
        // per-state values have been assigned.
        item.setSelected(item.tabIndex == selectedIndex)
        item.titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    override fun setMineTabTip(show: Boolean, numString: String?) {
        // Index 3 is the fourth tab set up in onInitSubviews.
        setTabTips(3, show, numString)
    }

    override fun setMineTabTipsVisibity(show: Boolean) {
        // Index 4 is the last tab set up in onInitSubviews.
        setRedDotVisible(4, show)
    }

}
