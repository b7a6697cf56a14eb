/*
 * Static facade over one LogWriter: init builds it from a config, and the other methods delegate
 * to it.
 */
package app.log7;

public class PublishLog {

    public static boolean debug = true;

    public static LogWriter logger;

    public static void write(String tag, String content) {
        if(logger == null){
            throw new RuntimeException("Please initialize PublishLog first");
        }
        logger.write(tag, content);
    }

    public static void flush(){
        if(logger == null){
            throw new RuntimeException("Please initialize PublishLog first");
        }
        logger.flush();
    }

    /**
     * Stops any previous writer first, so a null config still stops it and then throws, leaving
     * logger set to the stopped writer.
     */
    public static void init(LogConfig config) {
        if(logger != null){
            logger.stop();
        }
        if(config == null){
            throw new IllegalArgumentException("PublishLog  config must not be null!");
        }
        debug = config.debug;
        logger = LogWriter.create(config);
    }

    /**
     * Unlike write and flush, these have no null check and need init to have run.
     */
    public static void deleteFile(String path){
        logger.deleteFile(path);
    }

    public static void clipStaleLogs(FileCallback callback){
        logger.clipStaleLogs(callback);
    }

    public static void clipCurrent(FileCallback callback){
        logger.clipCurrent(callback);
    }
}
