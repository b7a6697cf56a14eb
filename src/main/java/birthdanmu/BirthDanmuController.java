package birthdanmu;

import com.iqiyi.ishow.liveroom.danmu.birthdanmu.view.DanMuView;

import app.window.WindowConfig;

/**
 * Sends the room's chat lines to the birthday-party danmu view as its windows; while paused (the
 * party countdown) lines are dropped and the view stops drawing.
 */
public class BirthDanmuController {

    private DanMuView view;
    private boolean paused;

    public void setView(DanMuView view) {
        this.view = view;
    }

    public void addDanmu(String text) {
        if (view == null || paused || text == null || text.isEmpty()) {
            return;
        }
        WindowConfig config = new WindowConfig();
        config.text = text;
        view.addDanmu(config);
    }

    public void pause() {
        paused = true;
        if (view != null) {
            view.setPaused(true);
        }
    }

    public void resume() {
        paused = false;
        if (view != null) {
            view.setPaused(false);
        }
    }

    public boolean isPaused() {
        return paused;
    }
}
