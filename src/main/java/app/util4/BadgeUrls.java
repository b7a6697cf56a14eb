/*
 * Builds image URLs for level, badge, guard, VIP and other icons by joining fixed prefixes with
 * level or name suffixes. It also looks up resource ids by name through reflection on R.drawable
 * and R.string. URLs from getBadgeUrl and getGuizuUrl go through applyHttpsPolicy, which sets the
 * scheme to https or http depending on whether the URL matches the cloud config's httpsWhiteList.
 * The other URL builders return their prefix-based results unchanged. The prefixes are public
 * static fields, so they can be replaced at runtime.
 */
package app.util4;

import android.text.TextUtils;

import com.iqiyi.ishow.config.CloudConf;
import com.iqiyi.ishow.qxcommon.R;

import app.account2.ServiceConfig;
import preconditions.Preconditions2;
import app.log10.TextFormat;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 用来获取各种图标的地址。
 */
public class BadgeUrls {
    /**
     * Prefixes ending in an underscore or slash take a suffix from getLevelSuffix or
     * getCharmLevelSuffix; vipRankUrlFormat instead receives the level through String.format.
     */
    public static String anchorUrl = "https://www.img.example/live/fix/sc/app/level/48_48/anchor_";
    public static String userUrl = "https://www.img.example/live/fix/sc/app/level/48_48/user_";
    public static String newCharmLevelUrl = "http://www.img.example/live/fix/sc/20191212/new_charm_level_";
    public static String intimateUrl = "https://www.img.example/live/fix/sc/app/level/48_48/intimate_";
    public static String badgeUrl = "https://www.img.example/live/fix/sc/app/badge/48_48/";
    public static String guardUrl = "https://www.img.example/live/fix/sc/app/guard/48_48/";
    public static String vipRankUrlFormat = "https://www.img.example/live/fix/sc/vip/vip_rank%d.png";
    public static String pluginLogoUrl = "https://www.img.example/live/fix/sc/pluginlogo.png";

    /**
     * auInfoCardUrl, guizuUrl and baseUrl are completed with a name or level followed by
     * pngSuffix.
     */
    public static String auInfoCardUrl = "http://www.img.example/live/fix/sc/auInfoCard/";
    public static String guizuUrl = "http://www.img.example/show/fix/app/guizu_x_";
    public static String shouhuUrl = "http://www.img.example/show/fix/app/shouhu_x_";
    public static String pngSuffix = ".png";

    public static String superAdminIconUrl = "https://www.img.example/live/fix/sc/icon_SuperAdmin.png";

    /** The PK and kill result dialog's art (PkAndKillResultDialog). */
    public static final String PK_RESULT_BG = "https://www.img.example/live/fix/sc/app/pk/pk_result_bg.png";
    public static final String KILL_RESULT_BG = "https://www.img.example/live/fix/sc/app/pk/kill_result_bg.png";
    public static final String VS_ICON = "https://www.img.example/live/fix/sc/app/pk/pk_vs.png";
    public static final String RESULT_TWO_STROKE = "https://www.img.example/live/fix/sc/app/pk/result_two_stroke.png";
    public static final String DEFAULT_STROKE = "https://www.img.example/live/fix/sc/app/pk/default_stroke.png";

    public static String pupBgUrl = "http://www.img.example/live/fix/sc/pup_bg_3x.png";
    public static String vsPkPupUrl = "http://www.img.example/live/fix/sc/vs_pk_pup_3x.png";
    public static String vsSlayPupUrl = "http://www.img.example/live/fix/sc/vs_slay_pup_3x.png";
    public static String vsPupUrl = "https://www.img.example/live/fix/sc/vs_pup.png";
    public static String stickersPupBgUrl = "http://www.img.example/live/fix/sc/stickers_pup_bg_3x.png";
    public static String failureMvpPupUrl = "http://www.img.example/live/fix/sc/failure_mvp_pup_3x.png";
    public static String victoryMvpPupUrl = "https://www.img.example/live/fix/sc/victory_mvp_pup.png";
    public static String baseUrl = "http://www.img.example/live/fix/sc/";
    /** The "turn on push" dialog's background (dialogs/PushDialog). */
    public static String pushBgUrl = "https://www.img.example/live/fix/sc/push_bg.png";


    /**
     * Joins hosts with a pipe so the result works as a regex alternation; for example, a and b
     * give a|b. A null or empty collection gives a single space, which matches only URLs that
     * contain a space.
     */
    public static String join(Collection<String> hosts) {
        if (hosts == null || hosts.isEmpty()) {
            return " ";
        }
        StringBuilder builder = new StringBuilder();
        boolean begin = true;
        for (String host : hosts) {
            if (!begin) {
                builder.append("|");
            }
            builder.append(host);
            begin = false;
        }
        return builder.toString();
    }

    /**
     * Uses find, so the pattern may match anywhere in res; a null string or a null pattern gives
     * false.
     */
    public static boolean matches(String res, Pattern pattern) {
        return res != null && pattern != null && pattern.matcher(res).find();
    }

    /**
     * Compiles the string as a regex, so a dot in a host entry matches any character, and invalid
     * syntax throws PatternSyntaxException.
     */
    public static Pattern buildPattern(String regexp) {
        Preconditions2.checkNotNull(regexp);

        return Pattern.compile(regexp);
    }

    public static String getBadgeUrl(int type, int level) {
        String url = null;
        switch (type) {
            case 0:
                url = userUrl + getLevelSuffix(level);
                break;
            case 1:
                url = anchorUrl + getLevelSuffix(level);
                break;
            case 2:
                url = newCharmLevelUrl + getCharmLevelSuffix(level, true);
                break;
            case 3:
                url = intimateUrl + getLevelSuffix(level);
                break;
            case 4:
                url = badgeUrl + getLevelSuffix(level);
                break;
            case 5:
                url = guardUrl + getLevelSuffix(level);
                break;
            case 6:
                url = String.format(vipRankUrlFormat, level);
                break;
        }
        url = applyHttpsPolicy(url);
        return url;
    }

    /**
     * Returns an empty string for null or empty input, and otherwise prefix, name and .png, with
     * no https policy applied.
     */
    public static String getAuInfoCardUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            return auInfoCardUrl + url + pngSuffix;
        } else {
            return "";
        }
    }

    public static String getBaseUrl(String name) {
        if (!TextUtils.isEmpty(name)) {
            return baseUrl + name + pngSuffix;
        } else {
            return "";
        }
    }

    /**
     * The level is concatenated without a check, so a null level puts the text null into the path.
     */
    public static String getGuizuUrl(String level) {
        return applyHttpsPolicy(guizuUrl + level + pngSuffix);
    }

    /**
     * Returns 0 when R.drawable has no field with that name.
     */
    public static int getDrawableId(String drawableName) {
        return getStaticIntField(drawableName, R.drawable.class);
    }

    /**
     * Example: level 3 looks up the field emotion_guardlevel_3.
     */
    public static int getGuardLevelDrawableId(String level) {
        return getDrawableId("emotion_guardlevel_" + level);
    }

    public static int getNobleLevelDrawableId(String level) {
        return getDrawableId("emotion_noblelevel_" + level);
    }

    public static int getStringId(String drawableName) {
        return getStaticIntField(drawableName, R.string.class);
    }

    public static int getGuardLevelStringId(String level) {
        return getStringId("melmetor_guardlevel_" + level);
    }

    public static int getNobleLevelStringId(String level) {
        return getStringId("melmetor_noblelevel_" + level);
    }

    public static int getLiveShareDrawableId(String drawableName) {
        return getDrawableId("live_share_" + drawableName);
    }

    public static int getLiveShareStringId(String drawableName) {
        return getStringId("live_share_" + drawableName);
    }


    /**
     * Reads a static int constant by name from the container class; the object passed to getInt is
     * ignored for a static field. A missing name or an access failure prints the stack trace and
     * returns 0, so callers treat 0 as not found.
     */
    public static int getStaticIntField(String name, Class<?> container) {
        try {

            final Field field = container.getDeclaredField(name);
            return field.getInt(field);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Unlike getLevelSuffix, the level is not zero-padded; wh appends fixed width and height query
     * parameters.
     */
    public static String getCharmLevelSuffix(int level, boolean wh) {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format(Locale.CHINA, "%d@3x", level)).append(pngSuffix);
        if (wh) {
            builder.append("?w=114&h=48");
        }
        return builder.toString();
    }

    /**
     * Pads the level to at least two digits: 5 gives 05.png, 12 gives 12.png and 123 gives
     * 123.png. Locale.CHINA fixes the formatting locale, so the result does not depend on the
     * device default.
     */
    public static String getLevelSuffix(int level) {
        return String.format(Locale.CHINA, "%02d", level) + pngSuffix;
    }

    /**
     * Does nothing unless the cloud config and its httpsWhiteList are present, and the whitelist
     * regex is rebuilt on every call. A matching URL keeps the text after its first colon with
     * https: in front, and any other URL gets http: instead. Example: a URL that splits into http
     * and //host/a.png and whose host matches becomes https: followed by //host/a.png.
     */
    public static String applyHttpsPolicy(String url) {
        CloudConf conf = ServiceConfig.getInstance().getConSource().getCloudConf();
        if (conf != null && conf.httpsWhiteList != null) {
            final Pattern pattern = buildPattern(join(conf.httpsWhiteList));
            if (matches(url, pattern)) {
                String[] splited = url.split(":");
                if (splited != null && splited.length > 0) {
                    url = "https:" + splited[1];
                }
            } else {
                String[] splited = url.split(":");
                if (splited != null && splited.length > 0) {
                    url = "http:" + splited[1];
                }
            }
        }
        return url;
    }

    /**
     * Parses badgeLevel with TextFormat.parseIntOr, passing 1 as the fallback, and then builds the
     * URL as getBadgeUrl does.
     */
    public static String getLevelUrl(int type, String badgeLevel) {
        return BadgeUrls.getBadgeUrl(type, TextFormat.parseIntOr(badgeLevel, 1));
    }
}
