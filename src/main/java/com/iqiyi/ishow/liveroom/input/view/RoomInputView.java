/*
 * Runs the chat input bar of a live room, switching one EditText between normal chat (mode 8),
 * three danmu tabs (1, 2 and 4) and a prop mode (0), and keeping one draft and caret for normal
 * text and one for danmu text. setInputStatus drives every mode change. It first publishes
 * getStatus(), which files the box's current text under the outgoing mode. It then loads the
 * incoming draft, hint, tab colours and panel visibility, and tells the InputViewListener.
 * showStatus separately tracks whether the emoji button or the keyboard button is shown, while a
 * TextWatcher caps the text per mode in GBK bytes and rolls back edits that go past the cap. Touch
 * and key listeners pass taps, long presses, the clear icon and delete presses on to the listener,
 * and a DefaultState snapshot from getStatus can be fed back through restoreStatus or
 * setLiveRoomInputViewStatus.
 */
package com.iqiyi.ishow.liveroom.input.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

import analytics.PingbackReporter;
import liveroom.input.dialog.JalsaRiaUnlockDialog;
import evnerio.EvneRioManager;
import image3.ImageHelper;
import inputhost.EmotionInputHost;
import inputaction.InputViewListener;
import util.state.DefaultState;
import app.notify.NotificationCenter;
import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.config6.RuntimeUtils;
import app.util4.ToastHelper;

import java.io.UnsupportedEncodingException;

public class RoomInputView extends RelativeLayout implements EmotionInputHost {
    public EditText editText;
    public TextView danmuJiezhou;
    public View middleButtons;
    public SimpleDraweeView speakProp;
    public FragmentManager fragmentManager;
    public RelativeLayout topLayout;
    public TextView danmuFans;
    public TextView danmuCharm;
    public TextView danmuNormal;
    public Button smileBtn;
    public Button keyboardBtn;
    /**
     * Drafts are kept per family, not per tab: tabs 1, 2 and 4 share danmuDraft, so switching
     * between danmu tabs carries the same text across.
     */
    public String normalDraft;
    public String danmuDraft;
    /**
     * Caret offsets saved with the drafts; setInputStatus clamps them to the draft length before
     * applying them, since a saved offset can outlive a shorter text.
     */
    public int normalSelection;
    public int danmuSelection;
    public String speakPropUrl;
    public InputViewListener listener;
    /**
     * Time of the last ACTION_DOWN on the box, which touchListener uses to tell a tap from a long
     * press.
     */
    public long lastTime;
    public Context mActivity;
    public boolean restoringState = false;
    /**
     * Current mode: 8 is normal chat, 1, 2 and 4 are the danmu tabs and 0 is the prop mode;
     * construction starts in 8.
     */
    public int inputStatus = 8;
    /**
     * 1 shows the emoji button and 0 shows the keyboard button; any other value changes neither
     * button.
     */
    public int showStatus;

    public RoomInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // With a null context nothing is inflated and every view field stays null; setShowStatus
        // checks smileBtn for that case.
        if (context == null) return;
        mActivity = context;
        LayoutInflater.from(mActivity).inflate(R.layout.layout_room_input_view, this);
        danmuJiezhou = (TextView) findViewById(R.id.danmu_jiezhou);
        danmuFans = (TextView) findViewById(R.id.danmu_fans);
        danmuCharm = (TextView) findViewById(R.id.danmu_charm);
        danmuNormal = (TextView) findViewById(R.id.danmu_normal);
        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        speakProp = (SimpleDraweeView) findViewById(R.id.btn_speak_prop);
        smileBtn = (Button) findViewById(R.id.input_smile_btn);
        keyboardBtn = (Button) findViewById(R.id.input_keyborad_btn);
        editText = (EditText) findViewById(R.id.live_room_public_talk_edittext);
        editText.setSingleLine();
        middleButtons = findViewById(R.id.input_middle_btns);

        // Test builds relabel the charm tab and hide the jiezhou tab.
        danmuCharm.setText(RuntimeUtils.getTestBuild() ? "炫酷弹幕" : "魅力弹幕");
        if (RuntimeUtils.getTestBuild()) {
            danmuJiezhou.setVisibility(View.GONE);
        }

        danmuJiezhou.setOnClickListener(clickListener);
        danmuFans.setOnClickListener(clickListener);
        danmuCharm.setOnClickListener(clickListener);
        danmuNormal.setOnClickListener(clickListener);
        smileBtn.setOnClickListener(clickListener);
        keyboardBtn.setOnClickListener(clickListener);

        // Both drafts start empty, so the first setInputStatus(8) below loads an empty box.
        normalDraft = "";
        danmuDraft = "";
        normalSelection = 0;
        danmuSelection = 0;

        editText.setOnTouchListener(touchListener);
        editText.addTextChangedListener(textWatcher);
        editText.setOnKeyListener(keyListener);
        // Starting in mode 8 goes through the full setInputStatus path, so construction already
        // posts notification 2076 and a click pingback; no listener is attached yet, so no
        // listener callbacks fire.
        setShowStatus(1);
        setInputStatus(8);
    }

    public void setShowStatus(int status) {
        if (getContext() == null || smileBtn == null) {
            return;
        }
        showStatus = status;
        switch (showStatus) {
            case 1: {
                smileBtn.setVisibility(View.VISIBLE);
                keyboardBtn.setVisibility(View.INVISIBLE);
            }
            break;
            case 0: {
                smileBtn.setVisibility(View.INVISIBLE);
                keyboardBtn.setVisibility(View.VISIBLE);
            }
            break;
            default: {
            }
        }
    }

    public String getBulletHintText() {
        String placeholder = mActivity.getString(RuntimeUtils.getTestBuild() ? R.string.liveroom_input_speak_hint_new : R.string.liveroom_input_speak_hint);
        // A configured bullet-screen placeholder replaces the string resource whenever the whole
        // config chain down to bulletScreen is non-null, even if the placeholder itself is empty.
        if (ServiceConfig.getInstance().getConSource() != null && ServiceConfig.getInstance().getConSource().getLiveConfig() != null
                && ServiceConfig.getInstance().getConSource().getLiveConfig().bulletScreen != null) {
            placeholder = ServiceConfig.getInstance().getConSource().getLiveConfig().bulletScreen.placeholder;
        }
        return placeholder;
    }


    /**
     * Tabs 1 and 2 show the saved danmu draft as the hint when there is one, otherwise a fixed tab
     * text; mode 4 uses getBulletHintText.
     */
    private void setInputHintSpeak(int inputStatus) {
        if (inputStatus == 4) {
            editText.setHint(getBulletHintText());
        } else if (inputStatus == 2) {
            editText.setHint(TextUtils.isEmpty(danmuDraft) ?
                    "节奏弹幕，仅神皇贵族可用" : danmuDraft);
        } else if (inputStatus == 1) {
            editText.setHint(
                    !TextUtils.isEmpty(danmuDraft) ? danmuDraft : "真爱团粉丝专属弹幕");
        } else if (inputStatus == 8) {
            editText.setHint("说点什么...");
        } else if (inputStatus == 0) {
            editText.setHint("和大家聊会天");
        }
    }

    /**
     * Each call resets showStatus to 1, publishes getStatus() as notification 2076 and sends the
     * chat pingback; setInputStatus calls it on every mode change, including the one made during
     * construction.
     */
    private void setInputStatusSpeak(int inputStatus) {
        setShowStatus(1);
        NotificationCenter.getInstance().notifyObservers(2076,
                getStatus());
        PingbackReporter.sendClick("room",
                "xc_chat",
                "xc_chat_shoutopen");
    }

    public void setInputStatus(int inputStatus) {
        // setInputStatusSpeak publishes getStatus(), which files the current text and caret under
        // whichever mode the field holds at that moment, so it runs before the field is assigned.
        setInputStatusSpeak(inputStatus);
        // Assigned before the context check, so getInputStatus and getStatus see the new mode even
        // when the view updates below are skipped.
        this.inputStatus = inputStatus;
        if (getContext() == null) return;
        if (listener != null) {
            listener.onInputStatusChanged(this.inputStatus);
        }
        switch (inputStatus) {
            case 4:
            case 1:
            case 2: {//弹幕
                speakProp.setVisibility(View.GONE);
                editText.setText(danmuDraft);

                // Clamps the saved caret, e.g. a danmuSelection of 12 over a 5-character draft
                // becomes 5, so setSelection stays in range.
                if (danmuSelection > editText.length()) {
                    danmuSelection = editText.length();
                }
                editText.setSelection(danmuSelection);
                setInputHintSpeak(inputStatus);
                middleButtons.setVisibility(View.GONE);
                topLayout.setVisibility(View.VISIBLE);
                setShowStatus(1);
                if (listener != null) {
                    listener.showKeyboard();
                }
            }
            break;
            case 8: {
                speakProp.setVisibility(View.GONE);
                editText.setText(normalDraft);
                setInputHintSpeak(inputStatus);

                if (normalSelection > editText.length()) {
                    normalSelection = editText.length();
                }
                editText.setSelection(normalSelection);
                middleButtons.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.showKeyboard();
                }
            }
            break;
            // Prop mode keeps whatever text is in the box, shows the image from speakPropUrl and
            // hides the tab row and middle buttons; the emoji button stays GONE until a later
            // setShowStatus(1) makes it visible.
            case 0: {
                speakProp.setVisibility(View.VISIBLE);
                ImageHelper.displayUrl(speakProp, speakPropUrl);
                smileBtn.setVisibility(View.GONE);
                setInputHintSpeak(inputStatus);
                middleButtons.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
            }
            break;
            default: {
            }
        }
        updateTabColors(this.inputStatus);
    }

    /**
     * Called with the new mode; mode 0 matches no tab, so all four tabs are drawn unselected.
     */
    public void updateTabColors(int currentSel) {
        if (danmuJiezhou == null || danmuFans == null || danmuCharm == null || danmuNormal == null) {
            return;
        }
        int selColor = Color.parseColor("#ffffff");
        int unsColor = Color.parseColor("#666666");
        danmuJiezhou.setTextColor(currentSel == 2 ? selColor : unsColor);
        danmuFans.setTextColor(currentSel == 1 ? selColor : unsColor);
        danmuCharm.setTextColor(currentSel == 4 ? selColor : unsColor);
        danmuNormal.setTextColor(currentSel == 8 ? selColor : unsColor);

        danmuJiezhou.setBackground(currentSel == 2 ?
                getResources().getDrawable(R.drawable.bg_bd67ff_corner_14dp) : getResources().getDrawable(R.drawable.bg_f1f4f8_14dp));
        danmuFans.setBackground(currentSel == 1 ?
                getResources().getDrawable(R.drawable.bg_bd67ff_corner_14dp) : getResources().getDrawable(R.drawable.bg_f1f4f8_14dp));
        danmuCharm.setBackground(currentSel == 4 ?
                getResources().getDrawable(R.drawable.bg_bd67ff_corner_14dp) : getResources().getDrawable(R.drawable.bg_f1f4f8_14dp));
        danmuNormal.setBackground(currentSel == 8 ?
                getResources().getDrawable(R.drawable.bg_bd67ff_corner_14dp) : getResources().getDrawable(R.drawable.bg_f1f4f8_14dp));
    }

    public int getInputStatus() {
        return inputStatus;
    }

    /**
     * Ignores null or empty text. The text replaces the box contents and the danmu draft is
     * emptied; the new text is filed as a draft only on the next getStatus call.
     */
    public void setTextContext(String context) {
        if (TextUtils.isEmpty(context)) return;
        editText.setText(context);
        danmuDraft = "";
        danmuSelection = 0;
    }

    public String getContent() {
        return getInputEditText().getText().toString();
    }

    @Override
    public EditText getInputEditText() {
        return editText;
    }

    /**
     * Rolls back to lastValidText only when the current text has grown in bytes, then restores the
     * caret clamped to the restored length. The setText goes through the editText field from
     * inside the watcher and re-enters it; there the restored text is shorter than its
     * predecessor, so no second rollback happens.
     */
    public final void revertTooLongText(String lastValidText, EditText ed, String draft) {
        Editable edit = ed.getText();
        int selEndIndex = Selection.getSelectionEnd(edit);
        // Byte counts here use the platform default charset rather than GBK; only growth matters
        // for the rollback decision.
        byte[] nowTextByte = edit.toString().getBytes();
        String lastEditText = lastValidText;
        byte[] lastEditTextByte = lastEditText.getBytes();
        int result = nowTextByte.length - lastEditTextByte.length;
        if (result > 0) {//文本变长时还原旧的文本
            editText.setText(lastEditText);
            edit = editText.getText();
            Selection.setSelection(edit, selEndIndex > edit.length() ? edit.length() : selEndIndex);
        }
    }

    public TextWatcher textWatcher = new TextWatcher() {
        // Text as it stood before the current edit, refreshed in beforeTextChanged; it is the
        // target of any rollback.
        String lastValidText = "";

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (listener != null) {
                listener.onInputTextChanged();
            }
            Editable edit = editText.getText();
            // Mode 0 and mode 8 take their limits from EvneRioManager. The danmu tabs use a fixed
            // 40.
            int speakWordLimit;
            switch (inputStatus) {
                case 0: {
                    speakWordLimit = EvneRioManager.getInstance().getSpeakWordLimit();
                }
                break;
                case 8: {
                    speakWordLimit = EvneRioManager.getInstance().getWordLimit();
                }
                break;
                default:
                    speakWordLimit = 40;
                    break;
            }
            try {
                // The limit counts characters as two GBK bytes each. With the danmu limit of 40
                // the cap is 80 bytes, so 40 Chinese or 80 ASCII characters fit, and a 41st
                // Chinese character (82 bytes) is rolled back with a toast.
                int lenGbk = edit.toString().getBytes("GBK").length;
                int size = speakWordLimit * 2;
                if (lenGbk > size) {
                    revertTooLongText(lastValidText, editText, normalDraft);
                    ToastHelper.showShortRes(R.string.liveroom_inputtomuch_tip);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // Without GBK, the default-charset byte count is compared with the raw limit, not
                // with double the limit, so this path allows fewer characters.
                int size = edit.toString().getBytes().length;
                if (size > speakWordLimit) {
                    revertTooLongText(lastValidText, editText, normalDraft);
                    ToastHelper.showShortRes(R.string.liveroom_inputtomuch_tip);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastValidText = s.toString();

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Saves the caret through setCurrentSelection, except when it sits at 0 in non-empty
            // text, which leaves the saved offset unchanged; an empty box resets it to 0.
            int index = RoomInputView.this.editText.getSelectionStart();
            int length = s.toString().length();
            if (length > 0 && index != 0) {
                setCurrentSelection(index);
            } else if (length <= 0) {
                setCurrentSelection(0);
            }
            // The right-hand close icon shows only for non-empty text; touchListener treats a tap
            // on it as a request to clear.
            if (!TextUtils.isEmpty(s.toString())) {
                RoomInputView.this.editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.certification_info_ic_close_3x, 0);
            } else {
                RoomInputView.this.editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    };

    public OnTouchListener touchListener = new OnTouchListener() {
        @SuppressLint({"ClickableViewAccessibility", "NewApi"})
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean consumed = false;
            // Every touch event, moves included, places the caret under the finger and records it
            // through setCurrentSelection.
            int index = editText.getOffsetForPosition(event.getX(), event.getY());
            setCurrentSelection(index);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    long curTime = System.currentTimeMillis();
                    // A press shorter than the system long-press timeout counts as a click for the
                    // listener; a longer one triggers performLongClick on the whole view rather
                    // than on the box.
                    if (curTime - lastTime < ViewConfiguration.getLongPressTimeout()) {
                        if (listener != null) {
                            listener.onInputClick();
                        }
                    } else {
                        RoomInputView.this.performLongClick();
                    }
                    // Index 2 of getCompoundDrawables is the right-hand drawable, set by
                    // afterTextChanged.
                    Drawable drawable = editText.getCompoundDrawables()[2];
                    //如果右边没有图片，不再处理
                    if (drawable == null)
                        return false;
                    //如果没有点在右边图片上，不再处理
                    if (event.getRawX() < (editText.getRight() - drawable.getBounds().width() - v.getPaddingRight()))
                        return false;
                    // Clearing fires textWatcher, whose afterTextChanged resets the saved caret to
                    // 0 and removes the icon again.
                    editText.setText("");
                    editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                default:
                    break;
            }
            // Always false, so the EditText still runs its own focus, caret and keyboard handling
            // after this listener.
            return consumed;
        }
    };

    /**
     * Clamps to 0..length, e.g. -3 becomes 0 and 20 on a 5-character text becomes 5. Only modes 0
     * and 8 store the offset, mode 0 into danmuSelection; in tabs 1, 2 and 4 the caret moves but
     * is saved only when getStatus runs.
     */
    private void setCurrentSelection(int index) {
        if (index < 0) { index = 0; }

        if (index > editText.length()) {
            index = editText.length();
        }
        if (inputStatus == 0) {
            danmuSelection = index;
        } else if (inputStatus == 8) {
            normalSelection = index;
        }
        editText.setSelection(index);
    }

    public OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // With a listener attached, delete presses are consumed and handed to onDeleteKey,
                // so the box deletes nothing itself; without one the key falls through to normal
                // deletion.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (listener != null) {
                        listener.onDeleteKey();
                        return true;
                    }
                }
            }
            return false;
        }
    };

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.danmu_normal) {
                // While the emoji button is hidden (showStatus 0), the normal tab does nothing.
                if (showStatus == 0) {
                    return;
                }
                if (inputStatus != 8) {
                    setInputStatus(8);
                }
            } else if (id == R.id.danmu_fans) {
                if (inputStatus != 1) {
                    // A non-follower gets the unlock dialog built with true, and returns silently
                    // if no FragmentManager is set. A follower below fans level 10 gets it built
                    // with false. Only level 10 or more switches to mode 1.
                    if (!LiveRoomState.getInstance().isFansFollowing()) {
                        if (fragmentManager == null) return;
                        JalsaRiaUnlockDialog.newInstance(true).showDialog(fragmentManager);
                    } else if (LiveRoomState.getInstance().isFansFollowing()) {
                        if (LiveRoomState.getInstance().getFansLevelValue() < 10) {
                            JalsaRiaUnlockDialog.newInstance(false).showDialog(fragmentManager);
                        } else {
                            setInputStatus(1);
                        }
                    }
                }
            } else if (id == R.id.danmu_charm) {
                if (inputStatus != 4) {
                    setInputStatus(4);
                }
            } else if (id == R.id.danmu_jiezhou) {
                if (inputStatus != 2) {
                    setInputStatus(2);
                }
            } else if (id == R.id.input_smile_btn) {
                // Switching to emoji shows the keyboard button as the way back; the keyboard
                // button branch below reverses this.
                setShowStatus(0);
                if (listener != null) {
                    listener.showEmotion();
                }
                PingbackReporter.sendClick("room",
                        "xc_chat",
                        "xc_chat_face");
            } else if (id == R.id.input_keyborad_btn) {
                setShowStatus(1);
                if (listener != null) {
                    listener.showKeyboard();
                }
            }
        }
    };

    public void setFragmentManager(FragmentManager fm) {
        fragmentManager = fm;
    }

    public int getShowStatus() {
        return showStatus;
    }

    public void setImageUrl(String url) {
        speakPropUrl = url;
    }

    @Override
    public DefaultState getStatus() {
        // Each call also files the box's text and caret under the current mode, so calling it is
        // what saves a draft. Mode 0 files nothing and is reported as limit 8, so restoring such a
        // state reopens normal chat; mode always ends up equal to showStatus.
        DefaultState state = new DefaultState();
        if (inputStatus == 0) {
            state.limit = 8;
            state.mode = 1;
        } else {
            state.limit = inputStatus;
            state.mode = showStatus;
        }
        state.mode = showStatus;
        String currentText = editText.getText().toString();
        if (inputStatus == 4 ||
                inputStatus == 2 ||
                inputStatus == 1) {
            danmuDraft = currentText;
            danmuSelection = editText.getSelectionStart();
        } else if (inputStatus == 8) {
            normalDraft = currentText;
            normalSelection = editText.getSelectionStart();
        }
        // label and labelIndex carry the danmu draft, tag and tagIndex the normal draft; the
        // restore methods read them back in the same pairs.
        state.label = danmuDraft;
        state.tag = normalDraft;
        state.labelIndex = danmuSelection;
        state.tagIndex = normalSelection;
        return state;
    }

    /**
     * Same steps as restoreStatus, but with no null check on state and no change to
     * restoringState.
     */
    public void setLiveRoomInputViewStatus(DefaultState state) {
        normalDraft = state.tag;
        danmuDraft = state.label;
        normalSelection = state.tagIndex;
        danmuSelection = state.labelIndex;
        // setInputStatus resets showStatus to 1 on its way through, so a restored mode of 0 does
        // not survive the mode switch.
        setShowStatus(state.mode);
        // The box's text is filed under the restored mode, so a text handed to the box becomes its draft.
        inputStatus = state.limit;
        setInputStatus(state.limit);
    }


    public void restoreStatus(DefaultState state, boolean isRestoringState) {
        if (state == null) return;
        normalDraft = state.tag;
        danmuDraft = state.label;
        normalSelection = state.tagIndex;
        danmuSelection = state.labelIndex;
        setShowStatus(state.mode);
        // The box's text is filed under the restored mode, so a text handed to the box becomes its draft.
        inputStatus = state.limit;
        setInputStatus(state.limit);
        restoringState = isRestoringState;
    }

    public void setOnInputViewAction(InputViewListener listener) {
        this.listener = listener;
    }

    /**
     * Empties the box and the danmu draft together, so the next getStatus cannot refile the old
     * text.
     */
    public void clearDanmuText() {
        editText.setText("");
        danmuDraft = "";
        danmuSelection = 0;
    }

    public void clearNormalText() {
        editText.setText("");
        normalDraft = "";
        normalSelection = 0;
    }

    /**
     * Only hides the tab; its click handler stays attached.
     */
    public void hideFansTab() {
        if (danmuFans != null) {
            danmuFans.setVisibility(GONE);
        }
    }
}
