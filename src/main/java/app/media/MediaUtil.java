/*
 * Gathers file and media helpers for the editor: day arithmetic used to purge old files, image and
 * EXIF size reads, and a reader that builds a MuseMediaInfo from a zip holding params.json plus
 * image frames. Image sizes come from bounds-only bitmap decoding, and the zip reader briefly
 * extracts one frame to the cache temp directory to measure it. The remaining getters resolve
 * named effect zips inside the baseline effect resource directory without checking that they
 * exist.
 */
package app.media;

import app.log3.Logger2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;

import app.editor.EditController;
import app.common.util.FileUtils2;
import app.imageeffect.MuseMediaInfo;
import app.info2.AppContextHolder;
import app.media.util2.StreamUtilsKt;
import app.prefs.MusesPaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaUtil {

    /**
     * 计算两个时间之间相差的天数
     */
    public static int daysBetween(long date, long otherDate) {
        // Counts calendar days in the default time zone, not 24-hour spans: the day-of-year
        // difference plus the length of each whole year between. With date on day 365 of a 365-day
        // year and otherDate on day 1 of the next, days starts at -364 and the loop adds 365,
        // giving 1; the result is negative when otherDate is earlier.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        int day1 = calendar.get(Calendar.DAY_OF_YEAR);
        int year1 = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(otherDate);

        int day2 = calendar.get(Calendar.DAY_OF_YEAR);
        int year2 = calendar.get(Calendar.YEAR);
        int days = day2 - day1;
        GregorianCalendar gregorian = new GregorianCalendar();
        for (int y = year1; y < year2; y++) {
            days += gregorian.isLeapYear(y) ? 366 : 365;
        }
        // Runs instead of the previous loop when otherDate falls in an earlier year, subtracting
        // each year's length from year2 up to year1.
        for (int y = year2; y < year1; y++) {
            days -= gregorian.isLeapYear(y) ? 366 : 365;
        }
        return days;// 获得两天相距的天数
    }

    /**
     * 如果要读取文件，请注意线程问题，避免阻塞
     */
    public static Long getFileSize(String localUrl) {
        // An empty path and a missing file both give 0, the same as an empty file.
        long ret = 0;
        if (TextUtils.isEmpty(localUrl)) {
            return ret;
        }
        File file = new File(localUrl);
        if (file.exists()) {
            ret = file.length();
        }
        return ret;
    }


    public static int getExifOrientation(String filepath) {
        // Any IOException while reading the tags is printed and ORIENTATION_NORMAL is returned, so
        // unreadable files count as unrotated.
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            orientation = new ExifInterface(filepath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return orientation;
    }

    public static int[] getImageSize(String filePath) {
        // Returns {width, height}; a null or empty path returns {0, 0} without touching the
        // decoder.
        int[] size = new int[2];
        if (filePath == null || "".equals(filePath)) {
            return size;
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels, so the
        // recycle check below normally finds no bitmap.
        opt.inJustDecodeBounds = true;
        Bitmap btp = BitmapFactory.decodeFile(filePath, opt);
        size[0] = opt.outWidth;
        size[1] = opt.outHeight;

        if (btp != null && !btp.isRecycled()) {
            btp.recycle();
        }
        return size;
    }

    public static MuseMediaInfo readZipMediaInfo(String filePath) {
        // Stays null when the path does not exist; otherwise it starts from MuseMediaInfo(1, 1)
        // and keeps whatever that sets for fields not read below.
        MuseMediaInfo mediaInfo = null;
        if (FileUtils2.pathExists(filePath)) {
            mediaInfo = new MuseMediaInfo(1, 1);
            InputStream inputStream = null;
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(filePath);
                Enumeration enumeration = zipFile.entries();
                // Set after the first successful measurement so later image entries are skipped;
                // entries rejected below leave it false and the next one is tried.
                boolean isReadImage = false;
                while (enumeration.hasMoreElements()) {
                    ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
                    String name = zipEntry.getName();
                    if (name.equals("params.json")) {
                        inputStream = zipFile.getInputStream(zipEntry);
                        byte[] buf = new byte[8*1024];
                        int len;
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(8*1024);
                        while ((len = inputStream.read(buf)) != -1) {
                            byteArrayOutputStream.write(buf, 0, len);
                        }
                        byteArrayOutputStream.flush();
                        inputStream.close();
                        String configStr = byteArrayOutputStream.toString("UTF-8");
                        byteArrayOutputStream.close();
                        JSONObject object = new JSONObject(configStr);
                        // Duration is in milliseconds from the frame count and fps, defaulting to
                        // 30 fps: 90 entries in reslist at 30 fps give 3000. A missing reslist
                        // throws JSONException, which ends the scan with the values set so far.
                        mediaInfo.frameRate = object.optInt("fps", 30);
                        JSONArray frames = object.getJSONArray("reslist");
                        mediaInfo.duration = (int) (frames.length() * 1000.0 / mediaInfo.frameRate);
                    } else {
                        // the first other entry is extracted once to read the frame size
                        if (!isReadImage) {
                            File cacheDir = MusesPaths.getMusesCacheTempDir(AppContextHolder.INSTANCE.getAppContext());
                            File imageFile = new File(cacheDir, zipEntry.getName());
                            // Keeps extraction inside the cache directory: a name such as
                            // "../x.png" resolves outside it and the entry is skipped. If
                            // canonicalising fails, the IOException ends the whole scan.
                            if (!isInsideDir(cacheDir, imageFile)) {
                                continue;
                            }
                            if (zipEntry.isDirectory()) {
                                continue;
                            }
                            File parentDir = imageFile.getParentFile();
                            if (parentDir != null) {
                                parentDir.mkdirs();
                            }
                            inputStream = zipFile.getInputStream(zipEntry);
                            try (FileOutputStream output = new FileOutputStream(imageFile)) {
                                StreamUtilsKt.writeTo(inputStream, output, 8*1024, true, true);
                            }
                            int[] wh = getImageSize(imageFile.getAbsolutePath());
                            mediaInfo.videoSize.width = wh[0];
                            mediaInfo.videoSize.height = wh[1];
                            // The extracted copy is removed once measured, so no frame file stays
                            // in the cache directory after a successful read.
                            imageFile.delete();
                            isReadImage = true;
                        }
                    }
                }
            } catch (IOException e) {

            } catch (JSONException e) {
            } finally {
                // Runs on every exit, including after the swallowed IO and JSON exceptions, so the
                // zip is closed before the partly filled info is returned.
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return mediaInfo;
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        // Compares canonical paths, which resolve ".." and symbolic links; the added separator
        // stops a sibling such as "cache2" matching the dir "cache". A null dir is taken as the
        // working directory.
        String dirPath = (dir != null ? dir : new File("")).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }

    public static MuseMediaInfo.VideoSize getMediaSize(int mediaType, String filePath) {
        // Both dimensions default to 1, so a failed project load still yields a 1x1 size.
        int widthFile = 1;
        int heightFile = 1;
        if (mediaType == 1) {
            MuseMediaInfo mediaInfo = EditController.loadProjectConfig(filePath);
            if (mediaInfo == null) {
                Logger2.log("MuseUtil", "getMediaInfoOf return null.");
            } else {
                widthFile = mediaInfo.videoSize.width;
                heightFile = mediaInfo.videoSize.height;
            }
        } else {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;// 只解码图片边沿，获取宽高
            Bitmap btp = BitmapFactory.decodeFile(filePath, opt);
            int exifOrientation = getExifOrientation(filePath);
            // EXIF 90 or 270 degree rotation swaps the decoded dimensions: a 4000x3000 stored
            // image reports 3000x4000, its upright size.
            if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90 || exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                widthFile = opt.outHeight;
                heightFile = opt.outWidth;
            } else {
                widthFile = opt.outWidth;
                heightFile = opt.outHeight;
            }
            if (btp != null && !btp.isRecycled()) {
                btp.recycle();
            }
        }
        return new MuseMediaInfo.VideoSize(widthFile, heightFile);
    }

    public static void removeOutdatedFiles(File[] files, int outMaxDays) {
        if (files == null || files.length == 0) {
            return;
        }

        // Sorting puts the oldest files first, with null entries ahead of all others; only regular
        // files older than outMaxDays days or dated in the future are deleted.
        sortByModified(files);
        long now = System.currentTimeMillis();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file != null && file.exists() && file.isFile()) {
                int days = daysBetween(file.lastModified(), now);
                // With outMaxDays 7, a file 8 calendar days old is deleted and one exactly 7 days
                // old is kept; a negative count means a modification time after now.
                if (days > outMaxDays || days < 0) {
                    Logger2.log("MuseUtil", "removeOutdatedFile， delete old file: " + file.getName());
                    file.delete();
                }
            }
        }
    }

    public static void sortByModified(File[] files) {
        if (files == null || files.length == 0) {
            return;
        }

        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                // Null entries sort as time -1, before any real file; comparing with > and <
                // avoids the overflow that subtracting two longs into an int could cause.
                long modifyL = lhs != null ? lhs.lastModified() : -1L;
                long modifyR = rhs != null ? rhs.lastModified() : -1L;
                if (modifyL > modifyR) {
                    return 1;
                } else if (modifyL < modifyR) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    public static File getBackgroundEffectZip(Context context) {
        return new File(MusesPaths.getBaselineNleEffectResourceDir(context), "background_effect.zip");
    }

    public static File getDummyZip(Context context) {
        return new File(MusesPaths.getBaselineNleEffectResourceDir(context), "dummy.zip");
    }

    public static File getDummyLutZip(Context context) {
        return new File(MusesPaths.getBaselineNleEffectResourceDir(context), "dummy_lut.zip");
    }

    public static File getKeepRatioZip(Context context) {
        return new File(MusesPaths.getBaselineNleEffectResourceDir(context), "muses_keep_ratio.zip");
    }

    public static File getRgba2RgbZip(Context context) {
        return new File(MusesPaths.getBaselineNleEffectResourceDir(context), "rgba2rgb.zip");
    }

    public static File getTransitionBlendZip(Context context) {
        return new File(MusesPaths.getBaselineNleEffectResourceDir(context), "transition_blend.zip");
    }

    public static File getTransitionPushZip(Context context) {
        return new File(MusesPaths.getBaselineNleEffectResourceDir(context), "transition_push.zip");
    }

    public static File getTransitionSlideZip(Context context) {
        return new File(MusesPaths.getBaselineNleEffectResourceDir(context), "transition_slide.zip");
    }

}
