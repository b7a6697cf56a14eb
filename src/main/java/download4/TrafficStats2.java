/*
 * When Logger2 debug is on, tallies the size of downloads with status 2 that were allowed on
 * mobile data, grouped by directory, and logs a table sorted by size after each update.
 * recordTraffic and addTraffic hold the class lock while updating trafficMap, and printStats runs
 * inside that lock when addTraffic calls it.
 */
package download4;

import com.velreren.baselib.utils.StringCodec;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velreren.video.module.download.exbean.FileDownloadObject;

import app.log3.Logger2;
import flow.FlowUtils;

public class TrafficStats2 {

    public static volatile LinkedHashMap<String, Long> trafficMap = new LinkedHashMap<>();


    /**
     * The key is the path up to and including its last slash, so "/sdcard/a/b.mp4" gives
     * "/sdcard/a/". A path ending in a slash is skipped, and a path with no slash gives the empty
     * key.
     */
    public synchronized static void recordTraffic(FileDownloadObject fileDownloadObject){
        if (!Logger2.isDebug()){
            return;
        }
        if (fileDownloadObject==null){
            return;
        }
        boolean inMobile = fileDownloadObject.isAllowInMobile();
        if (!inMobile){
            return;
        }
        int status = fileDownloadObject.getStatus();
        if (status!= 2){
            return;
        }
        if (fileDownloadObject.getDownloadPath()!=null){
            String key = fileDownloadObject.getDownloadPath();
            int index = key.lastIndexOf("/")+1;
            if (key.length()>index){
                key = key.substring(0,index);
                addTraffic(key,fileDownloadObject.getFileSzie());
            }
        }

    }



    /**
     * The key is the directory prefix from recordTraffic, despite the parameter name. A new key
     * starts at size, and an existing key that holds null is left unchanged.
     */
    public synchronized static void addTraffic(String fileName,long size){
        if (!Logger2.isDebug()){
            return;
        }
        if (trafficMap.containsKey(fileName)){
            Long data = trafficMap.get(fileName);
            if (data!=null){
                Long _size =  data+size;
                trafficMap.put(fileName,_size);
            }

        }else {
            trafficMap.put(fileName,size);
        }
        printStats();
    }

    public static void printStats(){
        Logger2.d("######统计蜂窝流量######");
        List<Map.Entry<String, Long>> list = new ArrayList<>(trafficMap.entrySet());
        // Entries are sorted by descending total; the map itself keeps insertion order.
        Collections.sort(list, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
                return Long.compare(o2.getValue(), o1.getValue());
            }
        });

        // Every entry counts toward the total, but zero or negative entries get no line of their
        // own. For example, 1572864 bytes prints as 1.50M.
        long totalTraffic = 0;
        for (Map.Entry<String, Long> entry : list) {
            totalTraffic+=entry.getValue();
            if (entry.getValue()<1){
                continue;
            }
            float v = (float) entry.getValue()/ 1024f/1024f;
            DecimalFormat df = new DecimalFormat("0.00");
            String result = df.format(v);
            result = result + "M";
            Logger2.log("TrafficStatsCollector",entry.getKey()+","+result);
        }
        Logger2.log("TrafficStatsCollector", StringCodec.formatSize(totalTraffic)+"------------total "+ FlowUtils.getTrafficSummary());
    }
}
