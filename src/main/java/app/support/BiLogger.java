/*
 * Gates diagnostic output behind the static debugEnabled flag, which checkDebugEnabled switches on
 * when a marker file is present. Every log method returns at once while the flag is off. logDebug,
 * logInfo, logWarning, logError and logCaller prefix the message with the calling frame's class,
 * method and line, and logError sends the result to the Android error log. joinObjects turns
 * varargs into one string. Any call made before checkDebugEnabled sees the initial false.
 */
package app.support;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import org.velreren.pluginlibrary.utils.ContextUtils;

public class BiLogger {
    public static String tagPrefix="tv.pps.bi_";
    /**
     * The field is public and mutable, so it can also be set directly, bypassing the file check.
     */
    public static boolean debugEnabled=false;

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Zero objects give "" and one gives String.valueOf of it, so a lone null becomes "null". Two
     * or more are concatenated with no separator and nulls are skipped, e.g. ("a", null, 3) gives
     * "a3".
     */
    public static String joinObjects(Object... objects){
        if(objects.length==0){
            return "";
        }else if(objects.length==1){
            return String.valueOf(objects[0]);
        }

        StringBuilder builder=new StringBuilder();
        for(Object s:objects){
            if(s!=null){
                builder.append(String.valueOf(s));
            }
        }
        return builder.toString();
    }

    // Debug output is enabled when a "biplugin.log" file exists in the external files dir
    public static void checkDebugEnabled(Context ctx) {
        logDebug(tagPrefix,"checkIsOpenDebug > isDebug = "+ debugEnabled);
        // Once the flag is on, the file is never checked again, so removing it later changes
        // nothing.
        if(debugEnabled){
            return;
        }

        boolean logFileExists = false;
        File externalFilesDir = null;
        // The external files dir of the context returned by ContextUtils.getOriginalContext is
        // preferred, with ctx's own as the fallback. If both throw, the flag is left as it was.
        try {
            externalFilesDir = ContextUtils.getOriginalContext(ctx).getExternalFilesDir("");
        }catch (Throwable e){
            try{
                externalFilesDir = ctx.getExternalFilesDir("");
            }catch (Throwable e2){
                e = e2;
                e.printStackTrace();
                return;
            }
        }

        // A null externalFilesDir throws here and is caught below, which also leaves the flag
        // unchanged.
        try {
            String logPath = externalFilesDir.getPath() + "/biplugin.log";
            if (new File(logPath).exists()) {
                logFileExists = true;
            }

            debugEnabled = logFileExists;
            logDebug(tagPrefix,new StringBuilder().append("log file exist  = ").append(debugEnabled).toString());
        }  catch (Throwable th) {
            th.printStackTrace();
            return;
        }
    }

    public static void logObject(String tag,Object obj){
        // Empty tags and null objects are skipped as well; otherwise the object's String.valueOf
        // text goes through logDebug.
        if(TextUtils.isEmpty(tag)||obj==null||!debugEnabled){
            return;
        }
        logDebug(tag,String.valueOf(obj));
    }

    public static void logCaller(String tag,String msg){
        if(!debugEnabled){
            return;
        }

        // Index 3 is read as the frame of the code that called this method, past the stack-capture
        // frames and this method itself.
        StackTraceElement[] ste=Thread.currentThread().getStackTrace();
        msg=new StringBuilder().append(ste[3].getClassName()).append(".").append(ste[3].getMethodName()).append("()<")
                .append(ste[3].getLineNumber()).append("> : ").append(msg).toString();
    }

    public static void logFormatted(String tag,Object... obj){
        if(ValueUtils.isEmptyOrNull(tag)||obj==null||!isDebugEnabled())return;
        joinObjects(obj);
    }

    public static void logTagOnly(String tag,String msg){
        if(!debugEnabled){
            return;
        }
    }

    public static void logDebug(String tag,String msg){
        if(!debugEnabled){
            return;
        }

        StackTraceElement[] ste=Thread.currentThread().getStackTrace();
        msg=new StringBuilder().append(ste[3].getClassName()).append(".").append(ste[3].getMethodName()).append("()<")
                .append(ste[3].getLineNumber()).append("> : ").append(msg).toString();
    }

    public static void logError(String tag,String msg){
        if(!debugEnabled){
            return;
        }

        StackTraceElement[] ste=Thread.currentThread().getStackTrace();
        msg=new StringBuilder().append(ste[3].getClassName()).append(".").append(ste[3].getMethodName()).append("()<")
                .append(ste[3].getLineNumber()).append("> : ").append(msg).toString();
        // The log tag is tagPrefix followed by tag.
        Log.e(new StringBuilder().append(tagPrefix).append(tag).toString(),msg);
    }

    public static void logInfo(String tag,String msg){
        if(!debugEnabled){
            return;
        }

        StackTraceElement[] ste=Thread.currentThread().getStackTrace();
        msg=new StringBuilder().append(ste[3].getClassName()).append(".").append(ste[3].getMethodName()).append("()<")
                .append(ste[3].getLineNumber()).append("> : ").append(msg).toString();
    }

    public static void logWarning(String tag,String msg){
        if(!debugEnabled){
            return;
        }

        StackTraceElement[] ste=Thread.currentThread().getStackTrace();
        msg=new StringBuilder().append(ste[3].getClassName()).append(".").append(ste[3].getMethodName()).append("()<")
                .append(ste[3].getLineNumber()).append("> : ").append(msg).toString();
    }
}
