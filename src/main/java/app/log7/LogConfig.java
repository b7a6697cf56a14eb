/*
 * Plain settings holder read once by LogWriter's constructor; zero buffer and file sizes are
 * replaced there by minimum defaults.
 */
package app.log7;

public class LogConfig {
    public String tag;
    public String logDir;
    public boolean debug;
    public int bufferSize;
    /**
     * Has no setter, so assign it directly; values up to 1 MiB are replaced by 4 MiB in LogWriter.
     */
    public int fileSize;

    /**
     * Uses "ShowLog" as the default tag.
     */
    public LogConfig() {
        this("ShowLog");
    }

    public LogConfig(String tag) {
        this.tag = tag;
    }

    /**
     * 设置日志存储的根目录
     *
     * @param logDir 目录
     */
    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    /**
     * 设置是否显示调试日志
     *
     * @param debug 是否显示调试日志
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * 设置日志写入缓存大小：所有的日志将先在内存中缓存，达到一定量之后再统一写入磁盘
     *
     * @param bufferSize 缓存大小
     */
    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

}
