/*
 * Two red-dot counters, feed and live, each starting at zero.
 */
package com.iqiyi.ishow.beans.calritec

class FollowRedDot {
    var feed_red_dot = 0
    var live_red_dot = 0
}
