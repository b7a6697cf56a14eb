/*
 * Sets up Fresco to download through HttpClient2: initialize builds an instance around the client
 * and calls initFresco2, and createNetworkFetcher wraps that same client in an HttpNetworkFetcher.
 */
package app.image.fresco;

import android.content.Context;

import com.facebook.imagepipeline.producers.NetworkFetcher;

import net.vellano.HttpClient2;
import net.vellano.HttpNetworkFetcher;

import org.velreren.basecore.imageloader.ImageLoaderConfig;

/**
 * 使用自定义网络库作为下载器
 */
public class CustomFetcherPipelineConfig extends FrescoImageLoader<HttpClient2> {
	
	/**
	 * Static and synchronized, so concurrent initialize calls run one at a time under the class
	 * lock.
	 */
	public synchronized static void initialize(Context context, HttpClient2 httpClient, ImageLoaderConfig loaderConfig) {
		CustomFetcherPipelineConfig customFetcherPipelineConfig = new CustomFetcherPipelineConfig(httpClient);
		customFetcherPipelineConfig.initFresco2(context, httpClient, loaderConfig);
	}
	
	public CustomFetcherPipelineConfig(HttpClient2 client) {
		super(client);
	}

	@Override
	public NetworkFetcher createNetworkFetcher(HttpClient2 httpClient) {
		return new HttpNetworkFetcher(httpClient);
	}
}
