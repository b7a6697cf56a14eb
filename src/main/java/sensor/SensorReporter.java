/*
 * Sends playback and loading metrics to the sensor API. Each static report method wraps one
 * IQiyiSensorApi call in a SensorTask and hands it to PingbackCache.sendApiTask; the call is made
 * only when that task's execute runs. ReportTimer is a shared singleton holding millisecond
 * timestamps that mark methods set. Its reportPlay, reportBuffer and reportRequest/reportResponse
 * turn those timestamps into durations, pass them to the static senders, then clear what they
 * used. startTimer is meant to come first, since it clears every timestamp.
 */
package sensor;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.iqiyi.ishow.mobileapi.sensor.IQiyiSensorApi;

import java.io.IOException;

import analytics2.SensorTask;
import app.widget.DensityUtils;
import privacy.PingbackCache;

public class SensorReporter {

    public static long now() {
        // Every ReportTimer timestamp comes from here, so each difference between two of them is
        // in milliseconds.
        return System.currentTimeMillis();
    }

    public static class ReportTimer {

        /**
         * Stays "-1" until setSessionId is called; resetTimes does not clear it. reportPlay sends
         * it as the second argument.
         */
        public String sessionId = "-1";
        /**
         * A timestamp of 0 means not yet marked; the report methods check for 0 before sending.
         */
        public long startTime = 0;
        public long readyTime = 0;
        public long firstFrameTime = 0;

        public long bufferStartTime = 0;
        public long bufferEndTime = 0;

        public long seekStartTime = 0;
        public long seekEndTime = 0;

        public long loadStartTime = 0;
        public long loadEndTime = 0;

        public long pauseTime = 0;

        public long playEndTime = 0;
        public long resumeTime = 0;

        public long requestTime = 0;
        public long responseTime = 0;

        public static ReportTimer getInstance() {
            return InstanceHolder.get();
        }


        public static class InstanceHolder {
            /**
             * Created when InstanceHolder is first loaded, which is on the first getInstance call.
             */
            public static final ReportTimer INSTANCE = new ReportTimer();

            public static ReportTimer get() {
                return INSTANCE;
            }
        }

        public ReportTimer() {

        }

        public void startTimer() {
            // Clearing first keeps marks from an earlier playback out of this one's durations.
            resetTimes();
            this.startTime = now();
        }

        /**
         * Clears every timestamp but not sessionId.
         */
        public void resetTimes() {
            this.startTime = 0;
            this.readyTime = 0;
            this.firstFrameTime = 0;

            this.bufferStartTime = 0;
            this.bufferEndTime = 0;

            this.seekStartTime = 0;
            this.seekEndTime = 0;

            this.loadStartTime = 0;
            this.loadEndTime = 0;

            this.pauseTime = 0;
            this.playEndTime = 0;
            this.resumeTime = 0;
            this.requestTime = 0;
            this.responseTime = 0;
        }

        public void resetRequest() {
            // Clears only the request/response pair, so playback marks survive a request report.
            this.requestTime = 0;
            this.responseTime = 0;
        }

        public void markResumeTime() {
            this.resumeTime = now();
        }

        public void markReadyTime() {
            this.readyTime = now();
        }

        public void markFirstFrameTime() {
            this.firstFrameTime = now();
        }

        public void markBufferEndTime() {
            this.bufferEndTime = now();
        }

        public void markPlayEndTime() {
            this.playEndTime = now();
        }

        public void markBufferStartTime() {
            this.bufferStartTime = now();
        }

        public void markSeekEndTime() {
            this.seekEndTime = now();
        }

        public void markSeekStartTime() {
            this.seekStartTime = now();
        }

        public void markLoadEndTime() {
            this.loadEndTime = now();
        }

        public void markLoadStartTime() {
            this.loadStartTime = now();
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }


        public void reportPlay(String contextId, String userId, String roomId, String streamId, long vlength) {
            // If any of the six timestamps is still 0, the bitwise AND is 0 and nothing is sent.
            // Buffer and seek marks are not part of this check.
            if ((this.startTime & this.readyTime & this.firstFrameTime
                    & this.loadStartTime & this.loadEndTime & this.resumeTime) == 0) {
                return;
            }
            // Arguments go by position: contextId, sessionId, then ready−start, firstFrame−ready,
            // the buffer span, the seek span, load end−start, vlength, resume−ready, userId,
            // roomId and streamId. The buffer and seek spans are 0 unless both of their marks are
            // set. For example, start 1000, ready 1300 and firstFrame 1500 give "300" and "200".
            reportPlayprg(contextId, sessionId,
                    Long.toString(this.readyTime - this.startTime),
                    Long.toString(this.firstFrameTime - this.readyTime),
                    Long.toString(this.bufferEndTime != 0 && this.bufferStartTime != 0 ? this.bufferEndTime - this.bufferStartTime : 0),
                    Long.toString(this.seekEndTime != 0 && this.seekStartTime != 0 ? this.seekEndTime - this.seekStartTime : 0),
                    Long.toString(this.loadEndTime - this.loadStartTime),
                    Long.toString(vlength),
                    Long.toString(this.resumeTime - this.readyTime),
                    userId, roomId, streamId);
            // Clears everything after sending, so a second reportPlay sends nothing until all six
            // marks are set again.
            resetTimes();
        }

        public void reportBuffer(String contextId, String userId, String roomId, String streamId) {
            // Without both playEnd and resume, nothing is sent and the timestamps are kept for a
            // later call.
            if (this.playEndTime == 0 || this.resumeTime == 0) {
                // ignore
            } else {
                // pt is 1 when startTime is set. Otherwise it is 2 and p1t stays 0. For example,
                // start 1000, playEnd 4000 and resume 4500 give p1t 3000, p2t 500 and pt 1.
                int pt = 1;
                long p1t = 0;
                long p2t = this.resumeTime - this.playEndTime;
                if (this.startTime == 0) {
                    pt = 2;
                } else {
                    p1t = this.playEndTime - this.startTime;
                }
                // By position, p1t goes in as first_frame_time, p2t as play_time, roomId as
                // requestId, pt as ifFirst and streamId as competitionId.
                reportShortVideoPlay(contextId, userId, p1t, p2t, roomId, pt, streamId);
                resetTimes();
            }
        }

        public void reportRequest(String contextId, String userId, String roomId, String streamId) {
            // Records the request time and sends a waiting event right away with cost 0 and type
            // 3.
            this.requestTime = now();
            reportShortVideoOnWaiting(contextId, userId, 0, roomId, 3, streamId);
        }


        public void reportResponse(String contextId, String userId, String roomId, String streamId) {
            // With no pending request (never made, or already answered), nothing is sent, so a
            // duplicate response is not reported twice.
            if (this.requestTime == 0) {
                return;
            }
            this.responseTime = now();
            // Cost is the elapsed time cast to int; a request at 2000 and a response at 2350 send
            // 350 with type 4. resetRequest then clears the pair.
            reportShortVideoOnWaiting(contextId, userId, (int) (this.responseTime - this.requestTime), roomId, 4, streamId);
            resetRequest();

        }
    }


    public static void reportPlayprg(final String pid, final String userId, final String roomId, final String streamId,
                                     final String pullUrl, final String cdnType, final String playStartTime, final String playSplash,
                                     final String pushQueueTime, final String requestId, final String requestTime, final String competitionId) {

        // The API call is built and its execute() run inside the task's execute, so IOException
        // and Gson exceptions go to whatever runs the task, not to the caller here.
        PingbackCache.INSTANCE.sendApiTask(new SensorTask() {

            @Override
            public void execute(IQiyiSensorApi sensorApi) throws IOException, JsonSyntaxException, JsonIOException {


                sensorApi.playprg(pid, userId, roomId, streamId, pullUrl, cdnType, playStartTime, playSplash, pushQueueTime, requestId, requestTime, competitionId).execute();
            }
        });
    }

    /**
     * 进房推首次起播
     */

    public static void reportPushPlaySuccess(final String contextId, final String userId, final String streamId, final String roomId, final String pullUrl, String requestTime) {

        // The last parameter is not declared final but is never reassigned, so it is effectively
        // final and the anonymous task can capture it.
        PingbackCache.INSTANCE.sendApiTask(new SensorTask() {

            @Override
            public void execute(IQiyiSensorApi sensorApi) throws IOException, JsonSyntaxException, JsonIOException {

                // roomId is also sent as the last argument
                sensorApi.pushPlaySuccess(contextId, userId, streamId, roomId, pullUrl, requestTime, roomId).execute();
            }
        });


    }

    public static void reportPlaytime(final String pid, final String userId, final String roomId, final String streamId,
                                      final String pullUrl, final String cdnType, final String playStartTime, final String playSplash, final String requestId, final String requestTime, final String competitionId) {
        // Same shape as reportPlayprg but without pushQueueTime; all eleven values are forwarded
        // in order.
        PingbackCache.INSTANCE.sendApiTask(new SensorTask() {

            @Override
            public void execute(IQiyiSensorApi sensorApi) throws IOException, JsonSyntaxException, JsonIOException {

                sensorApi.playtime(pid, userId, roomId, streamId, pullUrl, cdnType, playStartTime, playSplash, requestId, requestTime, competitionId).execute();
            }
        });
    }
    public static void reportVallarex(final String roomId, final String userId,final String repairUserId,final String callUserId){

        PingbackCache.INSTANCE.sendApiTask(new SensorTask() {
            @Override
            public void execute(IQiyiSensorApi sensorApi) throws IOException, JsonSyntaxException, JsonIOException {
                // The four ids are forwarded unchanged and in the same order.
                sensorApi.vallarex(roomId,userId,repairUserId,callUserId).execute();
            }
        });
    }

    public static void reportSmallVideo(final int act, final int dataType, final String requestId){

        PingbackCache.INSTANCE.sendApiTask(new SensorTask() {
            @Override
            public void execute(IQiyiSensorApi sensorApi) throws IOException, JsonSyntaxException, JsonIOException {
                // Network type is read when the task executes, not when reportSmallVideo is
                // called.
                sensorApi.smallVideo(DensityUtils.getNetworkType(),act,dataType,requestId).execute();
            }
        });
    }

    public static void reportPushFileDownTimes(final int sec,final String contextId, final String requestId){
        PingbackCache.INSTANCE.sendApiTask(new SensorTask() {
            @Override
            public void execute(IQiyiSensorApi sensorApi) throws IOException, JsonSyntaxException, JsonIOException {
                // Here too the network type is taken at execution time and sent after the two ids.
                sensorApi.pushFileDownTimes(sec,contextId,requestId,DensityUtils.getNetworkType()).execute();
            }
        });
    }
    public static void reportEffectPlayer(final String roomId, final String requestId){
        PingbackCache.INSTANCE.sendApiTask(new SensorTask() {
            @Override
            public void execute(IQiyiSensorApi sensorApi) throws IOException, JsonSyntaxException, JsonIOException {
                // Network type is added as the last argument at execution time.
                sensorApi.effectPlayer(roomId,requestId, DensityUtils.getNetworkType()).execute();
            }
        });
    }

    public static void reportWebloadError(final String h5_url, final String time_cost, final String error_code) {
        PingbackCache.INSTANCE.sendApiTask(new SensorTask() {
            @Override
            public void execute(IQiyiSensorApi sensorApi) throws IOException, JsonSyntaxException, JsonIOException {
                // All three values are passed as strings, so the caller formats time_cost and
                // error_code.
                sensorApi.webloadError(h5_url, time_cost, error_code).execute();
            }
        });
    }

    public static void reportShortVideoPlay(final String anchorqiyiId,
                                            final String longId,
                                            final long first_frame_time,
                                            final long play_time,
                                            final String requestId,
                                            final int ifFirst,
                                            final String competitionId
    ) {
        // ReportTimer.reportBuffer calls this with its computed durations and the pt flag as
        // ifFirst.
        PingbackCache.INSTANCE.sendApiTask(new SensorTask() {
            @Override
            public void execute(IQiyiSensorApi sensorApi) throws IOException, JsonSyntaxException, JsonIOException {
                sensorApi.shortVideoPlay(anchorqiyiId,
                        longId,
                        first_frame_time,
                        play_time,
                        requestId,
                        ifFirst,
                        competitionId).execute();
            }
        });
    }


    public static void reportShortVideoOnWaiting(final String anchorqiyiId, final String longId, final int waitcost, final String requestId, final int type, final String competitionId) {
        PingbackCache.INSTANCE.sendApiTask(new SensorTask() {
            @Override
            public void execute(IQiyiSensorApi sensorApi) throws IOException, JsonSyntaxException, JsonIOException {
                // ReportTimer sends type 3 with cost 0 when a request starts, and type 4 with the
                // measured cost when the response arrives.
                sensorApi.shortVideoOnWaiting(anchorqiyiId, longId, waitcost, requestId, type, competitionId).execute();
            }
        });
    }
}
