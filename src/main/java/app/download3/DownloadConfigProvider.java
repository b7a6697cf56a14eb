package app.download3;

/**
 * 提供配置信息
 */
public interface DownloadConfigProvider {

    /**
     * 是否准备好
     * @return true 是
     */
    boolean isReady();

    /**
     * 获取配置值
     * @param isPreload 是否预加载
     * @param downloadType 下载类型
     * @return 配置信息
     */
    String resolveValue(boolean isPreload, String downloadType);

    /** resolveValue under the name that the cube downloads use. */
    default String getConfig(boolean isPreload, String downloadType) {
        return resolveValue(isPreload, downloadType);
    }

}
