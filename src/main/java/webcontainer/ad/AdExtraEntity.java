/*
 * Turns an ad's extra JSON string into a plain data object with public fields and matching
 * getters, plus three nested value types for the creative, the landing-page button and the app
 * information block. parse is the only entry point: it builds the outer object and passes each
 * nested JSON object to that type's static parser, and each of those returns null when its object
 * is absent. Missing scalar keys fall back to the org.json defaults (0, empty string) unless an
 * explicit default is given. Any JSONException while reading the top level discards the whole
 * result and returns null.
 */
package webcontainer.ad;

import com.velreren.baselib.utils.StringCodec;

import app.log3.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdExtraEntity {
    /**
     * The raw input text, assigned before any parsing, so every non-null result carries the exact
     * string it was built from.
     */
    public String json;

    public int clickForDeeplink;
    public String deeplink;
    public int downloadUrlFrom;
    public String animationUrl;
    public long animationInterval;
    public long dialogInterval;
    public long cloudGameWebViewBack;
    public String cloudGameGif;
    public long cloudGaming;
    public int needDialog;
    public int forbidDeeplink;
    public int forbidClickDeeplink;
    public boolean canDownloadApk;
    public String downloadDialogTitle;
    public CreativeObject creativeObject;
    public String adInfo;
    public String h5FeedbackInfo;
    public List<String> lpSdks;
    public LandingPageButton landingPageBtn;
    public AppInfo appInfo;


    /**
     * Returns null for a null or empty string, for text that is not a JSON object, or when an
     * lpSdks element cannot be read. Otherwise every field is set, but creativeObject,
     * landingPageBtn and appInfo stay null when their keys are missing or are not objects, so
     * callers must check them.
     */
    public static AdExtraEntity parse(String json) {
        Logger2.debug("AdExtraEntity", "parse from JSON: ", json);
        if (StringCodec.isEmpty(json)) {
            Logger2.debug("AdExtraEntity", "json is empty.");
            return null;
        }

        try {
            AdExtraEntity extra = new AdExtraEntity();
            extra.json = json;

            JSONObject jsonObject = new JSONObject(json);
            extra.clickForDeeplink = jsonObject.optInt("clickForDeeplink");
            extra.deeplink = jsonObject.optString("deeplink");
            extra.downloadUrlFrom = jsonObject.optInt("downloadUrlFrom");
            extra.animationUrl = jsonObject.optString("animationUrl");
            extra.animationInterval = jsonObject.optLong("animationInterval");
            // Defaults to 604800 when the key is absent, unlike most numeric fields here, which
            // default to 0.
            extra.dialogInterval = jsonObject.optLong("dialogInterval", 604800L);
            extra.cloudGameWebViewBack = jsonObject.optLong("cloudGameWebViewBack");
            extra.cloudGameGif = jsonObject.optString("cloudGameGif");
            extra.cloudGaming = jsonObject.optLong("cloudGaming");
            // needDialog defaults to 1 and canDownloadApk to true, so an ad that omits these keys
            // gets 1 and true rather than 0 and false.
            extra.needDialog = jsonObject.optInt("needDialog", 1);
            extra.forbidDeeplink = jsonObject.optInt("forbidDeeplink", 0);
            extra.forbidClickDeeplink = jsonObject.optInt("forbidClickDeeplink", 0);
            extra.canDownloadApk = jsonObject.optBoolean("canDownloadApk", true);
            extra.downloadDialogTitle = jsonObject.optString("downloadDialogTitle", "");
            extra.creativeObject = CreativeObject.parseCreativeObject(jsonObject.optJSONObject("creativeObject"));
            extra.adInfo = jsonObject.optString("adInfo");
            extra.h5FeedbackInfo = jsonObject.optString("h5FeedbackInfo");

            // lpSdks is never null after a successful parse. A missing, non-array or empty value
            // becomes the shared immutable empty list, so callers can iterate without a null check
            // but must not add to it.
            JSONArray lpSdks = jsonObject.optJSONArray("lpSdks");
            if (lpSdks == null || lpSdks.length() == 0) {
                extra.lpSdks = Collections.emptyList();
            } else {
                extra.lpSdks = new ArrayList<>(lpSdks.length());
                for (int i = 0; i < lpSdks.length(); i++) {
                    // A JSONException here is not caught per element. It reaches the outer catch,
                    // so one unreadable entry makes parse return null for the whole ad, unlike ext
                    // entries in AppInfo, which are skipped one by one.
                    extra.lpSdks.add(lpSdks.getString(i));
                }
            }

            extra.landingPageBtn = LandingPageButton.parseLandingPageBtn(jsonObject.optJSONObject("landingPageBtn"));
            extra.appInfo = AppInfo.parseAppInfo(jsonObject.optJSONObject("appInfo"));
            return extra;
        } catch (JSONException e) {
            Logger2.error("AdExtraEntity", "json is invalid: ", e);
        }
        return null;
    }

    public String getAdInfo() {
        return adInfo;
    }

    public long getAnimationInterval() {
        return animationInterval;
    }

    public String getAnimationUrl() {
        return animationUrl;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public int getClickForDeeplink() {
        return clickForDeeplink;
    }

    public String getCloudGameGif() {
        return cloudGameGif;
    }

    public long getCloudGameWebViewBack() {
        return cloudGameWebViewBack;
    }

    public long getCloudGaming() {
        return cloudGaming;
    }

    public CreativeObject getCreativeObject() {
        return creativeObject;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public long getDialogInterval() {
        return dialogInterval;
    }

    public String getDownloadDialogTitle() {
        return downloadDialogTitle;
    }

    public int getDownloadUrlFrom() {
        return downloadUrlFrom;
    }

    public int getForbidClickDeeplink() {
        return forbidClickDeeplink;
    }

    public int getForbidDeeplink() {
        return forbidDeeplink;
    }

    public String getH5FeedbackInfo() {
        return h5FeedbackInfo;
    }

    public LandingPageButton getLandingPageBtn() {
        return landingPageBtn;
    }

    public List<String> getLpSdks() {
        return lpSdks;
    }

    public int getNeedDialog() {
        return needDialog;
    }

    public boolean getCanDownloadApk() {
        return canDownloadApk;
    }

    /**
     * App details used to fill the bottom bar: five named title/url entries and an ordered list of
     * extra entries. Each named entry is null when its key is missing.
     */
    public static class AppInfo {
        public AppInfoEntry appName;
        public AppInfoEntry version;
        public AppInfoEntry developer;
        public AppInfoEntry privacy;
        public AppInfoEntry permission;
        public List<AppInfoEntry> ext;

        /**
         * Returns null only for a null object. Otherwise ext is a mutable list of the readable
         * elements in array order, or the immutable empty list when the array is missing or empty.
         */
        public static AppInfo parseAppInfo(JSONObject jsonObject) {
            if (jsonObject == null) {
                Logger2.debug("AdExtraEntity_AppInfo", "json object is null.");
                return null;
            }
            AppInfo appInfo = new AppInfo();
            appInfo.appName = AppInfoEntry.parseEntry(jsonObject.optJSONObject("appName"));
            appInfo.version = AppInfoEntry.parseEntry(jsonObject.optJSONObject("version"));
            appInfo.developer = AppInfoEntry.parseEntry(jsonObject.optJSONObject("developer"));
            appInfo.privacy = AppInfoEntry.parseEntry(jsonObject.optJSONObject("privacy"));
            appInfo.permission = AppInfoEntry.parseEntry(jsonObject.optJSONObject("permission"));
            JSONArray arr = jsonObject.optJSONArray("ext");
            if (arr != null && arr.length() > 0) {
                appInfo.ext = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    try {
                        // An element that is not a JSON object makes getJSONObject throw; it is
                        // logged and skipped, and later elements are still read. For example,
                        // [object, string, object] yields two entries.
                        AppInfoEntry entries = AppInfoEntry.parseEntry(arr.getJSONObject(i));
                        if (entries != null) {
                            appInfo.ext.add(entries);
                        }
                    } catch (JSONException e) {
                        Logger2.printException("AdExtraEntity_AppInfo", e);
                    }
                }
            } else {
                appInfo.ext = Collections.emptyList();
            }
            return appInfo;
        }

        public AppInfoEntry getAppName() {
            return appName;
        }

        public AppInfoEntry getDeveloper() {
            return developer;
        }

        public List<AppInfoEntry> getExtEntries() {
            return ext;
        }

        public AppInfoEntry getPermission() {
            return permission;
        }

        public AppInfoEntry getPrivacy() {
            return privacy;
        }

        public AppInfoEntry getVersion() {
            return version;
        }

        /**
         * A display title paired with a link; both fall back to the empty string when their keys
         * are absent.
         */
        public static class AppInfoEntry {
            public String title;
            public String url;

            public static AppInfoEntry parseEntry(JSONObject jsonObject) {
                if (jsonObject == null) {
                    Logger2.debug("AdExtraEntity_AppInfo_Entry", "json object is null.");
                    return null;
                }
                AppInfoEntry entry = new AppInfoEntry();
                entry.title = jsonObject.optString("title", "");
                entry.url = jsonObject.optString("url", "");
                return entry;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }
    }

    /**
     * App name and icon from the ad's creative object; AppInfoUi.applyExtra copies both into the
     * panel's web view configuration.
     */
    public static class CreativeObject {
        public String appName;
        public String appIcon;

        public static CreativeObject parseCreativeObject(JSONObject jsonObject) {
            if (jsonObject == null) {
                Logger2.debug("AdExtraEntity_CreateObject", "json object is null.");
                return null;
            }
            CreativeObject creativeObject = new CreativeObject();
            creativeObject.appName = jsonObject.optString("appName", "");
            creativeObject.appIcon = jsonObject.optString("appIcon", "");
            return creativeObject;
        }

        public String getAppIcon() {
            return appIcon;
        }

        public String getAppName() {
            return appName;
        }
    }

    /**
     * Bottom-bar button settings. showType falls back to -1 when absent, which matches neither 0
     * nor 2, the values AppInfoUi.bindBottomLayout uses to hide the bar.
     */
    public static class LandingPageButton {
        public int showType;
        public String buttonTitle;
        public String cloudGameBtnTitle;

        public static LandingPageButton parseLandingPageBtn(JSONObject jsonObject) {
            if (jsonObject == null) {
                Logger2.debug("AdExtraEntity_LandingPageBtnObject", "json object is null.");
                return null;
            }

            LandingPageButton landingPageButton = new LandingPageButton();
            landingPageButton.showType = jsonObject.optInt("showType", -1);
            landingPageButton.buttonTitle = jsonObject.optString("buttonTitle", "");
            landingPageButton.cloudGameBtnTitle = jsonObject.optString("cloudGameBtnTitle", "");
            return landingPageButton;
        }

        public String getButtonTitle() {
            return buttonTitle;
        }

        public String getCloudGameBtnTitle() {
            return cloudGameBtnTitle;
        }

        public int getShowType() {
            return showType;
        }
    }
}
