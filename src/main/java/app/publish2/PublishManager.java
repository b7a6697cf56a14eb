package app.publish2;

import app.draft2.DraftStore;
import app.log3.Logger2;
import app.publish.task.VideoUploadInfo;
import app.stats2.MusesStats;
import business.ThreadPool;
import business.UploadConfigFillKt;
import com.iqiyi.muses.statistics.data.ResType;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import kotlin.jvm.functions.Function0;
import muses.MusesResPingbackData;
import muses.upload.MusesUploadManager;
import org.json.JSONObject;
import publish.PublishApi;

public class PublishManager {
    public static PublishManager instance;

    public static final PublishApi apiClient = new PublishApi(new Function0<String>() {
        @Override
        public String invoke() {
            return PublishConfigStore.Companion.provideApiParam();
        }
    });

    public static synchronized PublishManager getInstance() {
        if (instance == null) {
            instance = new PublishManager();
        }
        return instance;
    }

    public void checkRiskDefault(final VideoUploadInfo videoInfo, RiskCheckCallback riskCallback) {
        this.checkRisk(videoInfo, 0, riskCallback);
    }

    public void checkRisk(final VideoUploadInfo videoInfo, int type, final RiskCheckCallback riskCallback) {
        log("checkRisk: " + videoInfo.videoPath);
        UploadConfigFillKt.fillBusinessType(videoInfo);
        apiClient.checkPublishRisk(type, videoInfo, new PublishApi.PublishCallback() {
            @Override
            public void onError(Throwable th) {
                log("checkRisk.onErrorResponse: " + th);
                reportFailure(null, th.getMessage());
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                log("checkRisk.onResponse: " + jsonObject);
                JSONObject data = jsonObject.optJSONObject("data");
                if ("".equals(jsonObject.optString("code")) && data != null) {
                    reportSuccess(data);
                } else {
                    reportFailure(jsonObject, "publishVideo failed: " + jsonObject.optString("code") + ", " + jsonObject.optString("msg"));
                }
                PublishConfigStore.logUploadResult(videoInfo, jsonObject);
            }

            private void reportSuccess(JSONObject data) {
                String serverResult = data.optString("checkResult");
                String reason = data.optString("reason");
                PublishManager.RiskCheckResult checkResult;
                try {
                    checkResult = PublishManager.RiskCheckResult.valueOf(serverResult);
                } catch (Throwable t) {
                    t.printStackTrace();
                    checkResult = PublishManager.RiskCheckResult.REQUEST_FAILED;
                }
                if (riskCallback != null) {
                    riskCallback.onRiskResult(checkResult, reason);
                }
            }

            private void reportFailure(JSONObject jsonObject, String errorText) {
                if (riskCallback != null) {
                    if (jsonObject != null) {
                        errorText = jsonObject.toString();
                    }
                    riskCallback.onRiskResult(PublishManager.RiskCheckResult.REQUEST_FAILED, errorText);
                }
            }
        });
    }

    public String startUpload(boolean enable4G, VideoUploadInfo videoInfo, String token, String ticket, TaskCallback taskCallback) {
        return MusesUploadManager.INSTANCE.prepareAndUpload(enable4G, apiClient, videoInfo, token, ticket, taskCallback);
    }


    public void publish(final VideoUploadInfo videoInfo, final PublishResultCallback callback) {
        log("publish: " + videoInfo.videoPath);
        final long startTime = System.currentTimeMillis();
        UploadConfigFillKt.fillBusinessType(videoInfo);
        final String templateId = videoInfo.templateId == null ? "" : videoInfo.templateId.toString();
        apiClient.publish(videoInfo, new PublishResponseHandler(this, startTime, templateId, videoInfo, callback));
    }

    private class PublishResponseHandler implements PublishApi.PublishCallback {
        PublishManager publishManager;
        long startTime;
        String templateId;
        VideoUploadInfo videoInfo;
        PublishResultCallback callback;

        PublishResponseHandler(PublishManager self, long j, String str, VideoUploadInfo videoUploadInfo, PublishResultCallback callback2) {
            this.publishManager = self;
            this.startTime = j;
            this.templateId = str;
            this.videoInfo = videoUploadInfo;
            this.callback = callback2;
        }

        public void onError(Throwable th) {
            PublishManager.this.log("publish.onErrorResponse: " + th);
            reportFailure(null, th.getMessage());
        }

        public void onSuccess(JSONObject jSONObject) {
            PublishManager.this.log("publish.onResponse: " + jSONObject);
            JSONObject data = jSONObject.optJSONObject("data");
            if ("".equals(jSONObject.opt("code")) && data != null) {
                reportSuccess(jSONObject);
            } else {
                reportFailure(jSONObject, "publishVideo failed: " + jSONObject.optString("code") + ", " + jSONObject.optString("msg"));
            }
        }

        private void reportFailure(JSONObject jSONObject, String errorText) {
            String result;
            if (jSONObject != null) {
                result = jSONObject.optString("code");
            } else {
                result = "0";
            }
            long duration = System.currentTimeMillis() - this.startTime;
            MusesStats.INSTANCE.getServiceStats().sendServiceResult(false, this.templateId, this.videoInfo.businessType, duration, result, errorText);
            if (this.callback != null) {
                this.callback.onFailure(jSONObject, errorText);
            }
        }

        private void reportSuccess(JSONObject jsonObject) {
            long duration = System.currentTimeMillis() - this.startTime;
            MusesStats.INSTANCE.getServiceStats().sendServiceResult(true, this.templateId, this.videoInfo.businessType, duration, "0", "");

            ThreadPool.INSTANCE.execute(new PublishSuccessTask(this));
            if (this.callback != null) {
                this.callback.onSuccess(jsonObject);
            }
        }

        class PublishSuccessTask implements Runnable {
            PublishResponseHandler handler;

            PublishSuccessTask(PublishResponseHandler publishResponseHandler) {
                this.handler = publishResponseHandler;
            }

            public void run() {
                PublishManager.this.reportResources(this.handler.videoInfo, this.handler.callback);
                DraftStore.Companion.onDraftPublished(this.handler.videoInfo.draftId);
            }
        }
    }

    public final void reportResources(VideoUploadInfo videoUploadInfo, PublishResultCallback publishCallback) {
        boolean isFilterReported = false;
        if (publishCallback != null) {
            EnumMap<ResType, List<MusesResPingbackData>> resources = publishCallback.getResources(videoUploadInfo.draftId);
            if (resources != null) {
                for (Map.Entry<ResType, List<MusesResPingbackData>> entry : resources.entrySet()) {
                    List<MusesResPingbackData> list = entry.getValue();
                    for (int i = 0; i < list.size(); i++) {
                        MusesResPingbackData pair = list.get(i);
                        MusesStats.INSTANCE.getResourceStats().reportPublish(entry.getKey(), pair.getResPath(), pair.getResId(), null);
                        if (entry.getKey() == ResType.FILTER && pair.getResId().equals(videoUploadInfo.filterId)) {
                            isFilterReported = true;
                        }
                    }
                }
            }
        }

        if (!isFilterReported) {
            MusesStats.INSTANCE.getResourceStats().reportPublish(ResType.FILTER, "", videoUploadInfo.filterId, null);
        }
        // CAMERA_ITEM
        MusesStats.INSTANCE.getResourceStats().reportPublish(ResType.CAMERA_ITEM, "", videoUploadInfo.stickerId, null);
        // TEMPLATE
        if (videoUploadInfo.templateId != null) {
            MusesStats.INSTANCE.getResourceStats().reportPublish(ResType.TEMPLATE, "", videoUploadInfo.templateId.toString(), null);
        }
    }

    public static void reportRiskResponse(PublishConfig config) {
        PublishConfigStore.updateConfig(config);
    }

    public final void log(String str) {
        Logger2.log("MusesPublishManager", str);
    }

    public static class PublishInfo {
        public String status;
        public String title;
        public String description;
        public String tags;
        public String videoId;
        public String category;
        public String coverUrl;
        public int width;
        public int height;
        public long duration;
        public String token;
        public String uploadId;
        public String location;
        public boolean checked;
        public String errorMessage;
    }

    public enum RiskCheckResult {
        // 放行
        PASS("PASS"),
        // 待鉴别
        NEED_RECOGNITION("NEED_RECOGNITION"),
        // 触发违禁词
        TRIGGER_ILLEGAL_WORD("TRIGGER_ILLEGAL_WORD"),
        // 账号属于全局封禁
        GLOBAL_FORBIDDEN("GLOBAL_FORBIDDEN"),
        // 触发风控
        TRIGGER_WIND_CONTROL("TRIGGER_WIND_CONTROL"),
        // 触发反作弊
        TRIGGER_ANTI_SPAN("TRIGGER_ANTI_SPAN"),
        //限制投稿
        LIMITED_UPLOAD("LIMITED_UPLOAD"),
        //账号A档封禁
        GLOBAL_FORBIDDANCE("GLOBAL_FORBIDDANCE"),
        //账号业务封禁
        BUSINESS_PROHIBITED("BUSINESS_PROHIBITED"),
        //创作限制发布标示
        LIMITED_PUBLISH("LIMITED_PUBLISH"),
        // 请求失败
        REQUEST_FAILED(""),

        @Deprecated()
        LOW_CREDIT_SCORE("LOW_CREDIT_SCORE");

        public final String code;

        RiskCheckResult(String code) {
            this.code = code;
        }
    }

    public enum TokenType {
        AccessToken,
        Upload
    }

    public interface PublishResultCallback {
        void onSuccess(JSONObject jSONObject);

        void onFailure(JSONObject jSONObject, String str);

        EnumMap<ResType, List<MusesResPingbackData>> getResources(long draftId);
    }


    public interface RiskCheckCallback {
        void onRiskResult(RiskCheckResult result, String str);

    }

    public interface TaskCallback {
        void onInfo(PublishInfo publishInfo);

        void onProgress(int i);

        void onUploadError(TokenType tokenType, int i, String str);

        void onComplete(String videoId, String coverId);
    }
}
