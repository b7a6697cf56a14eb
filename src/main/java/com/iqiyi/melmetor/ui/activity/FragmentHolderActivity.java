/*
 * A container activity that shows one fragment, named by class in its intent extras, under an
 * optional title bar. startHolder packs the class name, title, argument bundle and a
 * transparent-theme flag into the intent. onCreate reads them back, applies the theme, shows the
 * title bar when a title is given and hands the name and bundle to showFragment. An intent
 * carrying the account action shows AccountSecurityFragment instead of the named fragment.
 */
package com.iqiyi.melmetor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.ui.fragment.AccountSecurityFragment;

import app.base2.BaseAppCompatPageActivity;

import app.notify.NotificationCenter;

import app.permission.PermissionHelper;

import app.account2.LantaRenDialogs;

public class FragmentHolderActivity extends BaseAppCompatPageActivity implements NotificationCenter.Observer{

    public Fragment currentFragment;
    public String targetFragment;
    public Bundle argument;
    public String title;
    public String action;
    /**
     * Compared with the intent action in onCreate; a match overrides the target_fragment extra.
     */
    public String accountAction = "android.intent.action.qiyivideo.phone.fortk.account.com.iqiyi.melmetor";
    public String baseFragmentName = "BaseFragment";

    /**
     * holderClz lets callers open another holder class with the same extras. Expects an activity
     * context, since no FLAG_ACTIVITY_NEW_TASK is added.
     */
    public static void startHolder(Context context, Class<?> holderClz, String fragmentName, String title, Bundle argument,
                                   boolean isTransparent) {
        Intent intent = new Intent(context, holderClz);
        intent.putExtra("target_fragment", fragmentName);
        intent.putExtra("title", title);
        intent.putExtra("argument", argument);
        intent.putExtra("is_transparent_theme", isTransparent);
        context.startActivity(intent);
    }

    public static void startFragment(Context context, String fragmentName, String title, Bundle argument) {
        // Opens this holder with the normal, non-transparent theme.
        startHolder(context, FragmentHolderActivity.class, fragmentName, title, argument, false);
    }

    public final void showFragment(String fragName, Bundle extra) {
        if (fragName == null) {
            return;
        }

        // 是否已经打开
        currentFragment = getSupportFragmentManager().findFragmentByTag(targetFragment);
        if (currentFragment != null) {
            return;
        }

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Loads the class by name through reflection, so the name must be a fully qualified
        // fragment class with a public no-argument constructor; an unknown name throws, and
        // onCreate's handler catches it.
        currentFragment = Fragment.instantiate(getApplicationContext(), fragName);
        currentFragment.setArguments(extra);
        // Tagged with its class name, which is the same string onCreate stores in targetFragment,
        // so the check above can find it later.
        transaction.replace(R.ViewIds.fl_fragment_container, currentFragment, fragName);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // setTheme must run before super.onCreate and setContentView so the window and
            // inflated views pick up the transparent theme.
            if (getIntent() != null && getIntent().getBooleanExtra("is_transparent_theme", false)) {
                setTheme(R.style.CompatAppTheme_TransparentNormal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);

        
        setContentView(R.layout.activity_holder);
        try {
            Intent intent = getIntent();
            if (intent != null) {
                targetFragment = intent.getStringExtra("target_fragment");
                argument = intent.getBundleExtra("argument");
                title = intent.getStringExtra("title");
                action = intent.getAction();
                // With an empty or missing title, the title bar stays as the layout defines it and
                // no back handler is set.
                if (!TextUtils.isEmpty(title)) {
                    findViewById(R.ViewIds.fl_title_bar).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.ViewIds.tv_title)).setText(title);
                    findViewById(R.ViewIds.back_icon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
                if (TextUtils.equals(action, accountAction)) {
                    targetFragment = AccountSecurityFragment.class.getName();
                }
                showFragment(targetFragment, argument);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showGlobalDialog(int tag, Object... obj) {
        LantaRenDialogs.showDialog(this, obj);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards each result after super, so PermissionHelper sees every permission result
        // delivered to this activity.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
