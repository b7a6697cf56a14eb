/*
 * Holds the common request parameters and builds them in two steps: BaseApiParamsBuilder starts
 * from this device's user agent, OS release, model and screen size, callers chain setters for the
 * rest, and build() refuses to create the object while any of twelve required fields is null. Most
 * fields are final once built. deviceId and accountId stay writable so setQiyiId, setPlatformId,
 * setDeviceId and setAccountId can replace them after construction. Each of those writes, like
 * each read through getDeviceId or getAccountId, is passed to Logger2.logOff under the tag
 * Privacy. A separate storedDeviceId, set by setFakeDeviceId, overrides deviceId only for
 * getStoredDeviceId and getContext.
 */
package api.params;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import app.log10.Logger2;

/**
 * Api请求 基础参数
 */
public class BaseApiParams {

    /**
     * Not final: the setters below replace it after construction, and equals and hashCode read it,
     * so an instance's hash changes with it.
     */
    public String deviceId;
    public final String userAgent;
    public final String platform;
    public final String pluginVer;
    public final String hostVer;
    public final String osVer;
    public final String pumaPlayerVer;
    public final String resolution;
    public final String model;
    public final String packageName;
    /**
     * Writable for the same reason as deviceId: setAccountId and setPlatformId replace it, and it
     * takes part in equals and hashCode.
     */
    public String accountId;
    public final String mkey;
    /**
     * agentType, ptid and ptidAlt are optional: build() lets them stay null, and toString, equals
     * and hashCode leave them out.
     */
    public final String agentType;
    public final String ptid;
    public final String ptidAlt;

    /**
     * Stores each argument as given without checks; the required-field check lives only in
     * BaseApiParamsBuilder.build().
     */
    public BaseApiParams(String deviceId, String userAgent, String platform, String pluginVer,
            String hostVer, String osVer, String pumaPlayerVer, String resolution, String model,
            String packageName, String accountId, String mkey, String agentType, String ptid,
            String ptidAlt) {

        this.deviceId = deviceId;
        this.userAgent = userAgent;
        this.platform = platform;
        this.pluginVer = pluginVer;
        this.hostVer = hostVer;
        this.osVer = osVer;
        this.pumaPlayerVer = pumaPlayerVer;
        this.resolution = resolution;
        this.model = model;
        this.packageName = packageName;
        this.accountId = accountId;
        this.mkey = mkey;
        this.agentType = agentType;
        this.ptid = ptid;
        this.ptidAlt = ptidAlt;
    }

    /**
     * Each call returns a new builder already filled with this device's defaults, so builders
     * never share state.
     */
    public static BaseApiParamsBuilder builder() {
        return new BaseApiParamsBuilder();
    }

    /**
     * Two setter families write the same fields: the bare-named ones (platform, clientId, uid and
     * so on) accept null, while the set-prefixed ones throw NullPointerException on null;
     * whichever runs last for a field wins.
     */
    public static class BaseApiParamsBuilder {
        public String deviceId;
        public String userAgent;
        public String platform;
        public String pluginVer;
        public String hostVer;
        public String osVer;
        public String pumaPlayerVer;
        public String resolution;
        public String model;
        public String packageName;
        public String accountId;
        public String mkey;
        public String agentType;
        public String ptid;
        public String ptidAlt;
        /** Values that AppBootstrap hands over and that no request reads yet. */
        public String bizId;
        public String appKey;
        public String dfp;
        public String bigVersion;
        public String channel;
        public String secretKey;

        /**
         * Starts with this device's own values: the system user agent, OS version, model and
         * screen size. The player version is empty until one is set.
         */
        public BaseApiParamsBuilder() {
            // The http.agent property can be absent; falling back to an empty string keeps build()
            // from rejecting userAgent.
            String agent = System.getProperty("http.agent");
            userAgent = agent != null ? agent : "";
            osVer = Build.VERSION.RELEASE;
            model = Build.MODEL;
            // Uses the system-wide display metrics, so no Context is needed; a screen 1080 pixels
            // wide and 2340 high gives "1080*2340".
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            resolution = metrics.widthPixels + "*" + metrics.heightPixels;
            // Empty rather than null so build() passes when no caller sets the player version.
            pumaPlayerVer = "";
        }

        // The forms AppBootstrap.initSdks builds with, each onto the field it means.
        public BaseApiParamsBuilder platform(String platform) {
            this.platform = platform;
            return this;
        }

        public BaseApiParamsBuilder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public BaseApiParamsBuilder agentType(String agentType) {
            this.agentType = agentType;
            return this;
        }

        /** The host app's version. */
        public BaseApiParamsBuilder appVersion(String hostVer) {
            this.hostVer = hostVer;
            return this;
        }

        /** The plug-in (this build's) version name. */
        public BaseApiParamsBuilder versionName(String pluginVer) {
            this.pluginVer = pluginVer;
            return this;
        }

        /** The export key is the requests' mkey. */
        public BaseApiParamsBuilder exportKey(String mkey) {
            this.mkey = mkey;
            return this;
        }

        /** The client id is the device id (the qiyi id). */
        public BaseApiParamsBuilder clientId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /** The uid is the account id. */
        public BaseApiParamsBuilder uid(String accountId) {
            this.accountId = accountId;
            return this;
        }

        /**
         * The platform code lands in ptid; like the other bare-named setters it accepts null, and
         * build() does not require it.
         */
        public BaseApiParamsBuilder platformCode(String ptid) {
            this.ptid = ptid;
            return this;
        }

        /**
         * bizId through secretKey are kept only on the builder: build() passes none of them to
         * BaseApiParams, so they are gone once the object is built.
         */
        public BaseApiParamsBuilder bizId(String bizId) {
            this.bizId = bizId;
            return this;
        }

        public BaseApiParamsBuilder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public BaseApiParamsBuilder dfp(String dfp) {
            this.dfp = dfp;
            return this;
        }

        public BaseApiParamsBuilder bigVersion(String bigVersion) {
            this.bigVersion = bigVersion;
            return this;
        }

        public BaseApiParamsBuilder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public BaseApiParamsBuilder secretKey(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        /**
         * Each set-prefixed setter throws before assigning, so a rejected null leaves the earlier
         * value in place; otherwise it returns the builder for chaining.
         */
        public BaseApiParamsBuilder setDeviceId(String deviceId) {
            if (deviceId == null) {
                throw new NullPointerException("Null deviceId");
            } else {
                this.deviceId = deviceId;
                return this;
            }
        }

        public BaseApiParamsBuilder setMkey(String mkey) {
            if (mkey == null) {
                throw new NullPointerException("Null mkey");
            } else {
                this.mkey = mkey;
                return this;
            }
        }

        public BaseApiParamsBuilder setAccountId(String accountId) {
            if (accountId == null) {
                throw new NullPointerException("Null accountId");
            } else {
                this.accountId = accountId;
                return this;
            }
        }

        public BaseApiParamsBuilder setOsVer(String osVer) {
            if (osVer == null) {
                throw new NullPointerException("Null osVer");
            } else {
                this.osVer = osVer;
                return this;
            }
        }

        public BaseApiParamsBuilder setHostVer(String hostVer) {
            if (hostVer == null) {
                throw new NullPointerException("Null hostVer");
            } else {
                this.hostVer = hostVer;
                return this;
            }
        }

        public BaseApiParamsBuilder setPtid(String ptid) {
            if (ptid == null) {
                throw new NullPointerException("Null ptid");
            } else {
                this.ptid = ptid;
                return this;
            }
        }

        public BaseApiParamsBuilder setPtidAlt(String ptidAlt) {
            if (ptidAlt == null) {
                throw new NullPointerException("Null ptid");
            } else {
                this.ptidAlt = ptidAlt;
                return this;
            }
        }

        public BaseApiParamsBuilder setPluginVer(String pluginVer) {
            if (pluginVer == null) {
                throw new NullPointerException("Null pluginVer");
            } else {
                this.pluginVer = pluginVer;
                return this;
            }
        }

        public BaseApiParamsBuilder setPumaPlayerVer(String pumaPlayerVer) {
            if (pumaPlayerVer == null) {
                throw new NullPointerException("Null pumaPlayerVer");
            } else {
                this.pumaPlayerVer = pumaPlayerVer;
                return this;
            }
        }

        public BaseApiParamsBuilder setAgentType(String agentType) {
            if (agentType == null) {
                throw new NullPointerException("Null agentType");
            } else {
                this.agentType = agentType;
                return this;
            }
        }

        public BaseApiParamsBuilder setResolution(String resolution) {
            if (resolution == null) {
                throw new NullPointerException("Null resolution");
            } else {
                this.resolution = resolution;
                return this;
            }
        }

        public BaseApiParamsBuilder setModel(String model) {
            if (model == null) {
                throw new NullPointerException("Null model");
            } else {
                this.model = model;
                return this;
            }
        }

        public BaseApiParamsBuilder setPlatform(String platform) {
            if (platform == null) {
                throw new NullPointerException("Null platform");
            } else {
                this.platform = platform;
                return this;
            }
        }

        public BaseApiParamsBuilder setPackageName(String packageName) {
            if (packageName == null) {
                throw new NullPointerException("Null packageName");
            } else {
                this.packageName = packageName;
                return this;
            }
        }

        public BaseApiParamsBuilder setUserAgent(String userAgent) {
            if (userAgent == null) {
                throw new NullPointerException("Null userAgent");
            } else {
                this.userAgent = userAgent;
                return this;
            }
        }

        /**
         * Collects the name of every null required field before failing, so one exception reports
         * all of them: with deviceId and mkey unset the message is "Missing required properties:
         * deviceId mkey". Only null counts as missing; an empty string passes.
         */
        public BaseApiParams build() {
            String missing = "";
            if (this.deviceId == null) {
                missing = missing + " deviceId";
            }
            if (userAgent == null) {
                missing = missing + " userAgent";
            }
            if (platform == null) {
                missing = missing + " platform";
            }
            if (pluginVer == null) {
                missing = missing + " pluginVer";
            }
            if (hostVer == null) {
                missing = missing + " hostVer";
            }
            if (osVer == null) {
                missing = missing + " osVer";
            }
            if (pumaPlayerVer == null) {
                missing = missing + " pumaPlayerVer";
            }
            if (resolution == null) {
                missing = missing + " resolution";
            }
            if (model == null) {
                missing = missing + " model";
            }
            if (packageName == null) {
                missing = missing + " packageName";
            }
            if (accountId == null) {
                missing = missing + " accountId";
            }
            if (mkey == null) {
                missing = missing + " mkey";
            }

            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            } else {
                return new BaseApiParams(this.deviceId, this.userAgent, this.platform,
                        this.pluginVer, this.hostVer, this.osVer, this.pumaPlayerVer, this.resolution,
                        this.model, this.packageName, this.accountId, this.mkey, this.agentType,
                        this.ptid, this.ptidAlt);
            }
        }
    }

    /**
     * Returns the current value, which differs from the built one after setDeviceId or setQiyiId;
     * each read is also passed to Logger2.logOff.
     */
    public String getDeviceId() {
        Logger2.logOff("Privacy", "构建网络请求参数 读取deviceId=" + deviceId);
        return this.deviceId;
    }

    /** The qiyi id, set once the privacy agreement is accepted: the device id. */
    public void setQiyiId(String id) {
        // Goes through setDeviceId so this change is logged like any other deviceId write.
        setDeviceId(id);
    }

    /** The id MainActivity2 sets with the qiyi id once the agreement is accepted: the account id. */
    public void setPlatformId(String id) {
        // Goes through setAccountId, so the same Privacy logging applies.
        setAccountId(id);
    }

    /** The device id under the name the web pages use: the qiyi id ("qyid"). */
    public String getQyid() {
        // Reads through getDeviceId, so each call is logged, and it ignores any fake id set by
        // setFakeDeviceId.
        return getDeviceId();
    }

    public void setDeviceId(String id) {
        // Unlike the builder's setDeviceId this accepts null; a null id makes later equals and
        // hashCode calls on this object throw NullPointerException.
        this.deviceId = id;
        Logger2.logOff("Privacy", "同意协议后 修改deviceId=" + id);
    }

    /** The id a debug build's fake-id switch keeps (setFakeDeviceId); null while none is. */
    public String storedDeviceId;

    /** The kept fake id, else the device id the requests carry. */
    public String getStoredDeviceId() {
        // A null storedDeviceId means no override: after setFakeDeviceId("x") this returns "x",
        // and after setFakeDeviceId(null) it returns deviceId again. It reads the field directly,
        // so nothing is logged.
        return storedDeviceId != null ? storedDeviceId : deviceId;
    }

    public void setFakeDeviceId(String id) {
        // Leaves deviceId untouched, so getDeviceId, getQyid, equals and hashCode keep the real
        // id; only getStoredDeviceId and getContext see this one.
        this.storedDeviceId = id;
    }

    /** The device id the requests carry, as the recommendation request's first parameter takes it. */
    public String getContext() {
        return getStoredDeviceId();
    }

    /** Today in local time ("yyyy-MM-dd"): the day the server counts a push shut-down from. */
    public String getDay() {
        // Builds a new formatter per call, so threads share no SimpleDateFormat state; the day
        // follows the device's default time zone, and Locale.US keeps the digits ASCII.
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public String getPlatform() {
        return this.platform;
    }

    public String getPluginVer() {
        return this.pluginVer;
    }

    public String getHostVer() {
        return this.hostVer;
    }

    public String getOsVer() {
        return this.osVer;
    }

    public String getPumaPlayerVer() {
        return this.pumaPlayerVer;
    }

    public String getResolution() {
        return this.resolution;
    }

    public String getModel() {
        return this.model;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getAccountId() {
        // Logs each read, like getDeviceId, and returns whatever setAccountId or setPlatformId
        // last stored.
        Logger2.logOff("Privacy", "构建网络请求参数 读取accountId=" + accountId);
        return this.accountId;
    }

    public void setAccountId(String id) {
        // Accepts null, so a null here makes later equals and hashCode calls throw
        // NullPointerException.
        accountId = id;
        Logger2.logOff("Privacy", "同意协议后 修改accountId=" + id);
    }

    public String getMkey() {
        return this.mkey;
    }

    public String getAgentType() {
        return this.agentType;
    }

    public String getPtid() {
        return this.ptid;
    }

    public String getPtidAlt() {
        return this.ptidAlt;
    }

    @Override
    public String toString() {
        // Lists only the twelve required fields and reads deviceId and accountId directly, so
        // printing does not trigger the Privacy logging.
        return "BaseApiParam{deviceId=" + this.deviceId +
                ", userAgent=" + this.userAgent +
                ", platform=" + this.platform +
                ", pluginVer=" + this.pluginVer +
                ", hostVer=" + this.hostVer +
                ", osVer=" + this.osVer +
                ", pumaPlayerVer=" + this.pumaPlayerVer +
                ", resolution=" + this.resolution +
                ", model=" + this.model +
                ", packageName=" + this.packageName +
                ", accountId=" + this.accountId +
                ", mkey=" + this.mkey +
                ", }";
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the twelve fields build() requires, reading the other side through its getters,
        // so the other object's getDeviceId and getAccountId log on each comparison; a null field
        // on this side throws NullPointerException.
        if (obj == this) {
            return true;
        }
        if (obj instanceof BaseApiParams) {
            BaseApiParams that = (BaseApiParams) obj;
            return this.deviceId.equals(that.getDeviceId()) && this.userAgent.equals(that.getUserAgent())
                    && this.platform.equals(that.getPlatform()) && this.pluginVer.equals(that.getPluginVer())
                    && this.hostVer.equals(that.getHostVer()) && this.osVer.equals(that.getOsVer())
                    && this.pumaPlayerVer.equals(that.getPumaPlayerVer()) && this.resolution.equals(that.getResolution())
                    && this.model.equals(that.getModel()) && this.packageName.equals(that.getPackageName())
                    && this.accountId.equals(that.getAccountId()) && this.mkey.equals(that.getMkey());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the same twelve fields as equals, in the same order, by multiplying by 1000003 and
        // XOR-ing in each hash, so equal objects hash alike; int overflow just wraps. After the
        // first step h is 1000003 XOR deviceId.hashCode().
        int h = 1;
        h = (h * 1000003) ^ this.deviceId.hashCode();
        h = (h * 1000003) ^ this.userAgent.hashCode();
        h = (h * 1000003) ^ this.platform.hashCode();
        h = (h * 1000003) ^ this.pluginVer.hashCode();
        h = (h * 1000003) ^ this.hostVer.hashCode();
        h = (h * 1000003) ^ this.osVer.hashCode();
        h = (h * 1000003) ^ this.pumaPlayerVer.hashCode();
        h = (h * 1000003) ^ this.resolution.hashCode();
        h = (h * 1000003) ^ this.model.hashCode();
        h = (h * 1000003) ^ this.packageName.hashCode();
        h = (h * 1000003) ^ this.accountId.hashCode();
        h = (h * 1000003) ^ this.mkey.hashCode();
        return h;
    }
}
