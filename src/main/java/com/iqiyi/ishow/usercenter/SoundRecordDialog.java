/*
 * Runs a bottom-sheet dialog where the user records a voice clip of up to 15 seconds, plays it
 * back, and then submits or deletes it as their sound card. The record button's tag holds the
 * current step as one of the icon URLs, and onRecordClick branches on it. The steps run from
 * record, to stop, to listen test, to stop playback. A Timer counts down once a second into the
 * main-thread handler, which stops recording when the count reaches zero. Submitting uploads the
 * file through AudioManager2 and then registers it with the server, and deleting removes it. Both
 * report the new state through SoundRecordListener.
 */
package com.iqiyi.ishow.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentManager;

import com.badoo.mobile.WeakHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;

import java.util.Timer;
import java.util.TimerTask;

import app.account2.ServiceConfig;
import audio.AudioManager2;
import app.base2.BaseDialogFragment;
import app.base2.CommonShowDialog;
import app.widget.DensityUtils;
import image3.ImageHelper;
import image3.ImageOptions;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.notify.NotificationCenter;
import outcome.ApiResponse;
import app.permission.PermissionHelper;
import app.common.util.AudioPlayer;
import app.util4.AppPreferences;
import app.util4.ToastHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Besides its own click handlers, it receives AudioManager2 playback callbacks so the listen test
 * can reset itself when the clip ends.
 */
public class SoundRecordDialog extends BaseDialogFragment implements AudioManager2.PlaybackListener {

    /**
     * Message code that the countdown task sets and the handler callback checks.
     */
    private static final int WHAT_TIMER = 100;
    /**
     * Length of one recording in seconds. It is also the value countdown is reset to before each
     * new take.
     */
    private static final int COUNTDOWN_START = 15;

    /**
     * Each icon URL doubles as a state tag on recordButton. Changing any of the four tag URLs also
     * changes the switch cases in onRecordClick.
     */
    private static final String ICON_RECORD_DISABLE =
            "https://images.example/fix/sc/ic_record_disable.png";
    private static final String ICON_RECORD =
            "https://images.example/fix/sc/ic_record.png";
    private static final String ICON_RECORD_STOP =
            "https://images.example/fix/sc/ic_record_stop.png";
    private static final String ICON_LISTEN_TEST =
            "https://images.example/fix/sc/ic_listen_test.png";
    private static final String ICON_STOP_RECORD =
            "https://images.example/fix/sc/ic_stop_record.png";
    private static final String ICON_PLAY =
            "https://images.example/fix/sc/qx_audio_card_playjy@3x.png";
    private static final String ICON_PAUSE =
            "https://images.example/fix/sc/qx_audio_card_pausejy@3x.png";
    private static final String ICON_WAVE =
            "https://images.example/fix/sc/qx_audio_card_wavejy.png";
    private static final String ICON_WAVE_WEBP =
            "https://images.example/fix/sc/qx_audio_card_wavingjy.webp";

    /**
     * Kept from show2, which shows nothing when it is null.
     */
    private FragmentManager fragmentManager;

    /**
     * One flag for both kinds of audio: true while the local test recording plays back and while
     * the saved card plays through togglePlay. updatePlayState reads it to pick the icons.
     */
    private boolean recording = false;
    /**
     * Recordings the user has left. At 0, findViews disables the record button instead of building
     * the normal view state.
     */
    private int recordLeftCount;

    /**
     * Seconds left in the current take. The timer task decrements it and the stop handler reads it
     * to reject takes that are too short.
     */
    private int countdown = COUNTDOWN_START;
    /**
     * Set when recording starts. stopRecording subtracts it from the current time to get
     * durationMillis, which the submit handler sends as whole seconds.
     */
    private long startTime;
    private long durationMillis;
    private int durationSeconds;

    private String soundUrl;
    /**
     * Server state of the user's card. 1 and 2 show the existing card, while 0 or any other value
     * shows the record prompt. A value other than 0 also makes the re-record button ask for
     * confirmation first.
     */
    private int soundCardState;

    private Timer countdownTimer;
    private TimerTask countdownTask;

    private AudioPlayer player;

    private ConstraintLayout rootView;
    private SimpleDraweeView recordButton;
    private SimpleDraweeView remakeButton;
    private RelativeLayout soundLayout;
    private SimpleDraweeView playButton;
    private SimpleDraweeView playEffectView;
    private SimpleDraweeView deleteButton;
    private TextView durationView;
    private TextView timerView;
    private TextView remakeView;
    private TextView countLeftView;
    private TextView statusView;
    private TextView submitView;
    private SimpleDraweeView submitButton;

    private SoundRecordListener listener;
    private String recordPath;

    /**
     * Handles the countdown ticks on the main looper so the timer and button views are only
     * touched there. Each WHAT_TIMER message carries the seconds left at that tick, and the tick
     * carrying 0 ends the recording.
     */
    private WeakHandler handler = new WeakHandler(
            Looper.getMainLooper(), message -> {
                if (message.what == WHAT_TIMER) {
                    int secondsLeft = (int) message.obj;
                    showTimer(secondsLeft);
                    if (secondsLeft == 0) {
                        stopRecording();
                    }
                }
                return false;
            });

    public SoundRecordDialog() {}

    /**
     * Sets the four values straight on the new instance. findViews reads them when it builds the
     * first view state.
     */
    public static SoundRecordDialog newInstance(int recordLeftCount, String recordUrl, int soundCardState, int durationSeconds) {
        SoundRecordDialog dialog = new SoundRecordDialog();
        dialog.recordLeftCount = recordLeftCount;
        dialog.soundUrl = recordUrl;
        dialog.soundCardState = soundCardState;
        dialog.durationSeconds = durationSeconds;
        return dialog;
    }

    @Override
    public int contentLayoutId() {
        return R.layout.dialog_sound_record;
    }

    /**
     * Shows the dialog under a fixed tag. It does nothing if the manager is null.
     */
    public void show2(FragmentManager manager) {
        fragmentManager = manager;
        if (fragmentManager == null) return;
        show(fragmentManager, "SoundRecordDialogFragment");
    }

    /**
     * Looks up the views, picks the first state from recordLeftCount and soundCardState, and wires
     * the click handlers. recordPath is a fixed file under the app's external files directory, so
     * each take is written to the same path.
     */
    @Override
    public void findViews(View viewRoot) {
        super.findViews(viewRoot);

        rootView = (ConstraintLayout) findViewById(R.id.root_view);
        soundLayout = (RelativeLayout) findViewById(R.id.ll_sound);
        remakeView = (TextView) findViewById(R.id.tv_remake);
        submitView = (TextView) findViewById(R.id.tv_record_submit);
        countLeftView = (TextView) findViewById(R.id.tv_count_left);
        timerView = (TextView) findViewById(R.id.tv_timer);
        recordButton = (SimpleDraweeView) findViewById(R.id.sdv_record);
        remakeButton = (SimpleDraweeView) findViewById(R.id.sdv_remake);
        remakeButton = (SimpleDraweeView) findViewById(R.id.sdv_remake);
        submitButton = (SimpleDraweeView) findViewById(R.id.sdv_record_submit);
        statusView = (TextView) findViewById(R.id.tv_record_status);
        deleteButton = (SimpleDraweeView) findViewById(R.id.sdv_record_delete);
        playButton = (SimpleDraweeView) findViewById(R.id.btn_sound_play);
        playEffectView = (SimpleDraweeView) findViewById(R.id.icv_play_effect);
        durationView = (TextView) findViewById(R.id.tv_sound_duration);

        // The left-count string is a format with one integer placeholder, parsed as HTML so it can
        // carry markup.
        countLeftView.setText(Html.fromHtml(
                String.format(getResources().getString(R.string.sound_card_left_count), recordLeftCount)));

        ImageHelper.displayUrl(recordButton, ICON_RECORD);

        if (recordLeftCount == 0) {
            disableRecord();
        } else {
            initViewState();
        }

        recordPath = getContext().getExternalFilesDir("") + "/record_sound.m4a";

        recordButton.setOnClickListener(this::onRecordClick);
        remakeButton.setOnClickListener(this::onRemakeClick);
        // Submit first uploads the local file, then passes the returned keys and token to
        // uploadSoundCard. The length is sent as whole seconds, so 7400 ms becomes 7.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioManager2.getInstance().upload(recordPath, new AudioManager2.UploadListener() {
                    @Override
                    public void onUploaded(String originUrl, String protectUrl, String token) {
                        uploadSoundCard(originUrl, protectUrl, token, durationMillis / 1000L);
                    }
                });
            }
        });
        // Asks for confirmation before deleting. The dialog's cancel button is the red one
        // labelled for deletion, so onCancel is the path that deletes.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                CommonShowDialog dialog = CommonShowDialog.create();
                dialog.setTitle(getString(R.string.sound_card_delete_dialog_title));
                dialog.setCancelText("删除");
                dialog.setCancelColor(Color.parseColor("#ff3b30"));
                dialog.setOkText("取消");
                dialog.setOkColor(Color.parseColor("#333333"));
                dialog.setListener(new CommonShowDialog.DialogListener() {
                    @Override
                    public void onCancel() {
                        // Puts the view back to a fresh record prompt before the server delete
                        // request is sent. The UI does not wait for that request to succeed.
                        dialog.dismissAllowingStateLoss();
                        setButtonsVisible(false);
                        recordButton.setVisibility(View.VISIBLE);
                        recordButton.setTag(ICON_RECORD);
                        countdown = COUNTDOWN_START;
                        timerView.setVisibility(View.GONE);
                        setStatusText(R.string.sound_card_click_start_record);
                        ImageHelper.displayUrl(recordButton, ICON_RECORD);
                        applyIdleLayout();
                        soundLayout.setVisibility(View.GONE);
                        remakeView.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                        deleteSoundCard();
                    }

                    @Override
                    public void onOk() {
                        dialog.dismissAllowingStateLoss();
                    }
                });
                dialog.show(getChildFragmentManager(), "CommonDialogFragment");
            }
        });
        playButton.setOnClickListener(playClickListener);
    }

    /**
     * Plays or pauses the saved card. When checkRecordState returns false, its confirmation dialog
     * calls togglePlay itself, so playback is not toggled twice.
     */
    private final View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!checkRecordState(false)) return;
            togglePlay();
        }
    };

    /**
     * Steps through the recording flow based on the button's current tag.
     */
    private void onRecordClick(View v) {
        switch ((String) recordButton.getTag()) {
            case ICON_RECORD:
                // Recording needs the RECORD_AUDIO runtime permission. When it is granted now or
                // later, checkRecordState(true) starts recording, possibly after its own
                // confirmation. If the user refuses, nothing happens.
                if (!PermissionHelper.isGranted(getContext(), "android.permission.RECORD_AUDIO")) {
                    PermissionHelper.requestWithReason(
                            getActivity(),
                            new String[]{"android.permission.RECORD_AUDIO"},
                            getResources().getString(R.string.perm_tips_audio),
                            new PermissionHelper.PermissionCallback() {
                                @Override
                                public void permissionGranted() {
                                    super.permissionGranted();
                                    checkRecordState(true);
                                }

                                @Override
                                public void permissionRefused() {
                                    super.permissionRefused();
                                }
                            });
                } else {
                    checkRecordState(true);
                }
                break;
            case ICON_STOP_RECORD:
                stopRecording();
                // Each tick lowers countdown by one, starting with a tick right away. Stopping at
                // 2.5 s leaves ticks at 0, 1 and 2, so countdown is 12, which fails 12 >= 12 and
                // discards the take. Stopping at 3.5 s leaves 11, so the take is kept.
                if (countdown >= COUNTDOWN_START - 3) {
                    // 停止录制时已经录制的时间少于3秒，认为此次录制无效
                    resetRecord(false);
                    ToastHelper.showText(getResources().getString(R.string.sound_card_record_at_least_second));
                }
                break;
            // Plays back the local take. The same flag that marks card playback is set here, and
            // the button becomes a stop button until the user stops or onPlaybackComplete fires.
            case ICON_LISTEN_TEST:
                setRecording(true);
                timerView.setVisibility(View.INVISIBLE);
                applyRecordingLayout();
                setStatusText(R.string.sound_card_record_trial_stop);
                ImageHelper.displayUrl(recordButton, ICON_RECORD_STOP);
                recordButton.setTag(ICON_RECORD_STOP);
                AudioManager2.getInstance().play(recordPath, this);
                break;
            // Stops the test playback early and returns to the listen-test step.
            case ICON_RECORD_STOP:
                startListenTest();
                AudioManager2.getInstance().releasePlayer();
                break;
        }
    }

    /**
     * Recording or playback could clash with another audio source while the window-mode preference
     * is on or a 1-on-1 call is running. In those cases it asks the user first and returns false,
     * and onOk runs the requested action. Otherwise it starts recording when isRecord is true and
     * returns true, so the caller may go on at once.
     */
    private boolean checkRecordState(boolean isRecord) {
        if (AppPreferences.getInstance().getBooleanValue("window_mode", Boolean.FALSE) || QXRoute.is1V1Call) {
            CommonShowDialog dialog = CommonShowDialog.create();
            dialog.setTitle(getString(R.string.sound_card_close_other_sound));
            dialog.setCancelText("放弃");
            dialog.setCancelColor(Color.parseColor("#333333"));
            dialog.setOkText("确认继续");
            dialog.setOkColor(Color.parseColor("#ff3b30"));
            dialog.setListener(new CommonShowDialog.DialogListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onOk() {
                    // Before resuming, it sends the numeric notification and, during a call, also
                    // hides the call notification.
                    NotificationCenter.getInstance().dispatch(1926);
                    if (QXRoute.is1V1Call) {
                        NotificationCenter.getInstance().dispatch(R.id.EVENT_HIDE_CALL_NOTIFICATION);
                    }
                    dialog.dismiss();
                    if (!isRecord) {
                        togglePlay();
                    } else {
                        startRecording();
                    }
                }
            });
            dialog.show(getChildFragmentManager(), "CommonDialogFragment");
            return false;
        } else {
            if (isRecord) {
                startRecording();
            }
            return true;
        }
    }

    /**
     * Plays the saved card through the shared AudioPlayer singleton, with this dialog as the owner
     * tag. When the player already holds a source owned by this dialog, it restarts from the
     * start. Otherwise it sets a fresh listener and loads soundUrl.
     */
    private void togglePlay() {
        if (player == null) {
            player = AudioPlayer.getInstance();
        }
        if (isRecording()) {
            player.pause();
            setRecording(false);
        } else {
            setRecording(true);
            if (!TextUtils.isEmpty(player.getDataSource()) && player.getTag() == this) {
                player.seekTo(0);
                player.play();
            } else {
                // These callbacks keep the recording flag in step with the shared player. If
                // another owner takes over the source, or the clip ends, it shows as stopped. Each
                // progress update marks it as playing again.
                player.setListener(new AudioPlayer.PlayerListener() {
                    @Override
                    public void onSourceChanged(Object oldTag, Object newTag) {
                        if (oldTag == SoundRecordDialog.this) {
                            setRecording(false);
                            updatePlayState(isRecording());
                        }
                    }

                    @Override
                    public void onCompletion2() {
                        setRecording(false);
                        updatePlayState(isRecording());
                    }

                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onPrepared2(int duration) {
                    }

                    @Override
                    public void onProgress(int position, int duration) {
                        setRecording(true);
                    }
                });
                player.load(soundUrl, this);
            }
        }
        // Updates the icons right away from the flag that was just set, without waiting for player
        // callbacks.
        updatePlayState(isRecording());
    }

    private void onRemakeClick(View v) {
        resetRecord(true);
    }

    /**
     * With no saved card (state 0), or when called with shouldAsk false as after a too-short take,
     * it resets straight to the record prompt. With a saved card it asks first, because
     * re-recording deletes the card.
     */
    private void resetRecord(boolean shouldAsk) {
        if (soundCardState == 0 || !shouldAsk) {
            // Releases the AudioManager2 player only when the flag shows that playback was going
            // on.
            if (isRecording()) {
                AudioManager2.getInstance().releasePlayer();
            }
            setButtonsVisible(false);
            recordButton.setVisibility(View.VISIBLE);
            recordButton.setTag(ICON_RECORD);
            timerView.setVisibility(View.GONE);
            remakeView.setVisibility(View.GONE);
            countdown = COUNTDOWN_START;
            setStatusText(R.string.sound_card_click_start_record);
            ImageHelper.displayUrl(recordButton, ICON_RECORD);
            applyIdleLayout();
        } else {
            confirmRemake();
        }
    }

    /**
     * The red cancel button means re-record. It clears the state to 0, deletes the card on the
     * server, stops the shared player, and resets the UI. It then clicks the record button, whose
     * tag is now ICON_RECORD, so a new take starts through the permission check.
     */
    private void confirmRemake() {
        CommonShowDialog dialog = CommonShowDialog.create();
        dialog.setTitle(getString(R.string.sound_card_remake_dialog_title));
        dialog.setCancelText("重录");
        dialog.setCancelColor(Color.parseColor("#ff3b30"));
        dialog.setOkText("取消");
        dialog.setOkColor(Color.parseColor("#333333"));
        dialog.setListener(new CommonShowDialog.DialogListener() {
            @Override
            public void onCancel() {
                if (soundCardState != 0) {
                    soundCardState = 0;
                }
                deleteSoundCard();
                dialog.dismissAllowingStateLoss();
                AudioPlayer.getInstance().stop();
                setButtonsVisible(false);
                recordButton.setVisibility(View.VISIBLE);
                recordButton.setTag(ICON_RECORD);
                timerView.setVisibility(View.VISIBLE);
                countdown = COUNTDOWN_START;
                showTimer(countdown);
                setStatusText(R.string.sound_card_click_start_record);
                ImageHelper.displayUrl(recordButton, ICON_RECORD);
                applyIdleLayout();
                soundLayout.setVisibility(View.GONE);
                remakeView.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                recordButton.performClick();
            }

            @Override
            public void onOk() {
                dialog.dismissAllowingStateLoss();
            }
        });
        dialog.show(getChildFragmentManager(), "CommonDialogFragment");
    }

    /**
     * Shrinks the record button to 80 dp and moves it down to a vertical bias of 0.2, leaving room
     * for the submit and remake controls. It is used once a take exists.
     */
    private void applyRecordingLayout() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootView);
        constraintSet.setVerticalBias(R.id.sdv_record, 0.2f);
        constraintSet.constrainWidth(R.id.sdv_record, DensityUtils.dpToPx(getContext(), 80));
        constraintSet.constrainHeight(R.id.sdv_record, DensityUtils.dpToPx(getContext(), 80));
        constraintSet.applyTo(rootView);
    }

    /**
     * Brings the record button back to 132 dp at the top of its constraints, which is the layout
     * of the idle record prompt.
     */
    private void applyIdleLayout() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootView);
        constraintSet.setVerticalBias(R.id.sdv_record, 0);
        constraintSet.constrainWidth(R.id.sdv_record, DensityUtils.dpToPx(getContext(), 132));
        constraintSet.constrainHeight(R.id.sdv_record, DensityUtils.dpToPx(getContext(), 132));
        constraintSet.applyTo(rootView);
    }

    /**
     * Starts the recorder into recordPath and the once-a-second countdown. The task runs at once
     * with the current countdown and then lowers it. From 15, the ticks carry 15, 14, … and the
     * one carrying 0 arrives about 15 s later, when the handler stops the recording.
     */
    private void startRecording() {
        recordButton.setVisibility(View.VISIBLE);
        showTimer(countdown);
        startTime = System.currentTimeMillis();
        AudioManager2.getInstance().startRecording(recordPath);

        ImageHelper.displayUrl(recordButton, ICON_STOP_RECORD);
        setStatusText(R.string.sound_card_click_stop_record);
        recordButton.setTag(ICON_STOP_RECORD);

        countdownTimer = new Timer();
        countdownTimer.schedule(countdownTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = WHAT_TIMER;
                message.obj = countdown--;
                handler.i(message);
            }
        }, 0, 1000);
    }

    /**
     * Ends a take, whether the user pressed stop or the countdown reached 0. It cancels the timer
     * before releasing the recorder so no later tick can call it again, then measures how long the
     * recording ran.
     */
    private void stopRecording() {
        applyRecordingLayout();
        setButtonsVisible(true);
        timerView.setVisibility(View.GONE);

        setStatusText(R.string.sound_card_record_try_listen);
        ImageHelper.displayUrl(recordButton, ICON_LISTEN_TEST);
        recordButton.setTag(ICON_LISTEN_TEST);

        cancelTimer();
        AudioManager2.getInstance().releaseRecorder();
        durationMillis = System.currentTimeMillis() - startTime;

        submitView.setText("提交");
    }

    /**
     * Safe to call more than once: the null checks skip work already done. onDestroy depends on
     * this.
     */
    private void cancelTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    /**
     * Returns to the listen-test step after playback is stopped or finishes, and clears the
     * playing flag.
     */
    private void startListenTest() {
        setRecording(false);
        recordButton.setVisibility(View.VISIBLE);
        timerView.setVisibility(View.INVISIBLE);
        ImageHelper.displayUrl(recordButton, ICON_LISTEN_TEST);
        recordButton.setTag(ICON_LISTEN_TEST);
        setStatusText(R.string.sound_card_record_try_listen);
        setRecording(false);
    }

    /**
     * true shows the pause icon and the animated wave, which plays on its own. false shows the
     * play icon and the still wave.
     */
    public void updatePlayState(boolean record) {
        if (record) {
            ImageHelper.displayUrl(playButton, ICON_PAUSE);
            ImageHelper.displayUrlWithOptions(playEffectView, ICON_WAVE_WEBP,
                    new ImageOptions.ImageOptionsBuilder().setFadeDirection(true).setAutoPlayEnabled(true)
                            .build());
        } else {
            ImageHelper.displayUrl(playButton, ICON_PLAY);
            ImageHelper.displayUrl(playEffectView, ICON_WAVE);
        }
    }

    /**
     * Uses the same HTML format string as the duration label, with the given seconds.
     */
    private void showTimer(int countdown) {
        timerView.setVisibility(View.VISIBLE);
        timerView.setText(Html.fromHtml(
                String.format(getResources().getString(R.string.sound_card_record_timer), countdown)));
    }

    /**
     * Hiding leaves remakeView as it is. Callers that also want it hidden set it themselves.
     */
    private void setButtonsVisible(boolean visible) {
        if (visible) {
            submitButton.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
            remakeButton.setVisibility(View.VISIBLE);
            remakeView.setVisibility(View.VISIBLE);
            submitView.setVisibility(View.VISIBLE);
        } else {
            submitButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
            remakeButton.setVisibility(View.GONE);
            submitView.setVisibility(View.GONE);
        }
    }

    /**
     * States 1 and 2 show the existing card with its duration and the delete and remake controls.
     * Any other state shows the record prompt and sets the ICON_RECORD tag that onRecordClick
     * needs.
     */
    private void initViewState() {
        switch (soundCardState) {
            case 1:
            case 2:
                updatePlayState(recording);
                soundLayout.setVisibility(View.VISIBLE);
                timerView.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                remakeButton.setVisibility(View.VISIBLE);
                recordButton.setVisibility(View.GONE);
                remakeView.setVisibility(View.VISIBLE);
                submitView.setVisibility(View.VISIBLE);
                submitView.setText("删除");
                durationView.setText(Html.fromHtml(
                        String.format(getResources().getString(R.string.sound_card_record_timer), durationSeconds)));
                break;
            case 0:
            default:
                soundLayout.setVisibility(View.GONE);
                recordButton.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.VISIBLE);
                setStatusText(R.string.sound_card_click_start_record);
                recordButton.setTag(ICON_RECORD);
                break;
        }
    }

    /**
     * Used when no recordings are left. The button stays visible but disabled, so it shows the
     * disabled icon and its click listener is not reached.
     */
    private void disableRecord() {
        recordButton.setVisibility(View.VISIBLE);
        recordButton.setEnabled(false);
        setStatusText(R.string.sound_card_record_disable);
        ImageHelper.displayUrl(recordButton, ICON_RECORD_DISABLE);
    }

    /**
     * Deletes the card on the server. Only after success does it report state 0, stop the shared
     * player and show the toast. On a network failure it shows the exception message.
     */
    public void deleteSoundCard() {
        ApiHolder.getInstance().getService(QXApi.class).delSoundCard(ServiceConfig.getInstance().getConSource().getAuthCookie()).enqueue(new Callback<ApiResponse>() {
            @Override public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (ResultMapper.fromResponse(response).success) {
                    if (listener != null) {
                        listener.onStateChanged(0);
                    }
                    AudioPlayer.getInstance().stop();
                    ToastHelper.showText("删除成功");
                }
            }

            @Override public void onFailure(Call<ApiResponse> call, Throwable t) {
                ToastHelper.showText(t.getMessage());
            }
        });
    }

    /**
     * Registers the uploaded clip with the server. It does nothing if either key is empty. On
     * success it closes the dialog and reports state 1. Otherwise it shows the server message, or
     * the generic network error when the body is null.
     */
    public void uploadSoundCard(String originKey, String protectKey, String token,
            long durationSeconds) {
        if (TextUtils.isEmpty(originKey) || TextUtils.isEmpty(protectKey)) return;
        ApiHolder.getInstance().getService(QXApi.class)
                .setSoundCard(ServiceConfig.getInstance().getConSource().getAuthCookie(), originKey,
                        protectKey, token, durationSeconds)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        if (ResultMapper.fromResponse(response).success) {
                            dismiss();
                            ToastHelper.showShortRes(R.string.sound_card_record_verifying);
                            if (listener != null) {
                                listener.onStateChanged(1);
                            }
                        } else {
                            ToastHelper.showText(response.body() != null ? response.body().getMsg() : ResultMapper.NETWORK_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        ToastHelper.showText(t.getMessage());
                    }
                });
    }

    /**
     * Called by AudioManager2 when the test playback reaches its end.
     */
    @Override
    public void onPlaybackComplete() {
        AudioManager2.getInstance().releasePlayer();
        startListenTest();
    }

    /**
     * Shows the dialog as a full-width sheet at the bottom, 72% of the screen high; on a 2000 px
     * screen that is 1440 px. It uses a light dim and the input-method slide animation.
     */
    @Override
    public void onConfigWindow(WindowManager.LayoutParams layoutParams) {
        super.onConfigWindow(layoutParams);
        int height = DensityUtils.getScreenHeight();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.dimAmount = 0.2f;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) (height * 0.72);
        layoutParams.windowAnimations = android.R.style.Animation_InputMethod;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style must be set before the dialog is created, so it comes before super.onCreate.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim);
        super.onCreate(savedInstanceState);
    }

    /**
     * Tears down audio and the countdown when the dialog goes away. The timer is cancelled first
     * so no more WHAT_TIMER ticks are produced after teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTimer();
        AudioPlayer.getInstance().stop();
        AudioManager2.getInstance().releaseAll();
        handler.f(WHAT_TIMER);
    }

    public final boolean isRecording() {
        return recording;
    }

    public void setListener(SoundRecordListener listener) {
        this.listener = listener;
    }

    private void setRecording(boolean recording) {
        this.recording = recording;
    }

    private void setStatusText(int textId) {
        statusView.setText(getResources().getString(textId));
    }

    /**
     * Receives 1 after a successful upload and 0 after a successful delete.
     */
    public interface SoundRecordListener {
        /**
         * @param state 声音卡片上传状态
         */
        void onStateChanged(int state);
    }
}
