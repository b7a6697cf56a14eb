package paycontext;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import app.payment.PayContext;
import app.payment.Region2;
import plugin2.ServiceEntry;

/**
 * A payment session's settings (app.payment.PayConfigBuilder): its context, app id and region, and
 * its properties: the extras first, then the properties file that the builder was given.
 */
public class PayContextImpl implements PayContext {
    public final Context context;
    public final String appId;
    public final Region2 region;
    public final Properties properties = new Properties();
    public final Map<String, String> extras;
    public final List<ServiceEntry> services;

    public PayContextImpl(Context context, String appId, Region2 region, InputStream propertiesFile,
            Map<String, String> extras, List<ServiceEntry> services, Object unused) {
        this.context = context;
        this.appId = appId;
        this.region = region;
        this.extras = extras;
        this.services = services;
        if (propertiesFile != null) {
            try {
                properties.load(propertiesFile);
            } catch (IOException e) {
                properties.clear();
            }
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getIdentifier() {
        return appId;
    }

    @Override
    public Region2 getRegion() {
        return region;
    }

    @Override
    public String getProperty(String key) {
        if (extras != null && extras.containsKey(key)) {
            return extras.get(key);
        }
        return properties.getProperty(key);
    }
}
