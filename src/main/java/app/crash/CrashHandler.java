/*
 * A process-wide uncaught exception handler kept as one static instance. install remembers the
 * default handler already in place and then puts itself there. Each uncaught exception is logged
 * through BiLogger as a full stack trace, then handed to the remembered handler.
 */
package app.crash;

import android.content.Context;

import app.support.BiLogger;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static String TAG = "BICrashHandler";

    /**
     * Created when the class loads, so getInstance always returns this same object.
     */
    public static CrashHandler INSTANCE = new CrashHandler();
    //系统默认的UncaughtException处理器
    public Thread.UncaughtExceptionHandler previousHandler;

    //获取CrashHandler实例,单例模式
    public static synchronized CrashHandler getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        getInstance().install(context);
    }

    public void install(Context context) {
        // A repeated install keeps the earlier handler, so a crash is never passed back to itself.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        // Remembers whichever handler was the default at install time, which may be null.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();//获取系统默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(this);//设置该CrashHandler为程序的默认处理器
    }


    public final void logCrash(Throwable ex) {

        //封装崩溃日志log
        BiLogger.logCaller(TAG, "Construct java crash log");
        // printStackTrace writes the exception together with its cause chain into the string
        // buffer, and that text is then logged as one message.
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        pw.close();
        String exceptionInfo = writer.toString();

        String error = "";
        error += exceptionInfo;

        BiLogger.logObject(TAG, "崩溃信息  = " + error);
    }

    /**
     * 自定义错误处理,记录崩溃日志.
     *
     * @return true:如果处理了该异常信息;否则返回false
     */
    public final boolean handleException(Throwable ex) {
        if (ex == null) {
            // A null throwable logs nothing and returns false.
            return false;
        }
        logCrash(ex);
        return true;
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The crash is logged first, then always passed on to previousHandler.
        handleException(ex);
        // With no earlier handler, logging is the only action taken for the crash.
        if (previousHandler != null) {
            //记录后交由系统默认的异常处理器来处理
            previousHandler.uncaughtException(thread, ex);
        }
    }

}
