/*
 * Keeps the process-wide list of cloud resource descriptors, refreshes it from the server,
 * downloads the packages, and persists the finished entries. init loads the cached list and sets
 * the initialized flag; the server fetch and the pre-download loop both do nothing until that flag
 * is set. fetchResourceList merges server entries into the list on a worker thread, saves the
 * cache and starts the downloads. Download events come back through onEvent, which records each
 * finished part in the item's download flags and applies theme or action resources once nothing is
 * left to download. The cache is written on idle, on release and after each successful merge, but
 * only while hasPendingCache is set.
 */
package app.lanvino;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.ishow.beans.EffectDetails;
import com.iqiyi.ishow.beans.QYLanviNo;
import com.iqiyi.ishow.core.aroute.QXRouteConfig;
import com.iqiyi.ishow.mobileapi.QXApi;

import app.account2.ServiceConfig;
import app.common.util.FileUtils2;
import app.download4.DownloadListener;
import app.download4.DownloadManager;
import app.download4.DownloadManager2;
import app.download4.DownloadTask;
import app.download4.DownloadUtils;
import app.log10.CacheFacade;
import app.log10.Logger2;
import app.net2.ApiHolder;
import app.notify.ThreadPools;
import app.theme3.SkinManager;
import app.util4.AppUtils;
import effect.EffectInfo;
import outcome.ApiResponse;
import sensor.SensorReporter;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import retrofit2.Call;
import retrofit2.Response;

public class LanviNoManager implements DownloadListener, DownloadManager2.IdleCallback{

    /**
     * A Vector is used so that the worker-thread merge and the lookups from other threads use
     * synchronized element access; entries are matched through indexOf and therefore
     * QYLanviNo.equals.
     */
    public Vector<QYLanviNo> resources;
    public final String cacheKey = "lanviNo";
    /**
     * Marks unsaved changes; saveCache writes only while it is true and clears it once a write
     * attempt completes without an exception.
     */
    public boolean hasPendingCache = false;
    public boolean highPriority = false;
    /**
     * Time of the last successful server fetch, shared across instances; 0 disables the 20-minute
     * throttle in fetchResourceList.
     */
    public static long lastFetchTime = 0;
    /**
     * Time of the last lookup miss, used by findResource to space out the refetches that misses
     * trigger.
     */
    public long lastRequestTime=0;
    /**
     * Set at the end of init and cleared by release; the fetch worker and downloadPendingResources
     * return early while it is false.
     */
    public static boolean initialized=false;

    //内部类单例
    public static class SingletonHolder {
        /**
         * The holder class is loaded on its first use, so the single instance is created only when
         * getInstance is first called.
         */
        public static final LanviNoManager instance = new LanviNoManager();

        public static LanviNoManager getInstance() {
            return instance;
        }
    }
    public LanviNoManager() {

        resources = new Vector<>();

    }
    //获取单例
    public static LanviNoManager getInstance() {

        return SingletonHolder.getInstance();

    }

    /**
     * Builds an effect entry only for a known gift-effect resource; an empty id, an unknown id or
     * any other resource type gives null.
     */
    public static EffectInfo createGiftItem(String resId){
        if (TextUtils.isEmpty(resId)) {
            return null;
        }
        QYLanviNo res = getInstance().findResource(resId);
        if (res == null) {
            return null;
        }
        if(res.isGiftEffect()==false){
            return null;
        }
        EffectInfo info = new EffectInfo();
        info.setName("");
        info.setDescription("");
        info.setSelected(false);
        info.setCount(1);
        info.setResId(resId);
        info.setWebp(res.isWebpRes());
        info.setPriority(res.getPriority());
        info.setPlayNum(res.getPlay_num());
        // The entry is flagged when the resource flag matches either 8 or 6, and noFlip is
        // additionally set only for a match on 6.
        if(DownloadUtils.hasFlag( res.getFlag(),8)||DownloadUtils.hasFlag( res.getFlag(),6)){
            info.setFlagged(true);
            if(DownloadUtils.hasFlag( res.getFlag(),6)){
                info.setNoFlip(true);
            }
        }else{
            info.setFlagged(false);
        }
        // Any nonzero is_shock value turns shock on, not just 1.
        if (res.getIs_shock()!=0)
        {
            info.setShock(true);
        }
        else
        {
            info.setShock(false);
        }
        return info;
    }


    @Override
    public void onEvent(DownloadTask task, int event) {
        int pos = -1;
        if(resources==null){
            return;
        }
        // Every event is passed to the statistics report first; only the three terminal events
        // below change resource state.
        reportDownloadStat(task,event);
        if(event== DownloadUtils.DownloadState.TaskFinished.getValue()||event== DownloadUtils.DownloadState.DownErr.getValue()||event== DownloadUtils.DownloadState.UnzipError.getValue()) {
            // The lookup uses a QYLanviNo that holds only the task id, so matching depends on
            // QYLanviNo.equals.
            QYLanviNo item = new QYLanviNo(task.getId());
           pos = resources.indexOf(item);
            if (pos < 0) {
                return;
            }
            item = resources.elementAt(pos);
            if (item == null) {
                return;
            }
            // A finished task whose own check still reports pending work, an error, or an unzip
            // failure all fall to the else branch, which sets status 8.
            if(event== DownloadUtils.DownloadState.TaskFinished.getValue()&&task.isNeedDownload()==false) {

                // 1: 基础资源任务，2: 声音资源任务
                if (task.getFlags() == 1 && DownloadUtils.hasFlag(item.getDownFlag(), 1)) {
                    // startDownload sets downFlag 1 when queuing the base task and 2 when queuing
                    // the sound task; this branch records completion with 4 or 8, but only for a
                    // part that was actually queued.
                    item.addDownFlag(4);
                    Logger2.logOff(DownloadUtils.TAG,"task id:" + item.getId() + ",基础资源下载完毕，path："+item.getResTargetFile());
                }
                if (task.getFlags() == 2 && DownloadUtils.hasFlag(item.getDownFlag(), 2)) {
                    item.addDownFlag(8);
                    Logger2.logOff(DownloadUtils.TAG,"task id:" + item.getId() + ",声音资源下载完毕，path："+item.getSoundPath());
                }
                // The item counts as complete only after every queued part has reported; for a
                // resource with sound, the first finished task leaves it pending and the second
                // one completes it.
                if (item.isNeedDownload() == false) {//全部下载完毕
                    item.setStatus(4);
                    Logger2.logOff(DownloadUtils.TAG,"task id:" + item.getId() + ",全部下载完毕");
                    hasPendingCache = true;
                    // The list change is marked for caching before the resource is applied, so the
                    // next idle callback persists the completed item.
                    applyResource(item);
                }
            }else{
                item.setStatus(8);
            }

        }

    }

    public final void applyResource(QYLanviNo item){
        if(item==null){
            return;
        }
        // Theme resources go to the skin manager; action resources have their target file read as
        // text and passed to route mapping, and only when that file exists.
        if(item.isThemeRes()){
            SkinManager.getInstance().applyTheme(item);
        }else if(item.isActionRes()){
            String targetFile = item.getResTargetFile();
            if(DownloadUtils.exists2(targetFile)){
                File file = new File(targetFile);
                String str = FileUtils2.readFileText(file);
                QXRouteConfig.initActivityMapping(ServiceConfig.getInstance().getContext(),str);
            }

        }
    }

    public boolean isResourcesEmpty(){
        return resources==null || resources.size()==0;
    }

    public void fetchResourceList(boolean force){
        // An empty list or a forced call resets the timestamp, so the throttle below is skipped.
        if(resources==null||resources.size()==0||force){
            lastFetchTime = 0;
        }
        if(lastFetchTime>0) {
            Date date = new Date();
            long currentTime = date.getTime();
            //20分钟内不请求
            long value = currentTime - lastFetchTime;
            // The window is 1000*60*20 = 1,200,000 ms; for example, a call 10 minutes after the
            // last successful fetch returns here without a request.
            if(value<1000*60*20){
                return;
            }
        }
       ThreadPools.WORK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Call<ApiResponse<EffectDetails>> call = ApiHolder.getInstance().getService(QXApi.class).productEffect("4");
                // The initialized check runs on the worker thread, so a fetch posted before init
                // or after release sends no request.
                if(call==null||initialized==false){
                    return;
                }
                try {
                    Response<ApiResponse<EffectDetails>> response = call.execute();
                    if(response==null||response.isSuccessful()==false)return;
                    if(response.body()==null|| !response.body().isSuccessful()){
                        return;
                    }
                    // The timestamp is updated only after a successful response, so failed
                    // requests do not start the 20-minute throttle.
                    lastFetchTime = new Date().getTime();
                    EffectDetails details = response.body().getData();
                    Map<String,QYLanviNo> list = details.effect_info;

                    if(list!=null&&list.size()>0){
                        QYLanviNo item;
                        int index;
                        for (Map.Entry<String, QYLanviNo> entry : list.entrySet()) {
                            item = entry.getValue();
                            if(item==null|| TextUtils.isEmpty(item.getUrl())){
                                continue;
                            }
                            // The map key becomes the item id, so later equality lookups by id
                            // match this entry.
                            item.setId(entry.getKey());
                            if(resources==null){
                                resources = new Vector<>();
                            }
                           index = resources.indexOf(item);
                            if(index<0){
                                Logger2.logOff(DownloadUtils.TAG,"additem,id:" + item.getId() + ",url:"+item.getUrl()+",flag:"+item.getFlag()+",type:"+item.getFile_type());
                                resources.add(item);
                            }else{
                                QYLanviNo res = resources.elementAt(index);
                                if(res!=null){
                                    // A changed update time deletes the old files before the new
                                    // descriptor replaces the entry, so that entry will need a
                                    // fresh download.
                                    if (res.getUpdateTime()!=item.getUpdateTime()) {
                                        Logger2.logOff(DownloadUtils.TAG,"res updated:"+item.getUrl());
                                        //已经更新,删除之前的资源文件
                                        res.delFile();
                                    }else{
                                        //当前任务不需要更新
                                        item.setDownFlag(res.getDownFlag());
                                        Logger2.logOff(DownloadUtils.TAG,"res is not need update："+item.getId()+"，pos:"+item.getPosition()+",url:"+item.getUrl());
                                    }
                                    // The server copy always replaces the stored entry; when the
                                    // update time is unchanged it keeps the old download flags
                                    // copied above, so completed parts are not fetched again.
                                    resources.set(index,item);
                                }

                            }
                        }
                    }else{
                        return;
                    }
                    // Saving and downloading run only after a non-empty map was merged; an empty
                    // map returns above with the list unchanged.
                    hasPendingCache = true;
                    saveCache();
                    downloadPendingResources();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public void startDownload(QYLanviNo res){
        // A null resource or one that needs nothing is ignored, so repeated calls for complete
        // resources queue no tasks.
        if(res==null||res.isNeedDownload()==false){
            return;
        }
        Logger2.logOff(DownloadUtils.TAG,"开始下载资源："+res.getId());
        // The flags are reset before queuing, which drops any completion marks left by an earlier
        // attempt.
        res.setDownFlag(0);
        res.addDownFlag(1);
        DownloadTask task = new DownloadTask(res.getId(), res.getUrl(),
                res.getPriority(), res.getUpdateTime(),
                res.getType(), 1);
        DownloadManager2.getShared().addTask(task);
        // The sound task is queued only when a sound URL and a sound path exist and the resource
        // reports that sound is needed; it uses type 3 and task flag 2, which onEvent reads back.
        if(!TextUtils.isEmpty(res.getMp3_url())&&(!TextUtils.isEmpty(res.getSoundPath()))&&(res.isNeedDownSound())){
            res.addDownFlag(2);
            DownloadTask task2 = new DownloadTask(res.getId(), res.getMp3_url(),
                    res.getPriority(), res.getUpdateTime(),
                    3, 2);
            DownloadManager2.getShared().addTask(task2);
        }
    }

    public final void downloadPendingResources(){
        if(initialized==false){
            return;
        }
        if( isResourcesEmpty()){
            return;
        }
        QYLanviNo item;
        // The list is read by index while the fetch worker may be replacing entries, and each null
        // element is skipped.
        for (int i = 0; i < resources.size(); i++) {
            item = resources.elementAt(i);
            if(item==null){
                continue;
            }
            // Only entries with flag value 1 are downloaded ahead of time. Others are downloaded
            // on demand through LanviNoLoader.resolveResourcePath.
            if(DownloadUtils.hasFlag(item.getFlag(),1)==false){
                continue;
            }
            if(item.isNeedDownload()){
                startDownload(item);
            }
        }
    }

    public String getBasePath(){
        return null;
    }

    public void init(Context context) {
        // The download root directory, idle callback and listener are set up before the cache is
        // read, so events and idle saves are routed here once downloads start.
        DownloadManager2.getShared().initRootDir(context);
        DownloadManager2.getShared().setIdleCallback(this);
        DownloadManager.getInstance().addListener(this);
        lastFetchTime = 0;
        //读取缓存
        try {
            String json = CacheFacade.getString(context,cacheKey);
            if(!(TextUtils.isEmpty(json))){
                // Any parse failure is swallowed and leaves the current list as it is; the manager
                // is marked initialized either way.
                resources = AppUtils.gson.fromJson( json,new TypeToken<Vector<QYLanviNo>>(){}.getType() );
                Logger2.logOff(DownloadUtils.TAG,"local size:"+resources.size());
            }
        }catch (Exception e){

        }
        initialized = true;

    }

    /**
     * 上报文件下载和解压进度，失败不上报
     */
    public final void reportDownloadStat(DownloadTask task ,int event){
        // High priority reports request type 5, otherwise 3.
        int requestType = highPriority?5 :3;
        if (event== DownloadUtils.DownloadState.UnzipError.getValue()||event== DownloadUtils.DownloadState.DownErr.getValue()) {
            // 下载和解压失败不上报
        } else if(event== DownloadUtils.DownloadState.UnZipSuccess.getValue()||event== DownloadUtils.DownloadState.UnZipStart.getValue()||event== DownloadUtils.DownloadState.DownFinished.getValue()||event== DownloadUtils.DownloadState.Downstart.getValue()) {
            // Source type 1 covers the two download events and 2 the two unzip events; codes are
            // 100 and 101 for download start and finish, 200 and 201 for unzip start and success.
            String sourceType = "1";
            if(event== DownloadUtils.DownloadState.UnZipSuccess.getValue()||event== DownloadUtils.DownloadState.UnZipStart.getValue()){
                sourceType = "2";
            }
            String code=null;
            if(event== DownloadUtils.DownloadState.Downstart.getValue()){//开始下载
                code = "100";
            }else if(event== DownloadUtils.DownloadState.DownFinished.getValue()){
                code = "101";
            }else if(event == DownloadUtils.DownloadState.UnZipStart.getValue()){//开始解压
                code = "200";
            }else if(event== DownloadUtils.DownloadState.UnZipSuccess.getValue()){
                code = "201";
            }
            if(TextUtils.isEmpty(code)!=true) {
                SensorReporter.reportPushFileDownTimes(requestType, sourceType, code);
            }
        }
    }

    @Override
    public void onIdle() {
        // Saving when the download manager goes idle persists the completions gathered since the
        // last write.
        saveCache();
    }

    @Override
    public boolean accepts(DownloadTask task) {
        // Every task is accepted, so this manager sees events for all download tasks, including
        // ones it did not queue.
        return true;
    }

    public void release() {
        DownloadManager2.getShared().release();
        DownloadManager.getInstance().removeListener(this);
        // The cache is saved while the flag and timestamp are still set, then the throttle is
        // reset so the next init fetches again.
        saveCache();
        lastFetchTime = 0;
        initialized = false;
    }
    public void saveCache(){
        // Only entries that need no further download are written; if none qualify nothing is
        // written, the previous cached string stays, and the flag is still cleared.
        if(hasPendingCache==false)return;
        try {
            Vector vector=null;
            if(resources!=null){
                QYLanviNo item=null;
                for (int i = 0; i < resources.size(); i++) {
                    item  = resources.get(i);
                    if(item==null){
                        continue;
                    }
                    if(item.isNeedDownload()==false){
                        if(vector==null){
                            vector = new Vector<>();
                        }
                        vector.add(item);
                    }

                }

            }
            if(vector!=null&&vector.size()>0){
                String json = AppUtils.gson.toJson(vector);
                CacheFacade.putString(ServiceConfig.getInstance().getContext(),cacheKey,json);
            }
            hasPendingCache = false;
            Logger2.logOff(DownloadUtils.TAG,"cacheData");
        }catch (Exception e){
            // A failed write keeps the flag set, so the next idle callback or release tries again.
            hasPendingCache = true ;
        }
    }

    public void deleteThemeFiles(){
        QYLanviNo item ;
        if(resources==null)return;
        // Each item is deleted inside its own try, so one failed deletion does not stop the rest.
        for (int i = 0; i < resources.size(); i++) {
            try {
                item = resources.get(i);
                if(item==null){
                    continue;
                }
                if(item.isThemeRes()){
                    item.delFile();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    public QYLanviNo findThemeResource(){
        if(resources==null)return null;
        QYLanviNo item ;
        for (int i = 0; i < resources.size(); i++) {
             item = resources.get(i);
             if(item==null){
                continue;
             }
             if(item.isThemeRes()){
                 // The first theme entry that is fully downloaded is returned; theme entries still
                 // downloading are skipped.
                 if(item.isNeedDownload()){
                     continue;
                 }else{
                     return item;
                 }
             }

        }
        return null;
    }

    public void setHighPriority(boolean value){
        this.highPriority = value;
    }

    public QYLanviNo findResource(String id){
        if(TextUtils.isEmpty(id)){
            return null;
        }
        // An empty list triggers a forced fetch and returns null at once, since the fetch
        // completes later on a worker thread.
        if(isResourcesEmpty()){
            //主动取一次动态数据
            fetchResourceList(true);
            return null;
        }else{
            //资源列表不为空，先从缓存读取
            int index = resources.indexOf(new QYLanviNo(id));
            long currentTime = System.currentTimeMillis();
            if(index>=0) {
                //找到对应的资源
               return  resources.elementAt(index);
            }else{
                //页面请求时，云配置列表没有找到对应的
                //距上次请求超过1分钟才重新拉取
                if(currentTime-lastRequestTime>60000){
                    fetchResourceList(true);
                }
            }
            lastRequestTime = currentTime;
        }
        return  null;
    }


}
