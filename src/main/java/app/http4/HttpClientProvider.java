/*
 * Lazily builds a single OkHttp client: the constructor creates a builder callers may configure
 * first, init builds the client only once, and getClient returns null before init.
 */
package app.http4;

import android.content.Context;

import okhttp3.OkHttpClient;

import network.HttpComponent;

public class HttpClientProvider implements HttpComponent {

	public OkHttpClient client = null;
	public OkHttpClient.Builder clientBuilder = null;
	public HttpClientProvider() {
		clientBuilder = new OkHttpClient.Builder();
	}

	@Override
	public void init(Context context) {
		if (client == null) {
			client = clientBuilder.build();
		}
	}

	public OkHttpClient getClient() {
		return client;
	}

}
