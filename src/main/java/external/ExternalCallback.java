package external;

import android.app.Activity;

import java.util.Map;

/**
 * 外部系统调用接口
 */
public interface ExternalCallback {
    /**
     * 获取平台id
     * @return String 平台id
     */
    public String getPlatformId();

    /**
     * @param activity 当前activity
     */
    public void startForResult(Activity activity, int requestType);

    /**
     * 初始化
     * @param activity 当前的activity
     */
    public void init(Activity activity);

    /**
     * 设置token
     */
    public void setToken(String token);

    /**
     * Returns a signature for parm made with key. How parameters and key are combined is left to
     * the implementation.
     */
    public String sign(Map<String,String> parm, String key);

    /** Shows the string resId to the user over activity. */
    public void showToast(Activity activity, int resId);

    /** The scan screen hands itself over when it opens. */
    public void register(Activity activity);

    /** Reports that the page named page opened. */
    public void reportPageStart(String page);

    /** The signed-in user's cookie, the key of sign. */
    public String getAuthCookie();
}
