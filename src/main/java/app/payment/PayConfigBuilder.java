/*
 * Collects payment settings in public fields and turns them into a PayContext by handing them to
 * PayContextImpl in build. Only inputStream has a chained setter; the other fields are assigned
 * directly. environment defaults to Region2.UNSPECIFIED.
 */
package app.payment;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import paycontext.PayContextImpl;
import plugin2.ServiceEntry;

public final class PayConfigBuilder {
    public InputStream inputStream;

    public Region2 environment = Region2.UNSPECIFIED;

    public String appId;

    public final Map<String,String> extras = new HashMap<>();

    public final List<ServiceEntry> listeners = new ArrayList<>();

    public PayContext build(Context context) {
        return new PayContextImpl(context, appId, environment, inputStream,
                extras, listeners, null);
    }

    public PayConfigBuilder setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
        return this;
    }
}
