/*
 * Fills a fixed row of gift cells from a reward list by position, hiding any cells beyond the
 * list's length.
 */
package app.task.adapter

import android.view.View
import com.iqiyi.ishow.beans.pelmetor.LevelReward
import com.iqiyi.ishow.newtask.ClassGiftCell
import com.iqiyi.ishow.utils.StringUtils

object GiftCellBinder {
    fun bindGiftCells(giftCells: Array<ClassGiftCell>, rewards: List<LevelReward>?, received: Boolean, unReceived: Boolean, locked: Boolean) {
        for (index: Int in 0..< giftCells.size) {
            // A null list leaves every cell exactly as it was.
            if (rewards != null) {
                if (rewards.size > index) {
                    giftCells[index].visibility = View.VISIBLE
                    val levelReward: LevelReward? = rewards[index]
                    // A null entry keeps its cell visible but leaves its previous images and text
                    // in place.
                    if (levelReward != null) {
                        giftCells[index].setBackgroundImg(levelReward.bg_v2)
                        giftCells[index].setFrameImg(levelReward.frame_v2)
                        giftCells[index].setCornerIcon(levelReward.corner_icon_v2)
                        giftCells[index].setGiftImg(levelReward.icon)
                        giftCells[index].setLocked(locked)
                        giftCells[index].setReceived(received)
                        giftCells[index].setUnReceived(unReceived)
                        // Falls back to a fixed default colour when num_color_v2 does not parse.
                        giftCells[index].setGiftNumColor(StringUtils.parseColorOrDefault(levelReward.num_color_v2, -12283668))
                        giftCells[index].setGiftNum("x" + levelReward.num)
                        giftCells[index].setGiftName(levelReward.name)
                        giftCells[index].setGiftDesc(levelReward.desc)
                    }
                } else {
                    giftCells[index].visibility = View.GONE
                }
            }
        }
    }
}
