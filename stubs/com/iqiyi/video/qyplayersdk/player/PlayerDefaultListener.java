// Stand-in for the video player SDK's listener base class (see view/QYVideoView): the app's listener
// extends it; the stand-in player, which decodes nothing, has no callbacks of its own to send.
package com.iqiyi.video.qyplayersdk.player;

public class PlayerDefaultListener {
}
