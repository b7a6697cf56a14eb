/*
 * Sets up Fresco to download through an OkHttpClient: initialize wraps the client in an instance
 * and calls initFresco2, and the fetcher handed out depends on whether the loader config carries a
 * fallback SSL socket factory.
 */
package app.image.fresco;

import android.content.Context;

import com.facebook.imagepipeline.producers.NetworkFetcher;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;

import okhttp3.OkHttpClient;

import org.velreren.basecore.imageloader.ImageLoaderConfig;

/**
 * 使用okHttp网络库作为下载器
 */
public class OkHttpPipelineConfig extends FrescoImageLoader<OkHttpClient> {

	/**
	 * 初始化
	 */
	public synchronized static void initialize(Context context, OkHttpClient okHttpClient, ImageLoaderConfig loaderConfig) {
		OkHttpPipelineConfig okHttpPipelineConfig = new OkHttpPipelineConfig(okHttpClient);
		okHttpPipelineConfig.initFresco2(context, okHttpClient, loaderConfig);
	}

	public OkHttpPipelineConfig(OkHttpClient okHttpClient) {
		super(okHttpClient);
	}

	/**
	 * 加载Fetcher数据获取器
	 */
	@Override
	public NetworkFetcher createNetworkFetcher(OkHttpClient okHttpClient) {
		// With a fallback factory, a fetch failing with SSLException is retried once on a client
		// built with it; without one, the plain OkHttp fetcher is returned.
		if (loaderConfig.getFallbackSSLSocketFactory() != null) {
			return new SslFallbackNetworkFetcher(okHttpClient, loaderConfig.getFallbackSSLSocketFactory());
		} else {
			return new OkHttpNetworkFetcher(okHttpClient);
		}
	}
}
