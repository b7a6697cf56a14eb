/*
 * Base for pingbacks that act as their own store. send finds the manager for the channel and
 * registers this object as its batch sender. getOrCreate, called with a product id, builds a
 * Pingback from the fields, using getUrl, getPingbackName and the joined getParams as signature.
 * fillPingback then adds subclass params via addParams, followed by the extra params map. reset2
 * puts every field back to its initial value so pooled subclasses can be reused.
 */
package pingback3;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.error2.SdkException;
import util.log2.LogHelper;
import org.velreren.android.pingback.Pingback;
import app.pingback6.PingbackClient;
import app.pingback6.PingbackGlobal;
import app.pingback6.PingbackManagerFactory;
import app.pingback6.PingbackStore2;

public abstract class BasePingback implements PingbackStore2<Pingback> {

    /**
     * 额外参数
     */
    public Map<String, String> params = null;

    /**
     * 缓存的参数，用于拼接字符串信息
     */
    public String cached_params = null;

    /**
     * --------------------------------------------------------------
     *
     * 如下为需要封装到{@link Pingback} 中的属性数据
     *
     * ---------------------------------------------------------------
     */

    public int priority = -1;

    /**
     * Passed to setDelay only when above zero; -1 and 0 both mean no delay.
     */
    public long duration = -1;

    /**
     * True sends by POST, false by GET.
     */
    public boolean enableA = true;

    /**
     * False calls disableDefaultParams on the built Pingback.
     */
    public boolean enableB = true;

    /**
     * Passed straight to setSync; likewise flagH disables merging, encrypted sets encryption,
     * flagJ sets urgent and flagK sets guaranteed.
     */
    public boolean flagG = false;

    public boolean flagH = false;

    public boolean encrypted = false;

    public boolean flagJ = false;

    public boolean flagK = false;

    /**
     * Used as the Pingback group.
     */
    public String extraParam = null;

    /**
     * 是否进行https处理
     */
    public boolean useHttps = false;
    /**
     * 用于查找发送该pingback的管理器，为空时使用当前的默认值
     */
    public String channel = null;

    {
        // Runs on every construction before any subclass constructor body, so initWithChecker is
        // called once per new instance but not on pooled reuse.
        PingbackGlobal.initWithChecker();
    }

    /**
     * 获得请求地址
     */
    public abstract String getUrl();

    /**
     * 获得Pingback事件名称
     *
     * @return pingback事件名称
     */
    public abstract String getPingbackName();

    /**
     * 使用此方法将参数取出构造成格式化String
     *
     * @return pingback的参数列表
     */
    public abstract String[] getParams();

    /**
     * 添加Pingback的请求参数
     *
     * @param pingback 待添加的pingback实例
     */
    public void addParams(Pingback pingback) {

    }

    /**
     * Joins getParams with "||", writing null entries as empty, then drops the trailing separator:
     * {"20","home",null,"s1"} gives "20||home||||s1". A null or empty array gives "".
     */
    public final String joinParams() {
        String[] args = getParams();
        if (args != null && args.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                if (args[i] != null) {
                    sb.append(args[i]);
                }
                sb.append("||");
            }
            int length = sb.length();
            if (length > 1) {
                return sb.delete(length - 2, length).toString();
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * 额外添加的参数
     *
     * @param key   参数名称，不可以为空
     * @param value 参数值，为null时使用空字符串
     */
    public <T extends BasePingback> T putParam(String key, String value) {
        // An empty or null key is ignored and this is returned unchanged.
        if (TextUtils.isEmpty(key)) {
            return (T)this;
        }
        if (this.params == null) {
            this.params = new HashMap<>(10);
        }
        final String safe_value;
        if (value == null) {
            safe_value = "";
        } else {
            safe_value = value;
        }
        this.params.put(key, safe_value);
        return (T)this;
    }

    /**
     * 额外添加的参数
     *
     * @param map 一组参数配置
     */
    public <T extends BasePingback> T putParams(Map<String, String> map) {
        if (map != null && !map.isEmpty()) {
            if (this.params == null) {
                this.params = new HashMap<>(map.size());
            }
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                // Values are read as Object because an unchecked map can still hold other types.
                // Those throw SdkException when debug logging is on and are skipped otherwise,
                // while null becomes "".
                Object value = entry.getValue();
                final String value_safe;
                if (value instanceof String) {
                    value_safe = (String)value;
                } else if (value != null) {
                    if (LogHelper.isDebugEnabled()) {
                        throw new SdkException("Expecting String value, found: " + value.getClass()
                            .getCanonicalName());
                    }
                    continue;
                } else {
                    value_safe = "";
                }
                this.params.put(key, value_safe);
            }
        }
        return (T)this;
    }

    /**
     * Computed on first call and kept until reset2 clears it, so field changes after that do not
     * alter the signature.
     */
    public final String getCacheKey() {
        if (this.cached_params == null) {
            this.cached_params = joinParams();
        }
        return this.cached_params;
    }

    /**
     * 为Pingback填充数据
     *
     * @param pingback 待处理
     */
    public void fillPingback(Pingback pingback) {
        // Subclass params go first and the extra params map after them.
        addParams(pingback);
        if (this.params != null) {
            pingback.addParams(this.params);
        }
    }

    public final BasePingback setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public final BasePingback setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
        return this;
    }

    public void resetDefaults() {
        // override for subclasses
    }

    /**
     * Restores the same values the field initializers set; the params map is cleared rather than
     * dropped so it is reused.
     */
    public void reset2() {
        this.priority = -1;
        this.duration = -1;
        this.enableA = true;
        this.enableB = true;
        this.flagG = false;
        this.flagH = false;
        this.encrypted = false;
        this.flagJ = false;
        this.flagK = false;
        if (this.params != null) {
            this.params.clear();
        }
        this.cached_params = null;
        this.extraParam = null;
        this.useHttps = false;
        this.channel = null;
    }

    @Override
    public void reset() {
        reset2();
    }

    /**
     * The channel falls back to the current business key and is stored; when no manager matches,
     * the call does nothing.
     */
    public final void send() {
        if (this.channel == null) {
            this.channel = PingbackGlobal.getCurrentBizKey();
        }
        final PingbackClient holder = PingbackManagerFactory.findManager(this.channel);
        if (holder != null) {
            holder.setBatchSender(this);
        }
    }

    @Override
    public final Pingback getOrCreate(String productId) {

        String realUrlPath = getUrl();

        if (this.useHttps) {
            realUrlPath = realUrlPath.replaceFirst("http://", "https://");
        }
        final Pingback pingback = Pingback.obtain()
            .setUrl(realUrlPath)
            .setProductId(productId);

        if (!this.enableB) {
            pingback.disableDefaultParams();
        }

        if (this.enableA) {
            pingback.usePost();
        } else {
            pingback.useGet();
        }

        if (this.flagH) {
            pingback.disableMerge();
        }

        // Priority is used as the retry limit only when positive: QosPingback's 3 gives
        // setMaxRetry(3), while -1 or 0 leaves the Pingback default.
        if (this.priority > 0) {
            pingback.setMaxRetry(this.priority);
        }

        if (this.duration > 0) {
            pingback.setDelay(this.duration);
        }

        pingback.setSync(this.flagG);
        pingback.setEncrypted(this.encrypted);
        pingback.setUrgent(this.flagJ);
        pingback.setSignature(getCacheKey());
        pingback.setTag(getPingbackName());
        pingback.setGroup(this.extraParam);
        pingback.setGuaranteed(this.flagK);

        // 填充所有数据
        fillPingback(pingback);
        return pingback;
    }
}
