package mmcore;

/** The module manager's log. */
public interface ILogger {
    void d(String tag, Object... msg);

    void e(String tag, Object... msg);

    void i(String tag, Object... msg);

    void v(String tag, Object... msg);

    void w(String tag, Object... msg);
}
