/*
 * Lists the player lifecycle states, each given an integer code.
 */
package app.player.model

enum class PlayerState(value: Int) {
    UnInitial(256), IDLE(257), PLAYING(
        258
    ),
    PAUSED(259), STOPPED(260), SLEEPED(
        261
    ),
    RELEASED(262);

}
