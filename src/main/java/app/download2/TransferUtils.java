/*
 * Rebuilds DownloadInfo tasks from .conf JSON files stored under a platform-specific game
 * directory. loadTasks picks the root, loadTasksFromDir gathers files with collectConfFiles, and
 * parseTasks turns each file into a task through parseTaskFile. That method reads the JSON with
 * readJsonFile and then fills the game fields from the nested "object" node via fillTaskInfo.
 * Files that fail to parse or lack a url or localpath are skipped, so the list returned by
 * loadTasks holds only parsed tasks and is never null.
 */
package app.download2;

import android.apps.fw.FWApplication;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import config.AppConfig;
import app.util4.HashUtils;
import download5.DownloadInfo;
import app.log5.FwLogger;
import device.util.PreferenceStore;

public class TransferUtils {
    // Turns a leading {"" into {" so the text can be parsed as JSON
    public static String fixJsonQuotes(String jsonContent) {
        // Only the first doubled quote is replaced, and null or other text passes through
        // unchanged; for example {""name":1} becomes {"name":1}.
        return jsonContent != null && jsonContent.startsWith("{\"\"")?jsonContent.replaceFirst("\"\"", "\""):jsonContent;
    }

    /**
     * Copies the icon, name, version and package from the nested "object" node, preferring the
     * long keys and falling back to the one-letter ones. If the name, version or package is empty
     * under both keys, it returns early and leaves the id, file path and hash key unset.
     * Exceptions are printed and leave resInfo partly filled.
     */
    public static void fillTaskInfo(DownloadInfo resInfo, JSONObject localObjNode) {
        try {
            if (localObjNode.has("object")) {
                JSONObject jsonObject = localObjNode.getJSONObject("object");
                // The node is serialised and parsed again so that the quote repair can apply to
                // its text.
                String jsonStr = fixJsonQuotes(jsonObject.toString());
                if (!TextUtils.isEmpty(jsonStr)) {
                    JSONObject nodeItem = new JSONObject(jsonStr);
                    resInfo.setIconUrl(nodeItem.optString("GAME_LOGO"));
                    if (TextUtils.isEmpty(resInfo.getIconUrl())) {
                        resInfo.setIconUrl(nodeItem.optString("c"));
                    }
                    resInfo.setName(nodeItem.optString("GAME_NAME"));
                    if (TextUtils.isEmpty(resInfo.getName())) {
                        resInfo.setName(nodeItem.optString("b"));
                        if (TextUtils.isEmpty(resInfo.getName())) {
                            return;
                        }
                    }
                    resInfo.setVersionName(nodeItem.optString("GAME_VERSION"));
                    if (TextUtils.isEmpty(resInfo.getVersionName())) {
                        resInfo.setVersionName(nodeItem.optString("h"));
                        FwLogger.logTagged("TransferUtils",
                                "resInfo.getVersion():" + resInfo.getVersionName());
                        if (TextUtils.isEmpty(resInfo.getVersionName())) {
                            return;
                        }
                    }

                    resInfo.setPackageName(nodeItem.optString("GAME_FLAG"));
                    if (TextUtils.isEmpty(resInfo.getPackageName())) {
                        resInfo.setPackageName(nodeItem.optString("n"));
                        if (TextUtils.isEmpty(resInfo.getPackageName())) {
                            return;
                        }
                    }
                    String taskId = nodeItem.optString("key");
                    if (TextUtils.isEmpty(taskId)) {
                        // Without a "key", the id is a hash of the package name plus the version
                        // name, so the same package and version give the same id.
                        taskId = HashUtils.hash(resInfo.getPackageName() + resInfo.getVersionName());
                    }
                    resInfo.setId(taskId);
                    // The apk path and the .conf hash key both sit in the root directory and are
                    // named after the game name; for example, root "/sdcard/x" and name "Foo" give
                    // "/sdcard/x/Foo.apk" and "/sdcard/x/Foo.conf".
                    String path = resInfo.getRootDir() + "/" + resInfo.getName() + ".apk";//完整路径，包括文件名
                    resInfo.setFilePath(path);
                    resInfo.setHashKey(resInfo.getRootDir() + "/" + resInfo.getName() + ".conf");//配置文件
                    resInfo.logDetails();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or missing path gives an empty list, not null.
     */
    public static List<DownloadInfo> loadTasksFromDir(String path) {
        List<DownloadInfo> result = new ArrayList<>();
        if (TextUtils.isEmpty(path)) {
            return result;
        }
        File root = new File(path);
        if (!root.exists()) {
            return result;
        }
        List<File> taskFiles = collectConfFiles(root, new ArrayList<File>());
        result = parseTasks(taskFiles);
        return result;
    }

    /**
     * Keeps the order of the files and drops any file that parses to null. A null or empty input
     * gives an empty list.
     */
    public static List<DownloadInfo> parseTasks(List<File> taskFiles) {
        List<DownloadInfo> dataList = new ArrayList<>();
        if (taskFiles != null && taskFiles.size() > 0) {
            for (int i = 0; i < taskFiles.size(); i++) {
                File taskFile = taskFiles.get(i);
                DownloadInfo item = parseTaskFile(taskFile.getAbsolutePath());
                if (item != null) {
                    dataList.add(item);
                }
            }
        }
        return dataList;
    }

    /**
     * Returns null when the file is not valid JSON or lacks a url or localpath. The name and sizes
     * are read first, and fillTaskInfo may then overwrite the name from the nested node.
     */
    public static DownloadInfo parseTaskFile(String confPath) {
        JSONObject jsonObject = readJsonFile(new File(confPath));
        if (jsonObject == null) {
            return null;
        }
        try {
            DownloadInfo resInfo = new DownloadInfo();
            String url = jsonObject.optString("url");
            resInfo.setDownloadUrl(url);
            if (TextUtils.isEmpty(resInfo.getDownloadUrl())) {
                return null;
            }
            String path = jsonObject.optString("localpath");
            resInfo.setRootDir(path);
            if (TextUtils.isEmpty(resInfo.getRootDir())) {
                return null;
            }

            String name = jsonObject.optString("filename");
            resInfo.setName(name);
            long curSize = jsonObject.optLong("compelete_size");
            resInfo.setCompleteSize(curSize);
            long maxSize = jsonObject.optLong("fileLength");
            resInfo.setTotalSize(maxSize);
            // optLong gives 0 for missing size fields. The status is set to 2 when
            // isDownloadComplete reports true, and to 0 otherwise.
            if (resInfo.isDownloadComplete()) {
                resInfo.setStatus(2);
            } else {
                resInfo.setStatus(0);
            }
            fillTaskInfo(resInfo, jsonObject);
            return resInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the parsed object, or null when the file is missing, unreadable, empty after the
     * quote repair, or not valid JSON.
     */
    public static JSONObject readJsonFile(File file) {
        JSONObject jsonObject = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from available(). For an empty file, read returns 0 rather than
            // -1, so the text is empty and the result stays null.
            int len = in.available();
            byte[] buffer = new byte[len];
            int result = in.read(buffer);
            if (result != -1) {
                String jsonStr = new String(buffer, "UTF-8");
                jsonStr = fixJsonQuotes(jsonStr);
                if (!TextUtils.isEmpty(jsonStr)) {
                    jsonObject = new JSONObject(jsonStr);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException ioE) {
            ioE.printStackTrace();
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
        return jsonObject;
    }

    /**
     * On API 23 and later the root comes from the "primary_storage" preference; on earlier
     * versions it is the external storage directory. A platformType of 1 selects .alphagames, and
     * any other value selects .betagames.
     */
    public static List<DownloadInfo> loadTasks() {
        FwLogger.logTagged("TransferUtils", "APP_PT:" + AppConfig.platformType);
        String rootPath;
        if (Build.VERSION.SDK_INT >= 23) {
            rootPath = PreferenceStore.getPreferences(FWApplication.instance).getString("primary_storage");
        } else {
            rootPath = Environment.getExternalStorageDirectory().getPath();
        }
        String dirPath;
        if (AppConfig.platformType == 1) {
            dirPath = rootPath + "/.alphagames/game/";
        } else {
            dirPath = rootPath + "/.betagames/game/";
        }
        return loadTasksFromDir(dirPath);
    }

    /**
     * Recurses into every subdirectory and appends each file whose name contains ".conf" anywhere,
     * so "a.conf.bak" also matches. Directories whose listFiles returns null are skipped, and the
     * same outList that was passed in is returned.
     */
    public static List<File> collectConfFiles(File path, List<File> outList) {
        File[] files = path.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    collectConfFiles(files[i], outList);
                } else {
                    String fileName = files[i].getName();
                    if (fileName.contains(".conf")) {
                        outList.add(files[i]);
                    }
                }
            }
        }
        return outList;
    }
}
