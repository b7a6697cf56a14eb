package app.player2

import android.view.View
import android.widget.RelativeLayout
import app.log4.PlayerLogger

    /**
     * Applies the params to the layout before resizing the video, so the container and the video
     * both take the same width and height.
     */
    class ResizeTask(
        private val layout: RelativeLayout,
        private val view: View,
        private val player: PlayerImpl,
        private val params: RelativeLayout.LayoutParams,
        private val scale: Boolean
    ) : Runnable {

        override fun run() {
            layout.layoutParams = params
            PlayerImpl.changeVideoSize(
                player,
                view,
                params.width,
                params.height,
                PlayerImpl.getOrientationMode(player),
                PlayerImpl.getScaleMode(player),
                scale
            )
            PlayerLogger.log(
                "QXPLAYERV2",
                "@@@@@@@@@player[" + (player.playerId ?: "UNKNOWN") + "=INSTANCEID:" + player + "] " +
                        "function : doChangeVideoSize [width=" + params.width + "&height=" + params
                    .height + "]"
            )

        }

    }
