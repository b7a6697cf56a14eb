package event;

import app.log3.Logger2;

/**
 * What the web container tells of a page's jump to another app: that it started, and whether an app
 * took it (the panel's Dispatcher, which logs them).
 */
public final class WebEvents {

    private WebEvents() {
    }

    public static class JumpStartEvent {
        private boolean started;

        public boolean isStarted() {
            return started;
        }

        public void setStarted(boolean started) {
            this.started = started;
        }
    }

    public static class JumpResultEvent {
        private boolean success;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }

    /** One panel's jump events. */
    public static class Dispatcher {

        public void onJumpStart(JumpStartEvent event) {
            Logger2.debug("WebEvents", "jump start: ", event.isStarted());
        }

        public void onJumpResult(JumpResultEvent event) {
            Logger2.debug("WebEvents", "jump result: ", event.isSuccess());
        }
    }
}
