/*
 * Creates a new OkHttpTransport on every create call, passing the context and builder straight
 * through.
 */
package app.net.config;

import android.content.Context;

import org.velreren.net.HttpManager;

import transport.Transport;
import transport.TransportFactory;

public class OkHttpTransportFactory implements TransportFactory {
    @Override
    public Transport create(Context context, HttpManager.Builder builder) {
        return new OkHttpTransport(context, builder);
    }
}
