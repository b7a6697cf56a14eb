package com.iqiyi.melmetor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.update.AppPrefs;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The README's start command: the manifest's Application, then its launcher activity and each activity that it
 * opens, under Robolectric, with the view tree and texts of each screen and dialog that shows; once on a first run,
 * once with the privacy agreement stored. Where the start stops on an exception, it prints where.
 * Not part of the test run (surefire excludes it); run it with -Dtest=ShowStart.
 */
public class ShowStart {

    static String manifestValue(String regex) throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
        Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(manifest);
        return m.find() ? m.group(1) : null;
    }

    @Test
    public void show() throws Exception {
        String application = manifestValue("<application[^>]*android:name=\"([^\"]+)\"");
        String launcher = manifestValue("<activity[^>]*android:name=\"([^\"]+)\"[^>]*>\\s*<intent-filter>\\s*<action android:name=\"android.intent.action.MAIN\"");
        List<String> lacking = new ArrayList<>();
        for (String name : new String[] {application, launcher}) {
            try {
                Class.forName(name, false, getClass().getClassLoader());
            } catch (ClassNotFoundException e) {
                lacking.add(name);
            }
        }
        System.out.println("Application: " + application + "\nLauncher:    " + launcher);
        if (!lacking.isEmpty()) {
            System.out.println("The start does not compile yet; not in the build: " + lacking
                    + " (see left-out.txt and the README).");
            return;
        }
        System.setProperty("showstart.launcher", launcher);
        Result result = JUnitCore.runClasses(Screens.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screens {
        @Test
        public void firstRun() throws Exception {
            launch("first run");
        }

        @Test
        @Config(application = AgreedApplication.class)
        public void agreementStored() throws Exception {
            launch("privacy agreement stored");
        }

        /** The launcher as the home screen starts it, then each activity that it opens in turn (three at most). */
        @SuppressWarnings("unchecked")
        static void launch(String title) throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(app, System.getProperty("showstart.launcher"));
            for (int i = 0; i < 4 && intent != null && intent.getComponent() != null; i++) {
                show(i == 0 ? title : title + ", then", (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
                intent = Shadows.shadowOf(app).getNextStartedActivity();
            }
        }

        static void show(String title, Class<? extends Activity> type, Intent intent) throws Exception {
            System.out.println("== " + title + ": " + type.getName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            try {
                controller.setup();
                // the splash decides on a worker thread, then on the main looper
                for (int i = 0; i < 20; i++) {
                    Thread.sleep(100);
                    ShadowLooper.idleMainLooper();
                }
            } catch (RuntimeException e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                System.out.println("  it stops: " + cause + "\n    at " + ownFrame(cause));
            }
            Activity activity = controller.get();
            if (activity.isFinishing()) {
                System.out.println("  (finishing)");
            }
            dump(activity, activity.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() != null && dialog.getOwnerActivity() != activity) {
                dialog = null;
            }
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog: " + dialog.getClass().getName());
                dump(activity, dialog.getWindow().getDecorView(), "  ");
            }
        }

        /** The first frame of the app's own code, where the exception was thrown from. */
        static StackTraceElement ownFrame(Throwable e) {
            for (StackTraceElement frame : e.getStackTrace()) {
                if (!frame.getClassName().matches("(java|javax|jdk|sun|android|com\\.android|org\\.robolectric|org\\.junit)\\..*")) {
                    return frame;
                }
            }
            return e.getStackTrace().length > 0 ? e.getStackTrace()[0] : null;
        }
    }

    /** The manifest's Application on a device where an earlier run stored the privacy agreement. */
    public static class AgreedApplication extends LiveApplication {
        @Override
        public void attachBaseContext(Context base) {
            AppPrefs.getInstance(base).setPrivacyAgreement(true);
            super.attachBaseContext(base);
        }
    }

    static void dump(Context context, View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(context.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(context, group.getChildAt(i), indent + "  ");
            }
        }
    }
}
