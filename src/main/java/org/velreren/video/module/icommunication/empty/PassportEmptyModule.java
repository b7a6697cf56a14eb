/*
 * Answers passport requests with fixed empty results when no real passport module is found.
 * getDataFromModule and sendDataToModule act only on beans whose module number passes
 * isValidModule. Data requests get a default chosen by the bean's action in getEmptyData, and
 * requests with a callback get onFail with a payload chosen by action in dispatchCallback. Both
 * methods release the bean in a finally block, so callers must not reuse it after the call. The
 * single instance is built through SingletonHolder on the first get(), and building it replaces
 * the UserTrackerManager factory.
 */
package org.velreren.video.module.icommunication.empty;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.LinkedList;

import org.velreren.video.module.event.passport.UserTrackerManager;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;

import pairs.PairFactory;

/**
 * passport 模块的空实现，找不到 passport 模块时兜底使用
 */
public class PassportEmptyModule extends BaseCommunication<PassportExBean> {
    /**
     * 按 action 回调失败结果
     */
    public final <V> void dispatchCallback(PassportExBean bean, Callback<V> callback) {
        // Every branch calls onFail, never a success path; only the payload differs. Action 200
        // gets a fresh PassportExBean from obtain, 209 a pair of empty strings, 211 and 212 the
        // boxed Integer 0, the other listed actions an empty string, and any unlisted action null.
        // A null callback makes this a no-op. bean must be non-null, which both callers ensure
        // through isValidModule.
        switch (bean.getAction()) {
            case 200:
                if (null != callback) {
                    callback.onFail(PassportExBean.obtain());
                }
                break;
            case 202:
                if (null != callback) {
                    callback.onFail("");
                }
                break;
            case 203:
                if (null != callback) {
                    callback.onFail("");
                }
                break;
            case 204:
                if (null != callback) {
                    callback.onFail("");
                }
                break;
            case 205:
                if (null != callback) {
                    callback.onFail("");
                }
                break;
            case 206:
                if (null != callback) {
                    callback.onFail("");
                }
                break;
            case 208:
                if (null != callback) {
                    callback.onFail("");
                }
                break;
            case 209:
                if (null != callback) {
                    callback.onFail(PairFactory.create("", ""));
                }
                break;
            case 211:
                if (null != callback) {
                    callback.onFail(0);
                }
                break;
            case 212:
                if (null != callback) {
                    callback.onFail(0);
                }
                break;
            case 215:
                if (null != callback) {
                    callback.onFail("");
                }
                break;
            case 225:
                if (null != callback) {
                    callback.onFail("");
                }
                break;
            case 234:
                if (null != callback) {
                    callback.onFail("");
                }
                break;
            case 235:
                if (null != callback) {
                    callback.onFail("");
                }
                break;
            case 236:
                if (null != callback) {
                    callback.onFail("");
                }
                break;
            case 237:
                if (null != callback) {
                    callback.onFail("");
                }
                break;
            case 238:
                if (null != callback) {
                    callback.onFail("");
                }
                break;
            case 310:
                if (null != callback) {
                    callback.onFail("");
                }
                break;
            case 311:
                if (null != callback) {
                    callback.onFail("");
                }
                break;
            default:
                if (null != callback) {
                    callback.onFail(null);
                }
                break;
        }
    }

    /**
     * Returns a boxed value whose type depends on the action. Most actions give Boolean false or
     * an empty String; 122 and 124 give Integer -1 and 123 gives Integer 0. A new UserInfo comes
     * back for 101 and 302, a new empty LinkedList for 130, and null for unlisted actions.
     * UserInfo and LinkedList results are created fresh per call, so callers may modify them.
     */
    public final Object getEmptyData(PassportExBean bean) {
        switch (bean.getAction()) {
            case 100:
                return false;
            case 101:
                return new UserInfo();
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
                return "";
            case 107:
                return false;
            case 108:
                return false;
            case 109:
                return false;
            case 110:
                return false;
            case 111:
                return false;
            case 112:
                return false;
            case 113:
                return false;
            case 114:
                return false;
            case 115:
                return false;
            case 116:
                return false;
            case 117:
                return false;
            case 118:
                return false;
            case 119:
            case 120:
            case 121:
                return "";
            case 122:
                return -1;
            case 123:
                return 0;
            case 124:
                return -1;
            case 125:
                return false;
            case 126:
                return false;
            case 127:
            case 128:
            case 129:
                return "";
            case 130:
                return new LinkedList<>();
            case 131:
                return "";
            case 132:
                return false;
            case 133:
                return false;
            case 227:
                return false;
            case 228:
                return false;
            case 229:
                return "";
            case 230:
                return false;
            case 231:
                return false;
            case 232:
                return false;
            case 233:
                return false;
            case 239:
                return "";
            case 241:
                return false;
            case 242:
                return false;
            case 243:
                return "";
            case 244:
                return false;
            case 245:
                return false;
            case 246:
                return false;
            case 247:
                return false;
            case 250:
                return false;
            case 251:
                return false;
            case 252:
                return "";
            case 253:
                return false;
            case 254:
                return false;
            case 255:
                return false;
            case 302:
                return new UserInfo();
            case 308:
            case 309:
            case 1200:
            case 1211:
                return "";
            default:
                return null;
        }
    }

    @Override
    public void sendDataToModule(PassportExBean bean) {
        // Without a callback, the call only validates the bean and releases it.
        sendDataToModule(bean, null);
    }

    @Override
    public <V> void sendDataToModule(PassportExBean bean, final Callback<V> callback) {
        try {
            if (isValidModule(bean)) {
                dispatchCallback(bean, callback);
            } else {
                if (null != callback) {
                    callback.onFail(null);
                }
                isSecondaryModule(bean);
            }
        } finally {
            PassportExBean.release(bean);
        }
    }

    /**
     * Runs once, from SingletonHolder's static initializer, so the factory swap happens the first
     * time get() is called in the process.
     */
    private PassportEmptyModule() {
        // 注册返回 null 的空工厂
        UserTrackerManager.getInstance().setFactory(new UserTrackerManager.TrackerFactory() {
            @Override
            public UserTrackerManager.TrackerHandle create() {
                return null;
            }
        });
    }

    public static class SingletonHolder {
        /**
         * Initialized when SingletonHolder is first used, which makes get() the trigger for
         * constructing the module.
         */
        public static PassportEmptyModule instance = new PassportEmptyModule();

        public static PassportEmptyModule getInstance() {
            return instance;
        }
    }

    public static PassportEmptyModule get() {
        return SingletonHolder.getInstance();
    }

    @Override
    public <V> V getDataFromModule(PassportExBean bean) {
        try {
            if (!isValidModule(bean)) {
                return null;
            }
            return (V) getEmptyData(bean);
        } finally {
            PassportExBean.release(bean);
        }
    }

    @Override
    public String getModuleName() {
        // Matches the key ModuleManager.getModule uses for its passport fallback, so the reported
        // name and the lookup name agree.
        return "passport";
    }

    /**
     * @param bean 内部Bean
     * @return bean 的模块号是否为 8388608
     */
    public final boolean isValidModule(PassportExBean bean) {
        // This null check is what lets dispatchCallback and getEmptyData call getAction without
        // their own null guard.
        return bean != null && bean.getModule() == 8388608;
    }

    /**
     * @return bean 的模块号是否为 12582912
     */
    public final boolean isSecondaryModule(PassportExBean bean) {
        return bean != null && bean.getModule() == 12582912;
    }
}
