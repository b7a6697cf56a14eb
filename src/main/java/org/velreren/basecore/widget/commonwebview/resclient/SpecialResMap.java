/*
 * Builds a map from resource keys to file paths for the special resources stored under the
 * singleWeb directory, loading it on a background job. The init method creates the map if none
 * exists yet and resolves singleWeb + separator + resMd5Dir through StorageUtils.getFile. It then
 * starts a job that parses any fnmap.json found directly in that directory and merges its entries.
 * Readers see each merged map only after the job swaps it in.
 */
package org.velreren.basecore.widget.commonwebview.resclient;

import android.content.Context;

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

import storage.StorageUtils;

public class SpecialResMap {
    private static final String TAG = "SpecialResMap";
    private static SpecialResMap instance;
    private static final String SPECIAL_RES_ROOT_DIR = "singleWeb";
    //singleWeb目录中特殊资源的映射表
    private volatile HashMap<String,String> specialResMap;

    private SpecialResMap(){
    }

    public static synchronized SpecialResMap getInstance(){
        if (instance == null){
            instance = new SpecialResMap();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context, String resMd5Dir){
        // Has to run before the job, because initMap copies this map and would fail on a null one;
        // later calls keep the existing entries.
        if (specialResMap == null){
            specialResMap = new HashMap<>();
        }
        //资源的根目录地址
        StringBuilder rootDirPathBuilder = new StringBuilder();
        rootDirPathBuilder.append(SPECIAL_RES_ROOT_DIR)
                .append(File.separator)
                .append(resMd5Dir);
        File lastResDir = StorageUtils.getFile(context,rootDirPathBuilder.toString());
        String lastResDirPath = lastResDir.getAbsolutePath();
        initH5Offline(lastResDirPath);
    }

    /**
     * Looks only at files directly inside the directory and not in subdirectories, and skips
     * everything except fnmap.json. A directory can hold only one file with that name, so at most
     * one parse happens. A missing directory or a failed listing leaves the map unchanged.
     */
    private void initH5Offline(final String specialResPath){
        JobManagerUtils.createJob(new Runnable() {
            @Override
            public void run() {
                File directoryFiles = new File(specialResPath);
                if(!directoryFiles.isDirectory()){
                    return;
                }
                File[] eachFArray = directoryFiles.listFiles();
                if (eachFArray == null){
                    return;
                }
                for (File eachFile : eachFArray){//遍历目录下的文件
                    //如果不是文件或者不是fnmap文件就跳过
                    if(eachFile == null || !eachFile.isFile() ||  !eachFile.getName().equals("fnmap.json")){
                        continue;
                    }
                    parseSingleResMap(eachFile,specialResPath);
                }
            }
        },"initH5Offline");
    }

    /**
     * 解析fnmap文件，添加到总的resMap中
     * @param eachFnmap 解析的fnmap文件
     * @param strPath 当前资源目录的绝对路径
     */
    private void parseSingleResMap(File eachFnmap, String strPath) {
        // A file that disappeared is ignored. Read or parse errors are logged, and the map keeps
        // whatever initMap last published.
        if(!eachFnmap.exists()){
            return;
        }
        InputStream fis = null;
        try {
            fis = new FileInputStream(eachFnmap);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            String json = new String(buffer, "UTF-8");
            JSONObject object = new JSONObject(json);
            initMap(object,strPath);
        } catch (IOException | JSONException e) {
            Logger2.error(TAG, "parseSingleResMap() IOException|JSONException=" + e.getMessage());
        } finally {
            if (fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    Logger2.error(TAG, "parseSingleResMap() IOException=" + e.getMessage());
                }
            }
        }
    }

    /**
     * 添加单个映射表到总映射表
     */
    private synchronized void initMap(JSONObject json, String strPath) throws JSONException{
        // The copy is filled and then swapped in. Readers holding the previous map see no change
        // to it, and synchronized stops two jobs from each starting from the same old map.
        // Existing keys are overwritten. If "files" or a node's "name" is missing, the finally
        // block still publishes the entries added so far before the JSONException is rethrown.
        HashMap<String, String> updated = new HashMap<>(specialResMap);
        try {
            // 获取所有的key
            JSONObject jsonObject = json.getJSONObject("files");
            Iterator<String> keysIter = jsonObject.keys();
            while (keysIter.hasNext()) {
                String key = keysIter.next();
                Logger2.log(TAG, "initMap(): key=" + key);
                JSONObject fileNode = jsonObject.getJSONObject(key);
                StringBuffer sb = new StringBuffer(strPath);
                String fileName = fileNode.getString("name");
                //当前内容的小key为第一层mapKey,整个文件路径为内容,拼接到hashmap
                sb.append("/").append(fileName);
                updated.put(key, sb.toString());
            }
        } finally {
            specialResMap = updated;
        }
        Logger2.log(TAG, "initMap(): SpecialResMap size()=" + updated.size());
    }

    /**
     * Returns a new empty map before the first init. After that it returns the current map; the
     * background job publishes a new map once it has added its entries, so call again to see them.
     */
    public HashMap<String, String> getResMap() {
        // Before init, each call returns a different new empty map, so anything a caller puts in
        // it is not kept.
        return specialResMap == null ? new HashMap<String, String>() : specialResMap;
    }

}
