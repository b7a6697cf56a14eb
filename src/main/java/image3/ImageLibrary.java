/*
 * Holds the single app-wide ImageLibrary and hands out its image loader, created on first request
 * and reused afterwards.
 */
package image3;

import imageresize.ChargeInterceptor;

/**
 * 图片加载库入口类，使用单例模式加载图片操作中介
 *
 */
public class ImageLibrary {
    /**
     * 静态内部类实现单例
     */
    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first used; the JVM's class initialization makes that
         * happen once.
         */
        public static final ImageLibrary instance = new ImageLibrary();

        /**
         * 获取单例实例
         *
         * @return ImageLibrary实例
         */
        public static ImageLibrary getInstance() {
            return instance;
        }
    }

    /**
     * 获取单例实例
     */
    public static ImageLibrary getInstance() {
        return InstanceHolder.getInstance();
    }

    public ImageLoaderBase loader;

    public ImageLibrary() {
    }

    /**
     * Only image_lib_fresco is served: the first call creates a ChargeInterceptor and stores it in
     * loader, so every later call gets the same object. Any other type returns null.
     */
    public ImageLoaderBase getLoader(LibraryType libraryType) {
        if (libraryType == LibraryType.image_lib_fresco) {
            if (loader == null) {
                loader = new ChargeInterceptor();
            }
            return loader;
        }
        return null;
    }

    public enum LibraryType {
        image_lib_fresco
    }
}
