package app.passport2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import java.util.Calendar;
import app.bootstrap.AppBootstrap;
import app.platform2.PlatformInfo;
import app.core.UserManager;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/** The passport module on the app's module bus: the other parts ask it who is signed in (the passport server behind the sign-in is a stand-in, so the test starts from the stored user). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PassportModuleTest {

    @Test
    public void answersWhoIsSignedInAndNothingForAnUnknownAsk() {
        Application app = RuntimeEnvironment.getApplication();
        PlatformInfo.init(app);
        AppBootstrap.getInstance().initSdks(app);
        // as the app's start registers it (LiveApplication2)
        ModuleManager.getInstance().registerModule("passport", PassportModule.getInstance());
        ICommunication<PassportExBean> passport = ModuleManager.getInstance().getPassportModule();
        assertEquals("", passport.getDataFromModule(PassportExBean.obtain(103)));

        UserInfo user = new UserInfo();
        user.setUserStatus(UserInfo.UserStatus.LOGIN);
        user.setLoginResponse(new UserInfo.LoginResponse());
        user.getLoginResponse().setUserId("7");
        user.getLoginResponse().cookie_qencry = "cookie";
        // the passport stores the signed-in user before it checks the cookie with its server (a stand-in here)
        UserManager.getInstance().setCurrentUser(user, false);
        assertEquals("7", passport.getDataFromModule(PassportExBean.obtain(103)));
        assertEquals(user, passport.getDataFromModule(PassportExBean.obtain(101)));
        assertNull(passport.getDataFromModule(PassportExBean.obtain(999)));
    }

    @Test
    public void countsAUserUnderEighteenAsMinor() {
        Application app = RuntimeEnvironment.getApplication();
        PlatformInfo.init(app);
        AppBootstrap.getInstance().initSdks(app);
        ModuleManager.getInstance().registerModule("passport", PassportModule.getInstance());
        ICommunication<PassportExBean> passport = ModuleManager.getInstance().getPassportModule();
        UserInfo user = new UserInfo();
        user.setUserStatus(UserInfo.UserStatus.LOGIN);
        user.setLoginResponse(new UserInfo.LoginResponse());
        // turns eighteen next month; the profile page stores the birthday as Unix seconds
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -18);
        born.add(Calendar.MONTH, 1);
        user.getLoginResponse().birthday = String.valueOf(born.getTimeInMillis() / 1000);
        UserManager.getInstance().setCurrentUser(user, false);
        assertEquals(true, passport.getDataFromModule(PassportExBean.obtain(255)));

        born.add(Calendar.MONTH, -2);
        user.getLoginResponse().birthday = String.valueOf(born.getTimeInMillis() / 1000);
        assertEquals(false, passport.getDataFromModule(PassportExBean.obtain(255)));
    }

    @After
    public void signOut() {
        UserManager.getInstance().setCurrentUser(new UserInfo(), false);
    }
}
