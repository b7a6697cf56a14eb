/*
 * Builds a map from resource keys to file paths for an offline H5 package, loading it on a
 * background job. The singleton's constructor creates the map, and init starts a job that looks
 * under the given root for a subdirectory named exactly md5Id. Inside it, the job parses
 * fnmap.json and merges its entries into the map. Readers see the old map until the job finishes,
 * then a new map that holds the merged entries.
 */
package org.velreren.basecore.widget.commonwebview.resclient;

import com.velreren.baselib.utils.StringCodec;

import app.log3.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class ResMap {
    private static String TAG = "ResMap";
    private static ResMap instance;
    /**
     * Replaced as a whole rather than changed in place; volatile makes each new map visible to
     * readers on other threads once it is assigned.
     */
    private volatile HashMap<String, String> resMap;

    private ResMap() {
        if (resMap == null) {
            resMap = new HashMap<>();
        }
    }

    public static synchronized ResMap getInstance() {
        if (instance == null) {
            instance = new ResMap();
        }
        return instance;
    }

    /**
     * Empty arguments return at once with no job. The job stops at the first subdirectory whose
     * name matches md5Id and uses only its first fnmap.json. If there is no such directory or
     * file, the map is left as it was.
     */
    private void initH5Offline(final String root, final String md5Id) {
        if (StringCodec.isEmpty(root) || StringCodec.isEmpty(md5Id)) {
            return;
        }
        JobManagerUtils.createJob(new Runnable() {
            @Override
            public void run() {
                File directoryFiles = new File(root);
                if (directoryFiles.isDirectory()) {
                    File[] fileArray = directoryFiles.listFiles();
                    if (fileArray == null) {
                        return;
                    }
                    for (File subDir : fileArray) {
                        if (subDir.isDirectory()) {
                            if (subDir.getName().equals(md5Id)) {
                                File[] eachArray = subDir.listFiles();
                                if (eachArray == null) {
                                    return;
                                }
                                for (File eachArr : eachArray) {
                                    if (eachArr != null && eachArr.getName().equals("fnmap.json")) {
                                        // Root R and md5 M give the prefix R + File.separator + M,
                                        // to which initMap adds "/" and each file name.
                                        String path = root + File.separator + subDir.getName();
                                        parseSingleResMap(eachArr, path);
                                        return;
                                    }
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }, "initH5Offline");
    }

    /**
     * Copies the current map, adds every key under "files" as prefix + "/" + its name, then swaps
     * the copy in. Keys that already exist are overwritten, so a later package wins. Synchronized
     * stops two jobs from each copying the same old map and losing one another's entries. Because
     * the swap sits in finally, a missing "files" or "name" still publishes the entries added
     * before the JSONException, which is then rethrown.
     */
    private synchronized void initMap(JSONObject json, String strPath) throws JSONException {
        HashMap<String, String> updated = new HashMap<>(resMap);
        try {
            // 获取所有的key
            JSONObject jsonObject = json.getJSONObject("files");
            Iterator<String> keysIter = jsonObject.keys();
            while (keysIter.hasNext()) {
                String key = keysIter.next();
                JSONObject fileNode = jsonObject.getJSONObject(key);
                StringBuffer sb = new StringBuffer(strPath);
                String fileName = fileNode.getString("name");
                sb.append("/").append(fileName);
                updated.put(key, sb.toString());
            }
        } finally {
            resMap = updated;
        }
        Logger2.debug(TAG, "initMap(): resMap.size() ---- > " + updated.size());
    }

    /**
     * A missing file is ignored. Read or parse errors are logged and leave the map as initMap last
     * published it.
     */
    private void parseSingleResMap(File eachFnmap, String strPath) {
        if (!eachFnmap.exists()) {
            return;
        }
        InputStream fis = null;
        try {
            fis = new FileInputStream(eachFnmap);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            String json = new String(buffer, "UTF-8");
            JSONObject object = new JSONObject(json);
            initMap(object, strPath);
        } catch (IOException | JSONException e) {
            Logger2.error(TAG, "parseSingleResMap() IOException|JSONException=" + e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Logger2.error(TAG, "parseSingleResMap() IOException=" + e.getMessage());
                }
            }
        }
    }

    /**
     * Returns the current map; the background job publishes a new map once it has added its
     * entries, so call again to see them. The returned map is not changed afterwards. It is never
     * null, because the constructor creates it.
     */
    public HashMap<String, String> getResMap() {
        return resMap == null ? new HashMap<String, String>() : resMap;
    }

    /**
     * Returns before the job has run, so getResMap can still lack these entries right after this
     * call.
     */
    public void init(String root, String md5Id) {
        initH5Offline(root, md5Id);
    }
}
