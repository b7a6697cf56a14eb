package com.iqiyi.melmetor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
 * The README's start command: the manifest's Application, then its launcher activity, under Robolectric, and the
 * view tree with its texts of each screen that shows. Until the start compiles it prints what it still lacks.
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

        @SuppressWarnings("unchecked")
        static void launch(String title) throws Exception {
            Class<? extends Activity> launcher =
                    (Class<? extends Activity>) Class.forName(System.getProperty("showstart.launcher"));
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher).setup();
            ShadowLooper.idleMainLooper();
            Activity activity = controller.get();
            System.out.println("== " + title + ": " + activity.getClass().getName());
            dump(activity, activity.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog: " + dialog.getClass().getName());
                dump(activity, dialog.getWindow().getDecorView(), "  ");
            }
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
