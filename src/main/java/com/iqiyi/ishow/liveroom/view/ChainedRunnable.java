/*
 * Runs the follow-up once the last icon's effect is done: it first starts the collected icon
 * animations, then the title text animation.
 */
package com.iqiyi.ishow.liveroom.view;

class ChainedRunnable implements Runnable {

    private final IconLoadRunnable iconLoadRunnable;

    ChainedRunnable(IconLoadRunnable iconLoadRunnable) {
        this.iconLoadRunnable = iconLoadRunnable;
    }

    @Override
    public void run() {
        iconLoadRunnable.animationStarter.run();
        iconLoadRunnable.textAnimation.run();
    }
}
