package com.iqiyi.melmetor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.update.AppPrefs;
import com.iqiyi.melmetor.minihome.MiniMainActivity;
import com.iqiyi.melmetor.ui.activity.MainActivity;
import com.iqiyi.melmetor.ui.activity.SplashActivityTest;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testing.AppServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The README's start command: the manifest's Application, then its launcher activity under Robolectric, installed
 * with another signer's certificate, so that the launcher shows the signature check's notice; then, behind the check
 * (the privacy agreement stored), the home and each of its five tabs, and the guest home (guest mode stored). It
 * prints the view tree and texts of each screen and of a dialog that shows; where a screen stops on an exception, it
 * prints where. The app's server is the melmetor.server setting (none is started here); as on a phone, the app's
 * calls answer on the main thread.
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
        System.out.println("Application: " + application + "\nLauncher:    " + launcher);
        System.setProperty("showstart.launcher", launcher);
        Result result = JUnitCore.runClasses(Screens.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
    }

    @RunWith(RobolectricTestRunner.class)
    @FixMethodOrder(MethodSorters.NAME_ASCENDING)
    public static class Screens {

        /** As on a phone, the app's calls answer on the main thread. */
        @Before
        public void answersOnTheMainThread() {
            new AppServer().answersOnTheMainThread();
        }

        /** The launcher as the home screen starts it, on a build signed with another key. */
        @Test
        @SuppressWarnings("unchecked")
        public void a_launcher() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[] {new Signature(Base64.getDecoder().decode(SplashActivityTest.OTHER_SIGNER))};
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(app, System.getProperty("showstart.launcher"));
            show("the launcher, signed with another key", (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        }

        /** Behind the check, as a try starts: the home that the launcher opens with the agreement stored, then each tab. */
        @Test
        @Config(application = AgreedApplication.class)
        public void b_home() throws Exception {
            Activity activity = show("behind the check, the privacy agreement stored: the home",
                    MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            if (!(activity instanceof MainActivity) || ((MainActivity) activity).pageHost == null) {
                return;
            }
            MainActivity home = (MainActivity) activity;
            String[] names = {"friends", "entertainment", "square", "messages", "mine"};
            for (int i = 0; i < names.length; i++) {
                System.out.println("== tab " + i + " (" + names[i] + ")");
                Object shown = home.pageHost.getCurrentFragment();
                try {
                    home.navigationBar.selectTab(i);
                    idle();
                } catch (RuntimeException e) {
                    printStop(e);
                }
                Intent next = Shadows.shadowOf(home).getNextStartedActivity();
                while (Shadows.shadowOf(home).getNextStartedActivity() != null) {
                    // only the first page that the tap opens is shown
                }
                if (home.pageHost.getCurrentFragment() == shown && next != null) {
                    System.out.println("  it opens " + next.getComponent().getClassName() + " instead");
                    continue;
                }
                System.out.println("  " + home.pageHost.getCurrentFragment().getClass().getName());
                dump(home, home.getWindow().getDecorView(), "  ");
            }
        }

        /** The guest home, which the launcher opens when the agreement is refused. */
        @Test
        @Config(application = GuestApplication.class)
        public void c_guestHome() throws Exception {
            show("behind the check, guest mode stored: the guest home",
                    MiniMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MiniMainActivity.class));
        }

        static Activity show(String title, Class<? extends Activity> type, Intent intent) throws Exception {
            System.out.println("== " + title + ": " + type.getName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            try {
                controller.setup();
                idle();
            } catch (RuntimeException e) {
                printStop(e);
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
            return activity;
        }

        /** The pages load on worker threads, then on the main looper. */
        static void idle() throws InterruptedException {
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
        }

        static void printStop(RuntimeException e) {
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            System.out.println("  it stops: " + cause + "\n    at " + ownFrame(cause));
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

    /** The manifest's Application on a device where an earlier run refused the agreement and chose the guest home. */
    public static class GuestApplication extends LiveApplication {
        @Override
        public void attachBaseContext(Context base) {
            AppPrefs.getInstance(base).setGuestMode(true);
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
