package pingback;

/**
 * The image loader's pingback settings (ImageLoaderConfig.getImgPingbackConfig); the app sets
 * none.
 */
public class ImgPingbackConfig {
}
