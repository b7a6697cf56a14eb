/*
 * Holds one lazily created SdkBootstrap, set up through init with the Application, and exposes
 * identity and session values by delegating to QyContext, the fingerprint manager, SessionFacade
 * and an optional IdProvider.
 */
package app.sdk;

import android.app.Application;
import android.content.Context;

import app.info2.AppContextHolder;
import app.info2.AppInfoProvider;
import app.info2.FeatureSwitch;
import app.info2.SessionFacade;
import app.muses2.MusesFileInitializer;
import app.muses2.MusesLibFileManager;
import app.muses3.MusesCoreManager;
import app.prefs.NoteDirectoryHolder;
import app.prefs.PrefsProvider;

import com.velreren.security.fingerprint.FingerPrintManager;

import org.velreren.context.QyContext;

public class SdkBootstrap {
    public IdProvider idProvider;
    public static SdkBootstrap instance;

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public static synchronized SdkBootstrap getInstance() {
        if (instance == null) {
            instance = new SdkBootstrap();
        }
        return instance;
    }

    /**
     * Starts the core SDK, hands the application context to the three holders, then loads the
     * library file and copies resources, in that order.
     */
    public void init(Application application) {
        MusesCoreManager.INSTANCE.initSdk(application);
        AppContextHolder.INSTANCE.bindAppContext(application.getApplicationContext());
        NoteDirectoryHolder.INSTANCE.setAppContext(application);
        PrefsProvider.INSTANCE.setAppContext(application);
        MusesLibFileManager.INSTANCE.loadFenvaNix();
        MusesFileInitializer.instance.copyResources(application);
    }

    /**
     * Reads from QyContext rather than from the context bound in init.
     */
    public Context getAppContext() {
        return QyContext.getAppContext();
    }

    public String getFingerPrint() {
        return FingerPrintManager.getInstance().getCachedFingerPrint(getInstance().getAppContext());
    }

    /**
     * Returns an empty string while no IdProvider is assigned.
     */
    public String getExternalId() {
        if (idProvider != null) {
            return idProvider.getId();
        }
        return "";
    }

    public String getQiyiId() {
        return QyContext.getQiyiId(getAppContext());
    }

    public String getSessionId() {
        return SessionFacade.INSTANCE.getChannelId();
    }

    public String getAccountUserId() {
        return SessionFacade.INSTANCE.getUserId();
    }

    /**
     * Always true; nothing here ties it to init.
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * Passes the provider to SessionFacade, which also supplies the session and user ids above.
     */
    public void addListener(AppInfoProvider provider) {
        SessionFacade.INSTANCE.setInfoProvider(provider);
    }

    public void addCallback(FeatureSwitch featureSwitch) {
        SessionFacade.INSTANCE.setFeatureSwitch(featureSwitch);
    }

   public interface IdProvider {
       String getId();
    }
}
