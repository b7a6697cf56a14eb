package pulltorefresh;

/**
 * 刷新状态类
 */
public enum RefreshState {
    /**
     * 无状态
     * 初始化状态
     */
    NONE,

    /**
     * 重置状态
     */
    RESET,

    /**
     * 下拉开始刷新
     */
    PULL_TO_REFRESH,

    /**
     * 下拉结束刷新
     */
    RELEASE_TO_REFRESH,

    /**
     * 加载中
     */
    REFRESHING,
    /**
     * 加载中
     */
    @Deprecated
    LOADING,
    /**
     * no more data
     */
    NO_MORE_DATA;


}
