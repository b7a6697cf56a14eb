/*
 * Serializable record of a sort order, enabled flag, access token and expiry time, with a nested
 * enum listing share platforms.
 */
package social;

import java.io.Serializable;

/**
 * 主要是为了存储分享信息
 */
public class ShareInfo2 implements Serializable {
  private static final long serialVersionUID = 1559865917059201129L;

  public static enum Platform2 {
    QIYI, SINA, QZONE, QWEIBO, RENREN, KAIXIN, BAIDU
  };

  public int sortOrder;
  public boolean enabled;

  public String accessToken;

  public int expireTime;

}
