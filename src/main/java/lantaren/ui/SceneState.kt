/*
 * Tracks which scene layout the mic seats use and moves them with animated ConstraintLayout
 * transitions. layoutMicSeats pins each seat to its matching placeholder and resets the stored id
 * to 0, while switchScene applies a layout resource and records its id once the transition's
 * listener runs. The id is held in the companion object, so one value is shared by every caller.
 */
package lantaren.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.nul
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.com1
import app.widget.DensityUtils
import com.iqiyi.ishow.liveroom.multiplayervoicelive.ui.micview.MicSeatView

open class SceneState {
    companion object {
        private var currentSceneLayoutId = 0

        fun getCurrentSceneLayoutId(): Int {
            return currentSceneLayoutId
        }

        fun setCurrentSceneLayoutId(layoutId: Int) {
            currentSceneLayoutId = layoutId
        }

        /**
         * 设置麦位的位置
         */
        fun layoutMicSeats(
            constraintLayout: ConstraintLayout,
            micViewList: List<MicSeatView>,
            placeHolerList: List<View>
        ) {

            // Lists of different sizes leave the layout and the stored id unchanged, with no
            // error.
            if (micViewList.size != placeHolerList.size) {
                return
            }
            // Resetting to 0 means a later switchScene with any non-zero id is not treated as the
            // current scene.
            setCurrentSceneLayoutId(0)

            // The transition must begin before the set is applied so that the following changes
            // animate.
            TransitionManager.beginDelayedTransition(constraintLayout)
            val set = nul()
            set.q(constraintLayout)
            // Seat i is paired with placeholder i, so both lists must be in the same order.
            for (i in micViewList.indices) {
                set.n(micViewList[i].id)
                set.Z(micViewList[i].id, 0.9f)
                set.a0(micViewList[i].id, 0.9f)
                set.t(micViewList[i].id, ConstraintSet.RIGHT, placeHolerList[i].id, ConstraintSet.RIGHT)
                set.t(micViewList[i].id, ConstraintSet.LEFT, placeHolerList[i].id, ConstraintSet.LEFT)
                set.x(micViewList[i].id, 0.25f)
                // 108 is given in dp and converted to pixels for this screen's density.
                set.v(micViewList[i].id, DensityUtils.dpToPx(constraintLayout.context, 108F))
                set.t(micViewList[i].id, ConstraintSet.TOP, placeHolerList[i].id, ConstraintSet.TOP)
            }
            set.i(constraintLayout)
        }

        fun switchScene(
            constraintLayout: ConstraintLayout,
            micSeatView: List<MicSeatView>,
            newSceneLayoutId: Int,
            callback: () -> Unit
        ) {

            // For the same scene the seats are refreshed and the callback runs at once, without
            // animation.
            if (newSceneLayoutId == getCurrentSceneLayoutId()) { //相同场景
                micSeatView.forEach {
                    it.refreshSeat()
                }
                callback()
                return
            }


            val ts = AutoTransition()
            ts.addListener(object : com1() {
                override fun d(transition: Transition) {
                    // The id is stored here rather than after the set is applied, so
                    // getCurrentSceneLayoutId returns the old id while the transition runs.
                    currentSceneLayoutId = newSceneLayoutId
                    micSeatView.forEach {
                        it.refreshSeat()
                    }
                    callback()
                }
            })

            TransitionManager.beginDelayedTransition(constraintLayout, ts)

            val set = nul()
            set.p(constraintLayout.context, newSceneLayoutId)
            set.i(constraintLayout)
            // refreshLayout runs right after the new layout is applied, while refreshSeat waits
            // for the listener.
            micSeatView.forEach {
                it.refreshLayout()
            }

        }
    }
}
