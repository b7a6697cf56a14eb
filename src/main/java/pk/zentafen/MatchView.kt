/*
 * Receives the entrance info and the join-queue result from MatchPresenter.
 */
package pk.zentafen

import match.chat.MatchQueueInfo

interface MatchView {
    fun onTdqyEntrance(info: MatchQueueInfo)
    fun onMatchRequested(info: MatchQueueInfo)
}
