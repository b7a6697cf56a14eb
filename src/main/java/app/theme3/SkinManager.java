/*
 * Holds one shared ThemeModel that decides whether views get images and colors from an unpacked
 * skin directory or fall back to their defaults. applyTheme reads config.txt from a downloaded
 * theme resource, checks its time window, persists the JSON under "skin_config" and dispatches
 * event 2262. loadThemeModel restores from that cache or a test model, falls back to looking up a
 * theme resource, and otherwise installs an empty default model and clears the cache and theme
 * files. The view setters resolve relative paths against themeModel.dir and use the caller's
 * default whenever the file is absent. Debug builds skip skinning in every entry point that checks
 * RuntimeUtils.
 */
package app.theme3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.iqiyi.ishow.beans.QYLanviNo;
import com.iqiyi.ishow.core.theme.model.ThemeModel;
import com.iqiyi.ishow.utils.StringUtils;

import app.account2.ServiceConfig;
import app.lanvino.LanviNoLoader;
import app.lanvino.LanviNoManager;
import app.common.util.FileUtils2;
import app.config6.RuntimeUtils;
import app.download4.BaseTask;
import app.download4.DownloadUtils;
import app.log10.CacheFacade;
import app.notify.NotificationCenter;
import app.util4.AppUtils;
import app.util4.DateUtils2;
import image3.ImageHelper;

import java.io.File;

public class SkinManager {
    /**
     * When true, loadThemeModel builds a test model pointing at QYZip/skin_sf under the external
     * files directory instead of reading the cache.
     */
    public static boolean testMode = false;
    /**
     * Null until first loaded; after loadThemeModel returns it is never null.
     */
    public ThemeModel themeModel;

    /**
     * Loads lazily on first access only; later calls return whatever model is current, including
     * one set by applyTheme.
     */
    public static ThemeModel getCurrentTheme() {
        if (getInstance().themeModel == null) {
            getInstance().loadThemeModel();
        }
        return getInstance().themeModel;
    }

    public void applyTheme(QYLanviNo resource) {
        if (RuntimeUtils.getDebugBuild()) return;
        if (resource == null) return;
        // Only resources that are already downloaded and marked as themes are applied.
        if (resource.isNeedDownload() || !resource.isThemeRes()) return;
        String unzipDir = resource.getUnzip_path();
        if (unzipDir == null || !DownloadUtils.exists2(unzipDir)) {
            return;
        }
        String path = DownloadUtils.joinPathRaw(unzipDir, "config.txt", false);
        if (!DownloadUtils.exists2(path)) return;
        String config = FileUtils2.readFileText(new File(path));
        if (TextUtils.isEmpty(config)) return;
        try {
            ThemeModel tmp = AppUtils.gson.fromJson(config, ThemeModel.class);
            if (tmp == null) return;

            long now = DateUtils2.getNowMillis();

            // The window is inclusive: with s_time 100 and e_time 200, now = 200 is accepted and
            // now = 201 is rejected.
            if (now > tmp.e_time || now < tmp.s_time) return;

            tmp.isCustomSkin = true;
            // The directory comes from the resource, not the JSON, and is saved with it so
            // loadThemeModel can locate the files later.
            tmp.dir = unzipDir;
            // Persisted before the in-memory swap; loadThemeModel reads this same key on the next
            // load.
            CacheFacade.putString(ServiceConfig.getInstance().getContext(), "skin_config", AppUtils.gson.toJson(tmp));
            themeModel = tmp;
            // Listeners are notified only after themeModel already holds the new skin.
            NotificationCenter.getInstance().dispatch(2262);
        } catch (Exception ignore) {
        }
    }

    /**
     * 获取皮肤中配置的颜色，没有皮肤时返回默认颜色
     */
    public int getThemeColor(String value, int defaultColor) {
        // Zero counts as no default and becomes opaque black.
        if (defaultColor == 0) defaultColor = Color.BLACK;
        if (RuntimeUtils.getDebugBuild())
            return defaultColor; //debug包没有皮肤；正式包直接加载云端皮肤
        if (isCustomSkin()) { // 有皮肤
            return StringUtils.parseColorOrDefault(value, defaultColor);
        } else {
            return defaultColor; //默认资源
        }
    }

    /**
     * Order matters: cache or test model first, then the resource lookup, then a final time check,
     * then default installation and cleanup.
     */
    public void loadThemeModel() {
        if (RuntimeUtils.getDebugBuild()) {
            themeModel = new ThemeModel();
            return;
        }
        // Stays true unless a skin is accepted; it drives both the default model and the cleanup
        // below.
        boolean isDefault = true;
        ThemeModel temp = null;
        String config = null;
        try {
            if (testMode) {
                Gson gson = new Gson();
                String dir = ServiceConfig.getInstance().getContext().getExternalFilesDir("").getAbsolutePath() + File.separator + "QYZip" + File.separator + "skin_sf";
                config = gson.toJson(ThemeModel.testModel(dir));
            } else {
                config = CacheFacade.getString(ServiceConfig.getInstance().getContext(), "skin_config");
            }

            if (!TextUtils.isEmpty(config)) {
                temp = AppUtils.gson.fromJson(config, ThemeModel.class);
            }
            long now = DateUtils2.getNowMillis();
            // The cached skin is dropped if it has no directory, is outside its time window, or
            // its directory no longer exists.
            if (temp == null || temp.dir == null || now > temp.e_time || now < temp.s_time || !DownloadUtils.exists2(temp.dir)) {
                BaseTask tmp = LanviNoManager.getInstance().findThemeResource();
                if (tmp != null) {
                    String unzipDir = tmp.getUnzip_path();
                    if (DownloadUtils.exists2(unzipDir)) {
                        String path = DownloadUtils.joinPathRaw(unzipDir, "config.txt", false);
                        if (DownloadUtils.exists2(path)) {
                            config = FileUtils2.readFileText(new File(path));
                            temp = AppUtils.gson.fromJson(config, ThemeModel.class);
                            // As in applyTheme, the directory is taken from the resource's unzip
                            // path.
                            temp.dir = unzipDir;
                        } else {
                            temp = null;
                        }
                    } else {
                        temp = null;
                    }
                } else {
                    temp = null;
                }
            }

            // Rechecked here because a config read from the fallback resource has not been
            // time-checked yet.
            if (temp != null && now <= temp.e_time && now >= temp.s_time && temp.dir != null) {
                themeModel = temp;
                themeModel.isCustomSkin = true;
                isDefault = false;
            }
        } catch (Exception e) {
            // Any parse or file error discards the model; isDefault stays true, so the default
            // model and cleanup follow.
            themeModel = null;
        }

        // Because isDefault is tested too, a failed load replaces any model applyTheme set
        // earlier.
        if (themeModel == null || isDefault) {
            themeModel = new ThemeModel();
        }

        // With no usable skin that has already started, the cached config is cleared and theme
        // files are deleted, so a stale skin is not retried on every load.
        if ((isDefault && (temp == null || DateUtils2.getNowMillis() >= temp.s_time)) || StringUtils.isBlank(config)) {
            // For example, a skin whose s_time is 1000 ms ahead keeps its cache and files so a
            // later load can use it, unless the config string is blank.
            CacheFacade.putString(ServiceConfig.getInstance().getContext(), "skin_config", "");
            LanviNoManager.getInstance().deleteThemeFiles();
        }
    }

    /**
     * Checks neither isCustomSkin nor that the file exists; each caller tests existence of the
     * joined path itself.
     */
    public final boolean hasCustomResource(String relativePath) {
        return !RuntimeUtils.getDebugBuild()
                && themeModel != null
                && !TextUtils.isEmpty(relativePath)
                && !TextUtils.isEmpty(themeModel.dir);
    }

    /**
     * If defaultRes is 0 and no skin file applies, the view keeps whatever image it already had.
     */
    public void setThemeImage(ImageView imageView, String path, int defaultRes) {
        if (imageView == null) return;

        if (hasCustomResource(path)) {
            String fullPath = DownloadUtils.joinPathRaw(themeModel.dir, path, false);
            if (StringUtils.isBlank(fullPath) || !DownloadUtils.exists2(fullPath)) {
                if (defaultRes != 0) {
                    imageView.setImageResource(defaultRes);
                }
                return;
            }
            try {
                // Decode failures are caught below and fall back to defaultRes.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(imageView.getContext()
                        .getContentResolver(),
                        Uri.fromFile(new File(fullPath)));
                imageView.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                if (defaultRes != 0) {
                    imageView.setImageResource(defaultRes);
                }
            }
            return;
        }

        if (defaultRes != 0) {
            imageView.setImageResource(defaultRes);
        }
    }

    /**
     * A nine-patch skin image becomes the view background; any other image is stretched only
     * horizontally to newWidth. If decoding returns null, control falls through to defaultRes.
     */
    public void setThemeImageScaled(ImageView imageView, String path, int defaultRes, int newWidth) {
        if (imageView == null) return;

        if (hasCustomResource(path)) {
            String fullPath = DownloadUtils.joinPathRaw(themeModel.dir, path, false);
            if (StringUtils.isBlank(fullPath) || !DownloadUtils.exists2(fullPath)) {
                if (defaultRes != 0) {
                    imageView.setImageResource(defaultRes);
                }
                return;
            }

            Bitmap bitmap = BitmapFactory.decodeFile(fullPath);
            if (bitmap != null) {
                byte[] chunks = bitmap.getNinePatchChunk();
                if (chunks != null && NinePatch.isNinePatchChunk(chunks)) {
                    NinePatchDrawable drawable = new NinePatchDrawable(
                            imageView.getContext().getResources(),
                            bitmap,
                            chunks,
                            LanviNoLoader.readNinePatchPadding(chunks),
                            null);
                    // Clears the foreground image so only the nine-patch background shows.
                    imageView.setImageResource(0);
                    imageView.setBackground(drawable);
                    return;
                }

                // 宽度不足时横向拉伸图片
                Matrix matrix = new Matrix();
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                // For example, newWidth 720 and bitmap width 360 give scale 2.0, doubling x while
                // height is unchanged; newWidth 300 gives 0.83, so the identity matrix is kept and
                // the bitmap is drawn unscaled.
                float scale = newWidth * 1f / bitmap.getWidth();
                if (scale > 1) {
                    matrix.setScale(scale, 1f);
                }
                imageView.setImageMatrix(matrix);
                imageView.setImageBitmap(bitmap);
                return;
            }
        }

        if (defaultRes != 0) {
            imageView.setImageResource(defaultRes);
        }
    }

    /**
     * Same lookup as setThemeImage, but the drawee view loads the local file path through
     * ImageHelper.
     */
    public void setThemeDraweeImage(SimpleDraweeView draweeView, String path, int defaultRes) {
        if (draweeView == null) return;
        if (hasCustomResource(path)) {
            String fullPath = DownloadUtils.joinPathRaw(themeModel.dir, path, false);
            if (StringUtils.isBlank(fullPath) || !DownloadUtils.exists2(fullPath)) {
                if (defaultRes != 0) {
                    ImageHelper.displayResource(draweeView, defaultRes);
                }
                return;
            }
            ImageHelper.displayUrl(draweeView, fullPath);
            return;
        }

        if (defaultRes != 0) {
            ImageHelper.displayResource(draweeView, defaultRes);
        }
    }

    /**
     * defaultRes is passed to setTextColor, so it is a color value, not a resource id; 0 becomes
     * black.
     */
    public void setThemeTextColor(TextView textView, String value, int defaultRes) {
        if (textView == null) return;
        if (defaultRes == 0) defaultRes = Color.BLACK;
        if (RuntimeUtils.getDebugBuild()) {
            textView.setTextColor(defaultRes); //debug包没有皮肤；正式包直接加载云端皮肤
        } else {
            if (isCustomSkin()) { //有皮肤
                textView.setTextColor(StringUtils.parseColorOrDefault(value, defaultRes));
            } else {
                textView.setTextColor(defaultRes);
            }
        }
    }

    /**
     * The instance is created when this holder class is first initialized, which happens on the
     * first getInstance call.
     */
    public static class SkinManagerHolder {
        public static final SkinManager INSTANCE = new SkinManager();

        public static SkinManager getInstance() {
            return INSTANCE;
        }
    }

    public static SkinManager getInstance() {
        return SkinManagerHolder.getInstance();
    }

    /**
     * Requires both the flag and a directory, unlike hasCustomResource, which only checks the
     * directory.
     */
    public final boolean isCustomSkin() {
        return themeModel != null && themeModel.isCustomSkin && themeModel.dir != null;
    }
}
