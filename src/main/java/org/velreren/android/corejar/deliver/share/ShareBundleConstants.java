/*
 * Groups the string keys under which share parameters are put into and read from a Bundle.
 * ShareModuleData reads the bundle entry under KEY_EXTRA_PARAMS when it copies a caller's bundle.
 * The poster keys share a post_ prefix, while the timestamp key's value is the same as its own
 * name. Changing a value breaks any code that writes or reads the old key.
 */
package org.velreren.android.corejar.deliver.share;

/**
 * ClassName: ShareBundleConstants. <br>
 * Function: 存储 bundle参数 的常量key. <br>
 */
public class ShareBundleConstants {

    /**
     * Private, so the class holds only constants and is never instantiated.
     */
    private ShareBundleConstants() {
    }

    /**
     * 额外参数
     */
    public static final String KEY_EXTRA_PARAMS = "extra_params";

    /**
     * 海报的基本素材
     */
    public static final String KEY_POSTER_IMG = "post_img";

    /**
     * 海报的标题
     */
    public static final String KEY_POSTER_TITLE = "post_title";

    /**
     * 海报的副标题
     */
    public static final String KEY_POSTER_TIPS = "post_tips";

    /**
     * 海报的排行
     */
    public static final String KEY_POSTER_RANK = "post_rank";

    /**
     * 海报的编码
     */
    public static final String KEY_POSTER_CODE = "post_code";

    /**
     * 海报的描述
     */
    public static final String KEY_POSTER_DESCRIBE = "post_describe";

    /**
     * 海报的剧集
     */
    public static final String KEY_POSTER_EPISODES = "post_episodes";

    /**
     * 海报的频道
     */
    public static final String KEY_POSTER_CHANNEL = "post_channel";

    /**
     * 海报的调性
     */
    public static final String KEY_POSTER_TUNE = "post_tune";

    /**
     * 海报的演员
     */
    public static final String KEY_POSTER_ACTORS = "post_actors";

    /**
     * 海报的类型
     */
    public static final String KEY_POSTER_TYPE = "post_type";

    /**
     * 初始化参数时的时间戳
     */
    public static final String KEY_INIT_TO_SHARE_TIME = "KEY_INIT_TO_SHARE_TIME";

    /**
     * 数据来源
     */
    public static final String KEY_SHARE_DATA_FROM = "share_data_from_source";
}
