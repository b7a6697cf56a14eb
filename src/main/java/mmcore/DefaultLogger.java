package mmcore;

import app.log3.Logger2;

/** The module manager's log, written to the app's debug log. */
public class DefaultLogger implements ILogger {
    @Override
    public void d(String tag, Object... msg) {
        Logger2.d(tag, msg);
    }

    @Override
    public void e(String tag, Object... msg) {
        Logger2.e(tag, msg);
    }

    @Override
    public void i(String tag, Object... msg) {
        Logger2.i(tag, msg);
    }

    @Override
    public void v(String tag, Object... msg) {
        Logger2.verbose(tag, msg);
    }

    @Override
    public void w(String tag, Object... msg) {
        Logger2.w(tag, msg);
    }
}
