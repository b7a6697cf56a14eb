/*
 * Drives a native edit engine proxy for one editing session. initEditEngine builds media info from
 * the project config, optionally creates a draft holder, and registers error, preview and script
 * callbacks on the lazily created engine. Playback, seeking, frame capture, draft save and load,
 * and encoding then go through getEngine(), while clip edits have their timing resolved and are
 * pushed as commands onto the navigation history alongside the draft editor. Preview state changes
 * start or stop a main-thread ProgressTicker that reports positions to the shared
 * ExportProgressCallback, which release() clears after stopping and uninitializing the engine.
 */
package app.editor;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.iqiyi.muses.statistics.data.ResType;
import com.iqiyi.nle_editengine.editengine.EditEngine_Enum;
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct;

import app.stats2.MusesStats;

import model2.Segment;
import model2.Track;

import app.media.EditEngineUtil;
import app.media.LogHelper;
import app.log3.Logger2;
import app.util7.ThreadUtils2;

import app.muses2.EditLogManager;
import app.muses2.EditLogger;
import app.muses2.FileRefCounter;

import app.imageeffect.BaseEffect;
import app.imageeffect.EditorInitParam;
import app.imageeffect.ImageExt;
import app.imageeffect.MediaClip;
import app.imageeffect.MuseMediaInfo;
import app.imageeffect.ProjectConfig;
import imageeffect.ScreenBounds;
import app.imageeffect.SpeedInfo;

import app.draft2.MusesDraftEntity;
import app.draft2.DraftManager;
import app.draft2.DraftStore;

import app.elvavan.NleProxy;
import app.editor2.DraftEditor;
import app.editor2.ResEditDataController;
import app.history.NavigationHistory;
import app.nle.convert.FrameConverter;
import app.nle.convert.TimelineConverter;
import app.publish.command.ClipInsertCommand;
import app.playback.command.SeekCommand;
import editor.EffectCommand;
import timeline.SegmentMediator;
import muses.MusesResPingbackData;
import tv.BubbleController;
import engine.EngineCallback;
import engine.LuaUserCallback;
import engine.NleErrorCallback;
import callback.CaptureCallback;
import callback.EditLifecycleListener;
import app.export.EncodeListener;
import app.export.ExportProgressCallback;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * Also receives activity pause and resume through EditLifecycleListener, where a pause can save
 * the draft when saveOnExit is set.
 */
public class EditController implements Releasable, EditLifecycleListener {
    private static final String PARAM_EMPTY = "";
    public static final String TAG = "con";
    public EditEngine_Struct.MediaInfo mediaInfo;
    public NavigationHistory navigationHistory;
    public DraftEditor draftEditor;
    public ExportProgressCallback callback;
    /**
     * Volatile so the double-checked creation in getEngine hands a fully built proxy to other
     * threads.
     */
    public volatile NleProxy engine;
    public ProgressTicker progressTicker;
    /**
     * Set on the first start() where hardware decode is supported, so the engine is told to enable
     * it only once per controller.
     */
    public boolean started = false;
    public int mode = 1;
    public volatile boolean saveOnExit = false;
    public boolean hasAudio = true;
    public boolean principle = true;
    public boolean lowLatency = false;
    public String sessionTag;
    public MuseMediaInfo projectConfig;
    /**
     * Stays -1 unless initEditEngine creates a draft holder; exportVideo saves and exports the
     * draft under this id.
     */
    public long draftId = -1;
    public long pendingDraftId = -1;
    /**
     * When non-null, this replaces getDuration() as the final position the ticker reports when
     * playback completes.
     */
    public Integer seekPosition = null;
    /**
     * Delay in milliseconds between position reports while the ticker is active, passed to
     * postDelayed.
     */
    public int refreshInterval = 50;
    /**
     * Set by stopOutputVideo and cleared before each encode, so the export end report can tell a
     * user stop (code -1000) from an engine error.
     */
    public boolean outputStopped = false;
    /**
     * Holds the last code from the engine error callback; it becomes the reported failure code
     * when an encode fails without a user stop.
     */
    public int lastErrorCode = 0;
    public DraftManager draftHolder = null;

    /**
     * Maps engine preview states onto the position ticker and the UI callback.
     */
    public final BubbleController previewerListener = new BubbleController() {
        @Override
        public void OnWaiting(boolean waiting) {
            app.log3.Logger2.debug(TAG, "Previewer: OnWaiting called, waiting=" + waiting);
        }

        @Override
        public void OnStateChanged(final EditEngine_Enum.PreviewerState state) {
            // Playing starts periodic position reports. Every other state stops them, and only
            // Complete also posts one final position.
            if (state == EditEngine_Enum.PreviewerState.PreviewerState_Playing) {
                startProgressTicker();
            } else {
                boolean completed = state == EditEngine_Enum.PreviewerState.PreviewerState_Complete;
                stopProgressTicker(completed);
            }
            // The callback field is read inside the posted task, so if release() nulls it before
            // the task runs, nothing is reported.
            ThreadUtils2.post(new Runnable() {
                @Override
                public void run() {
                    ExportProgressCallback listener = callback;
                    if (listener == null) return;
                    int playerState = EditEngineUtil.toPlayerStateCode(state);
                    app.log3.Logger2.info(TAG, "Previewer: OnStateChanged called, state=" + playerState);
                    listener.onStateChanged(playerState);
                }
            });
        }
    };

    /**
     * Script events are only logged; empty event data returns early.
     */
    public final LuaUserCallback luaListener = new LuaUserCallback() {
        @Override
        public void onEvent(int effectId, String eventData) {
            logDebug("LuaUserCallback OnEvent, effectId " + effectId + " eventData " + eventData);
            if (TextUtils.isEmpty(eventData)) return;
        }
    };

    /**
     * Created on first use and kept for the controller's life; clearEngine(true) empties it but
     * keeps the same instance.
     */
    public final NavigationHistory getNavigationHistory() {
        if (navigationHistory == null) {
            navigationHistory = new NavigationHistory(this);
        }
        return navigationHistory;
    }

    /**
     * Built once from the mode, principle, lowLatency and hasAudio values current at the first
     * call, so later changes to those fields do not reach an existing editor. clearEngine(true)
     * drops it so the next call rebuilds it.
     */
    public DraftEditor getDraftEditor() {
        if (draftEditor == null) {
            draftEditor = new DraftEditor(mode, principle, lowLatency, hasAudio);
        }
        return draftEditor;
    }

    /**
     * Wraps an EncodeListener for one encode run and forwards every event. When reportStats is
     * true it also reports start and end to the load stats. A null listener yields a null
     * callback, so the engine gets no listener.
     */
    public final EngineCallback createExportListener(final boolean reportStats,
                                                     final String outputFile,
                                                     final int src,
                                                     final String templateId,
                                                     final EncodeListener listener) {
        if (listener == null) return null;
        // Start time is taken when the wrapper is built, just before startEncode, so the reported
        // duration covers the whole encode.
        final long t = System.currentTimeMillis();
        return new EngineCallback() {
            @Override
            public void OnStart() {
                listener.onStart();
                logDebug("OnStart, src: " + src + ", templateId: " + templateId);
                if (reportStats) {
                    MusesStats.INSTANCE.getLoadStats().reportExportStart(outputFile, src, templateId);
                }
            }

            @Override
            public void onProgress(int progress) {
                listener.onProgress(progress);
            }

            @Override
            public void onEnd(boolean success) {
                listener.onEnd(success);
                // The engine log is exported on every end, whether or not stats are reported.
                final String fileName = EditLogManager.instance.nleOutputLogName();
                EditLogManager.instance.exportNleLog(fileName);
                logDebug("OnEnd, src: " + src + ", templateId: " + templateId + " success " + success);
                if (reportStats) {
                    final long d = System.currentTimeMillis() - t;
                    // The code is 0 on success, -1000 if stopOutputVideo ran, otherwise the last
                    // engine error. For example, engine error 5 followed by a failed end with no
                    // stop reports 5.
                    int code = success ?
                            0 : (outputStopped ?
                            -1000 : lastErrorCode);
                    MusesStats.INSTANCE.getLoadStats().reportExportEnd(
                            outputFile, d, success, src, templateId,
                            code, fileName);
                }
            }
        };
    }

    /**
     * Double-checked locking on this controller, so concurrent first calls share one proxy.
     */
    @Deprecated
    public NleProxy getEngine() {
        if (engine == null) {
            synchronized (this) {
                if (engine == null) {
                    engine = new NleProxy();
                }
            }
        }
        return engine;
    }

    /**
     * Must run before exports or draft calls that read mediaInfo or projectConfig. A missing
     * config falls back to 720x1080. A config without a video size returns early, which leaves the
     * engine uninitialized and registers no callbacks.
     */
    public void initEditEngine(String businessName, EditorInitParam params, ExportProgressCallback callback) {
        // Log sessions are keyed by this instance's hash code; release() ends the log under the
        // same key.
        EditLogger.instance.beginLog(String.valueOf(this.hashCode()));
        sessionTag = params.getBusinessType();
        projectConfig = params.getMuseMediaInfo();
        if (projectConfig == null) {
            projectConfig = new MuseMediaInfo(new MuseMediaInfo.VideoSize(720, 1080));
        }
        if (projectConfig.videoSize == null) {
            return;
        }
        mediaInfo = buildMediaInfo(projectConfig);
        EditEngine_Struct.PingbackInfo pingbackInfo = new EditEngine_Struct.PingbackInfo();
        pingbackInfo.UseInBusiness = businessName;
        // principle is assigned before the first getDraftEditor() call below, so a newly built
        // draft editor receives it.
        principle = params.isPrincipalEditor();
        getDraftEditor().setCanvasSize(mediaInfo.Video_Info.Width, mediaInfo.Video_Info.Height);
        // Without drafts enabled, draftHolder stays null and draftId stays -1, so saveDraft only
        // logs an error.
        if (params.isEnableDraft()) {
            DraftManager draftHolder = DraftManager.factory.create(
                    params.getBusinessType(), params.getEditDataType(), getDraftEditor()
            );
            this.draftHolder = draftHolder;
            this.draftId = draftHolder.getDraftId();
        }
        this.callback = callback;
        // The error callback records the code for export reporting, sends it to the error stats,
        // and forwards it to the UI callback if one is still set.
        getEngine().initialize(mediaInfo, pingbackInfo, new NleErrorCallback() {
            @Override
            public void onError(int code, String description) {
                lastErrorCode = code;
                Logger2.error(TAG, MessageFormat.format("NLE ERROR: ({0}) {1}", Integer.valueOf(code), description));
                MusesStats.INSTANCE.getErrorStats().reportError(code, description);
                if (EditController.this.callback != null) {
                    EditController.this.callback.onError(code, description);
                }
            }
        });
        getEngine().setPreviewListener(previewerListener);
        getEngine().setLuaUserCallback(luaListener);
        logDebug("initEditEngine, principle: " + this.principle
                + " enableDraft: " + params.isEnableDraft()
                + " videoSize: " + projectConfig.videoSize.width + "," + projectConfig.videoSize.height
                + " bitrate:" + projectConfig.bitrate
                + " frameRate: " + projectConfig.frameRate
        );
    }

    /**
     * An empty stored path returns silently, so the listener is never called.
     */
    public void loadDraftById(final long draftId, EncodeListener listener) {
        app.log3.Logger2.info(TAG, "loadDraftById, draftId: " + draftId);
        String path = DraftStore.instance.getDraftPath(draftId);
        if (TextUtils.isEmpty(path)) return;
        NleProxy engine = getEngine();
        engine.loadDraft(path, createSaveListener(listener));
    }

    /**
     * Audio and video info objects are always created; with a null config they keep their
     * defaults. scaleMode is used as an index into PictureScaleMode, so a value outside the enum's
     * range throws ArrayIndexOutOfBoundsException.
     */
    public final EditEngine_Struct.MediaInfo buildMediaInfo(MuseMediaInfo config) {
        EditEngine_Struct.MediaInfo mediaInfo = new EditEngine_Struct.MediaInfo();
        mediaInfo.Audio_Info = new EditEngine_Struct.AudioInfo();
        EditEngine_Struct.VideoInfo videoInfo = new EditEngine_Struct.VideoInfo();
        mediaInfo.Video_Info = videoInfo;
        if (config != null) {
            mediaInfo.Audio_Info.Channels = config.audioChannel;
            videoInfo.Width = config.videoSize.width;
            videoInfo.Height = config.videoSize.height;
            videoInfo.FrameRate = config.frameRate;
            videoInfo.Bitrate = config.bitrate;
            videoInfo.ScaleMode = EditEngine_Enum.PictureScaleMode.values()[config.scaleMode];
        }
        return mediaInfo;
    }

    /**
     * Saves the project config and the draft under the given id, exports it, then encodes using
     * the media info built in initEditEngine, with stats source 1 and an empty template id.
     */
    public void exportDraft(String filePath, long draftId, final EncodeListener listener) {
        app.log3.Logger2.info(TAG, "outputVideoTo, outputFile: " + filePath + " draftId: " + draftId);
        DraftStore.instance.saveDraft(draftId, projectConfig);
        getDraftEditor().saveDraft(draftId);
        getDraftEditor().exportDraft(draftId);
        // Cleared so a stop from an earlier encode does not mark this run as user-stopped.
        outputStopped = false;
        getEngine().startEncode(filePath, mediaInfo, createExportListener(true, filePath, 1, "", listener));
    }

    public void exportWithDefaultConfig(String filePath, EncodeListener listener) {
        exportVideo(filePath, projectConfig, 1, PARAM_EMPTY, listener, true);
    }

    public void exportWithConfig(String filePath, MuseMediaInfo config, EncodeListener listener) {
        exportVideo(filePath, config, 1, PARAM_EMPTY, listener, true);
    }

    /**
     * A null config falls back to projectConfig. The draft is always saved under the current
     * draftId but is exported only when templateId is null or empty.
     */
    public void exportVideo(String filePath, MuseMediaInfo config, int src, String templateId, final EncodeListener listener, boolean reportStats) {
        if (getDraftEditor().supportsHardwareDecode()) {
            getEngine().setEncoderHwDecode(true);
        }
        if (config == null) {
            config = projectConfig;
        }
        logDebug("outputVideoTo, " + filePath
                + " width " + config.videoSize.width
                + " height " + config.videoSize.height
                + " duration " + config.duration
                + " fps " + config.frameRate
                + " bitrate " + config.bitrate
                + " draftId " + draftId
        );
        // Built locally from this config; the mediaInfo field from init is left unchanged, so
        // exportDraft keeps using the init-time settings.
        EditEngine_Struct.MediaInfo mediaInfo = buildMediaInfo(config);
        if (draftHolder != null) {
            draftHolder.updateMediaInfo(config);
        }
        getDraftEditor().saveDraft(draftId);
        if (templateId == null || templateId.isEmpty()) {
            getDraftEditor().exportDraft(draftId);
        }
        outputStopped = false;
        getEngine().startEncode(filePath, mediaInfo, createExportListener(reportStats, filePath, src, templateId, listener));
    }

    /**
     * Always resets the storyboard. With clearHistory set, it also clears the navigation history
     * and resets and drops the draft editor, so the next getDraftEditor() builds a fresh one.
     */
    public void clearEngine(boolean clearHistory) {
        logDebug("resetStoryBoard");
        getEngine().resetStoryboard();
        if (clearHistory) {
            if (this.navigationHistory != null) {
                this.navigationHistory.clearAll();
            }
            if (this.draftEditor != null) {
                this.draftEditor.reset();
            }
            this.draftEditor = null;
        }
    }

    // The forms the cover screens call: clear the storyboard only, and pause or resume the preview.
    public void clearEngine() {
        clearEngine(false);
    }

    /**
     * Flips the same engine preview switch as enablePreview.
     */
    public void setAudioEnabled(boolean enabled) {
        enablePreview(enabled);
    }

    /**
     * Needs a draft holder created by initEditEngine with drafts enabled. With no holder or an
     * empty path nothing is saved and the listener is never called.
     */
    public void saveDraft(final EncodeListener listener) {
        if (draftHolder != null) {
            String path = draftHolder.getDraftPath();
            logDebug("saveDraft, path: " + path);
            if (!TextUtils.isEmpty(path)) {
                getEngine().saveDraft(path, createSaveListener(listener));
            }
        } else {
            logError("saveDraft, draftHolder is null");
        }
    }

    /**
     * Forwards events without reporting stats; a null listener gives a null callback.
     */
    public final EngineCallback createSaveListener(final EncodeListener listener) {
        if (listener == null) return null;
        return new EngineCallback() {
            @Override
            public void OnStart() {
                listener.onStart();
            }

            @Override
            public void onProgress(int progress) {
                listener.onProgress(progress);
            }

            @Override
            public void onEnd(boolean success) {
                listener.onEnd(success);
            }
        };
    }

    public int getCurrentPosition() {
        return getEngine().getCurrentPosition();
    }

    public int getDuration() {
        return getEngine().getDuration();
    }

    public void seekToPosition(int position) {
        logDebug("seekToPosition, " + position);
        getEngine().seek(position);
    }

    public void setPreviewWindow(Surface surface) {
        logDebug("setPreviewWindow");
        getEngine().setWindow(surface);
    }

    /**
     * Hardware decode is enabled at most once, on the first start where the draft editor supports
     * it; playback starts on every call.
     */
    public void start(int position, boolean pause, boolean loop) {
        logDebug("start, position: " + position + " pause: " + pause + " loop: " + loop);
        if (!started && getDraftEditor().supportsHardwareDecode()) {
            started = true;
            getEngine().setHwDecode(true);
        }
        getEngine().startPlayback(position, pause, loop);
    }

    /**
     * One ticker is reused across play sessions; start() posts run() to the main looper, which
     * then reposts itself.
     */
    public final void startProgressTicker() {
        if (progressTicker == null) {
            progressTicker = new ProgressTicker();
        }
        progressTicker.start();
    }

    /**
     * Only when an engine was created does this release every resource path from the file ref
     * counter, stop playback and uninitialize. The callback is nulled in every case, so tasks
     * posted earlier skip reporting.
     */
    @Override
    public void release() {
        logDebug("onRelease");
        EditLogger.instance.endLog(String.valueOf(this.hashCode()));
        if (engine != null) {
            for (String path : getDraftEditor().getResourcePaths()) {
                FileRefCounter.instance.release(path);
            }
            getEngine().stopPlayback();
            getEngine().uninitialize();
        }
        callback = null;
    }

    public void stopPlayback() {
        getEngine().stopPlayback();
    }

    /**
     * The flag is set before stopEncode, so an end callback fired by the stop already sees it and
     * reports -1000.
     */
    public void stopOutputVideo() {
        logDebug("stopOutputVideo");
        outputStopped = true;
        getEngine().stopEncode();
    }

    public void setSaveOnExit(boolean save) {
        saveOnExit = save;
    }

    public void cancelAllCaptureImage() {
        getEngine().cancelAllGetFramePicture();
    }

    public void enablePreview(boolean enabled) {
        getEngine().enablePreview(enabled);
    }

    /**
     * With saveOnExit set, clears the draft holder's stage and marks it unsaved, then saves
     * through a listener that ignores every event; the save only happens when a draft holder
     * exists.
     */
    @Override
    public void onActivityPause(EffectCommand.CommandInfo info) {
        if (saveOnExit) {
            if (draftHolder != null) {
                draftHolder.clearStage();
                draftHolder.setUnsaved(true, false);
            }
            saveDraft(new EncodeListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onEnd(boolean success) {
                }
            });
        }
    }

    @Override
    public void onActivityResume(EffectCommand.CommandInfo info) {
    }

    /**
     * Does nothing if no ticker was ever created.
     */
    public final void stopProgressTicker(boolean notifyCompleted) {
        if (progressTicker != null) {
            progressTicker.stop(notifyCompleted);
        }
    }

    /**
     * Logging is skipped until initEditEngine sets sessionTag; entries are keyed by this
     * instance's hash code.
     */
    public final void logError(String text) {
        if (TextUtils.isEmpty(sessionTag)) return;
        LogHelper.logInfo(String.valueOf(this.hashCode()), sessionTag, text);
    }

    /**
     * Same sessionTag guard and hash-code key as logError.
     */
    public final void logDebug(String text) {
        if (TextUtils.isEmpty(sessionTag)) return;
        LogHelper.logError(String.valueOf(this.hashCode()), sessionTag, text);
    }

    /**
     * Fills in a clip's missing timing fields from probed media info and writes the source's size
     * into videoSize. A negative innerStart is clamped to 0. If probing returns null, the method
     * returns with the clip only partly filled and videoSize untouched.
     */
    public final void resolveClipTiming(MediaClip clip, MuseMediaInfo.VideoSize videoSize) {
        MuseMediaInfo mediaInfo = null;
        if (clip.innerStart < 0) {
            clip.innerStart = 0;
        }

        // mediaType 0 takes the video branch and probes with an empty image extension.
        if (clip.mediaType == 0) {
            // video track
            mediaInfo = loadProjectConfigWith(clip.filePath, ImageExt.getEmpty());
            if (mediaInfo == null) return;
            // An explicit innerEnd wins: innerStart 1000 and innerEnd 4000 give origDuration 3000.
            // Otherwise a negative origDuration runs to the end of the file: duration 10000 and
            // innerStart 1000 give origDuration 9000 and innerEnd 10000.
            if (clip.innerEnd > 0) {
                clip.origDuration = clip.innerEnd - clip.innerStart;
            } else {
                if (clip.origDuration < 0) {
                    clip.origDuration = mediaInfo.duration - clip.innerStart;
                    clip.innerEnd = clip.innerStart + clip.origDuration;
                } else {
                    clip.innerEnd = clip.innerStart + clip.origDuration;
                }
            }
            // fileLength records the full probed duration, not the trimmed span.
            clip.fileLength = mediaInfo.duration;
        } else {
            // image track
            if (clip.imageExtType != 1) {
                mediaInfo = loadProjectConfigWith(clip.filePath, new ImageExt.TypedExt(clip.imageExtType));
                if (mediaInfo == null) return;
                // A negative timelineEnd means it is unset. Type 0 gets a 2000 default when its
                // origDuration is not positive, and other types take the probed duration. A set
                // timelineEnd instead defines origDuration as the timeline span.
                if (clip.timelineEnd < 0) {
                    if (clip.imageExtType == 0) {
                        if (clip.origDuration <= 0) {
                            clip.origDuration = 2_000;
                        }
                    } else {
                        clip.origDuration = mediaInfo.duration;
                    }
                    // With a clip fps and a non-zero type, the timeline length is the probed
                    // duration rescaled by frameRate over fps. For example, duration 3000,
                    // frameRate 30 and fps 15 put timelineEnd 6000 after timelineStart.
                    if (clip.fps > 0 && clip.imageExtType != 0) {
                        clip.timelineEnd = clip.timelineStart + mediaInfo.duration * mediaInfo.frameRate / clip.fps;
                    } else {
                        clip.timelineEnd = clip.timelineStart + clip.origDuration;
                    }
                } else {
                    clip.origDuration = clip.timelineEnd - clip.timelineStart;
                }
            }
            // For imageExtType 1 nothing is probed, so mediaInfo stays null and innerEnd comes
            // from the origDuration already on the clip.
            clip.innerEnd = clip.innerStart + clip.origDuration;
            clip.hasBgm = false;
        }
        // Only probed clips report a size. Bit depths below 8 are ignored and leave the clip's own
        // value.
        if (mediaInfo != null) {
            videoSize.width = mediaInfo.videoSize.width;
            videoSize.height = mediaInfo.videoSize.height;
            if (mediaInfo.bitDepth >= 8) {
                clip.bitDepth = mediaInfo.bitDepth;
            }
        }
        // Any clip still without a timelineEnd gets one spanning its inner range, for example
        // timelineStart 500 with inner 1000 to 4000 gives 3500.
        if (clip.timelineEnd < 0) {
            clip.timelineEnd = clip.timelineStart + (clip.innerEnd - clip.innerStart);
        }
    }

    /**
     * Timing is resolved first because the insert command reads the filled clip fields and the
     * probed size before it is pushed onto the navigation history.
     */
    public void appendClip(final MediaClip clip) {
        if (clip.mediaType == 0) {
            logDebug("appendClip, " + clip.order + " " + clip.filePath + " type " + clip.mediaType
                    + " " + clip.timelineStart + "-" + clip.timelineEnd);
        } else {
            logDebug("appendClip, " + clip.order + " " + clip.filePath + " type " + clip.mediaType
                    + " imageExtType " + clip.imageExtType
                    + " " + clip.timelineStart + "-" + clip.timelineEnd);
        }
        MuseMediaInfo.VideoSize videoSize = new MuseMediaInfo.VideoSize();
        resolveClipTiming(clip, videoSize);
        ClipInsertCommand command = new ClipInsertCommand(getDraftEditor(), getEngine(), new EffectCommand.CommandInfo(0, "增加"));
        command.prepareClip(clip, videoSize, true);
        getNavigationHistory().push(command);
    }

    public void cancelCaptureImage(int reqId) {
        logDebug("cancelCaptureImage, " + reqId);
        getEngine().cancelGetFramePicture(reqId);
    }

    /**
     * Sets the track's sound flag, then pushes a volume command of 100 or 0 for segment 0 onto the
     * history.
     */
    public void enableBackgroundMusic(int trackIndex, boolean enabled) {
        logDebug("enableBackgroundMusic, " + trackIndex + " " + enabled);
        getDraftEditor().setTrackSoundEnabled(trackIndex, enabled);
        SeekCommand command = new SeekCommand(getDraftEditor(), getEngine(), new EffectCommand.CommandInfo(9, "原声音量"));
        int value = enabled ? 100 : 0;
        command.setTarget(trackIndex, 0, value);
        getNavigationHistory().push(command);
        // The command's getPosition() value is used as the segment count; segments 1 onward are
        // executed directly rather than pushed as separate history entries.
        int count = command.getPosition();
        // apply the same volume to the remaining segments
        for (int i = 1; i < count; i++) {
            command.setTarget(trackIndex, i, value);
            command.execute();
        }
    }

    public int getCaptureImageAt(int time, int trackIndex, int width, int height, boolean original, CaptureCallback callback) {
        logDebug("getCaptureImageAt, time " + time + " order " + trackIndex + " width " + width + " height " + height + " original " + original);
        return getCaptureImageWithType(time, trackIndex, width, height, original, false, 2, callback);
    }

    /**
     * With a track index and original set, the request uses the source start of the segment under
     * time, and 0 is returned without any request if the track or segment is missing. Otherwise a
     * relative time of -1 is passed.
     */
    public int getCaptureImageWithType(int time, int trackIndex, int width, int height, boolean original, boolean rawOnly, int type, CaptureCallback callback) {
        logDebug("getCaptureImageAt, time " + time + " order " + trackIndex + " width " + width + " height  original " + original + " rawOnly " + rawOnly + " type " + type);
        EditEngine_Enum.VideoPictureType pictureType = EditEngineUtil.toPictureType(type);
        int relativeTime = -1;
        if (trackIndex != -1 && original) {
            Track track = getDraftEditor().getVideoTrack(trackIndex);
            if (track != null) {
                Segment segment = track.getSegmentAt(time);
                if (segment != null) {
                    return getEngine().getFramePicture(time, original, original ? segment.getResStart() : relativeTime, width, height, pictureType, new FrameConverter(callback, time, rawOnly, pictureType));
                }
            }
            return 0;
        }
        return getEngine().getFramePicture(time, original, relativeTime, width, height, pictureType, new FrameConverter(callback, time, rawOnly, pictureType));
    }

    /**
     * Returns null unless the mediator, its video and its segment all exist. Builds a
     * ProjectConfig from the segment plus any related audio, filter, transition and image effects;
     * parts that are not found stay unset, and effects is an empty list when there are none.
     */
    public ProjectConfig getClip(int trackIndex, int segmentIndex) {
        app.log3.Logger2.info(TAG, "getClip, " + trackIndex + " " + segmentIndex);
        SegmentMediator.VideoMediator mediator = getDraftEditor().findVideoMediator(trackIndex, segmentIndex);
        if (mediator == null || mediator.getVideo() == null || mediator.getSegment() == null) return null;
        MediaClip clip = TimelineConverter.instance.toClip(trackIndex, mediator);
        ProjectConfig projectConfig = new ProjectConfig();
        projectConfig.originalVideoClip = clip;
        SegmentMediator.AudioMediator audioMediator = getDraftEditor().findAudioForSegment(trackIndex, segmentIndex);
        if (audioMediator != null) {
            projectConfig.backgroundMusic = TimelineConverter.instance.buildAudioClip(trackIndex, audioMediator);
        }
        SegmentMediator.EffectMediator effect = getDraftEditor().findFilterSegment(trackIndex, segmentIndex);
        if (effect != null) {
            projectConfig.filter = TimelineConverter.instance.buildFilter(effect);
        }
        projectConfig.speedInfo = new SpeedInfo(
                mediator.getSegment().speed,
                mediator.getSegment().audioChange,
                mediator.getSegment().isCurve,
                mediator.getSegment().curveSpeed);
        projectConfig.isReversed = mediator.getSegment().reverse;
        // The reversed file path is copied only for reversed segments.
        if (projectConfig.isReversed) {
            projectConfig.reversedFile = mediator.getVideo().reversePath;
        }
        // Rotation defaults to 0 when the segment has no clip.
        projectConfig.rotationDegree = mediator.getSegment().clip != null ? (float) mediator.getSegment().clip.rotation : 0.0F;
        SegmentMediator.TransitionMediator transition = getDraftEditor().findTransitionSegment(trackIndex, segmentIndex);
        if (transition != null) {
            projectConfig.transition = TimelineConverter.instance.buildTransition(transition);
        }
        List<BaseEffect> effects = new ArrayList<>();
        for (SegmentMediator.EffectMediator effectWrapper : getDraftEditor().findImageEffectSegments(trackIndex, segmentIndex)) {
            effects.add(TimelineConverter.instance.buildEffect(trackIndex, effectWrapper));
        }
        projectConfig.effects = effects;
        return projectConfig;
    }

    /**
     * These static lookups need no controller instance and never touch its engine.
     */
    public static ScreenBounds getSettings() {
        return MediaPreviewer.getHwEncodeLimits();
    }

    public static MusesDraftEntity getDraftById(Long id) {
        return DraftStore.instance.getDraft(id);
    }

    public static MuseMediaInfo loadProjectConfig(String path) {
        return MediaPreviewer.getMediaInfo(path);
    }

    public static MuseMediaInfo loadProjectConfigWith(String path, ImageExt imageExt) {
        return MediaPreviewer.getMediaInfoWithOption(path, imageExt);
    }

    public static EnumMap<ResType, List<MusesResPingbackData>> getTrackResources(final long draftId) {
        return ResEditDataController.instance.loadDraftResources(draftId);
    }

    /**
     * A self-reposting main-thread task that reports the current position every refreshInterval
     * ms. Its running flag is false while ticking and true once stopped.
     */
    public class ProgressTicker implements Runnable {
        public final Handler handler;
        public volatile boolean running = true;

        public ProgressTicker() {
            this.handler = new Handler(Looper.getMainLooper());
        }

        /**
         * Clears the flag before posting, so the first run reports and reposts.
         */
        public void start() {
            running = false;
            handler.post(this);
        }

        /**
         * Sets the flag and removes pending runs; a run already executing sees the flag and does
         * not repost. On completion it posts one final position, seekPosition if set, otherwise
         * the duration.
         */
        public void stop(boolean complete) {
            running = true;
            handler.removeCallbacks(this);
            if (complete) {
                ThreadUtils2.post(new Runnable() {
                    @Override
                    public void run() {
                        int position = seekPosition == null ? getDuration() : seekPosition.intValue();
                        if (callback != null) {
                            callback.onPositionChanged(position);
                        }
                    }
                });
            }
        }

        @Override
        public void run() {
            // The flag is checked again before reposting, so a null callback or a stop ends the
            // chain.
            if (callback != null && !running) {
                final int position = getCurrentPosition();
                callback.onPositionChanged(position);
            }
            if (callback != null && !running) {
                handler.postDelayed(this, refreshInterval);
            }
        }
    }
}
