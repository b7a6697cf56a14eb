/*
 * Pairs a numeric command code with a JSON parameter string and keeps shared preset instances. The
 * two getters return the presets built with codes 7 and 9.
 */
package app.player.model

class PlayCommand(val command: kotlin.Int, val jsonParam: String) {

    companion object {
        val OPEN_OFF = PlayCommand(3, "{\"open\":0}")
        val OPEN_ON = PlayCommand(3, "{\"open\":1}")
        val EMPTY_RENDER = PlayCommand(2002, "{}")
        val RENDER_EFFECT_FLIP = PlayCommand(2002, "{\"render_effect\":7}")

        val OPEN_ON_ALT = PlayCommand(7, "{ \"open\": 1}")
        val DELAY_5000 = PlayCommand(9, "{ \"delay\": 5000}")

        val openOnCommand: PlayCommand
            get() = OPEN_ON_ALT

        val delayCommand: PlayCommand
            get() = DELAY_5000
    }
}
