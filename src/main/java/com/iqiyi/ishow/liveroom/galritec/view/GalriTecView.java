/*
 * Shows one draggable board: a text field over a background image, with a delete button, whose
 * position and text live in a BoardStyle. Touches on the field are routed to this view's
 * onTouchEvent. For any role but USER, that handler moves the board within screen bounds computed
 * in onMeasure and writes the position into boardInfo as ratios of screen size. Changes reach
 * GalriTecController.postBoardUpdate in two ways: a commit posted 3 s after a non-tap gesture
 * ends, and, for ANCHOR boards, the field losing focus. Both compare boardInfo with
 * savedBoardInfo, the copy last posted. setBoardInfo must run before any touch, and a measure pass
 * before any drag, since both supply values the drag reads.
 */
package com.iqiyi.ishow.liveroom.galritec.view;

import app.galritec.GalriTecController;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;

import imageloader.ImageLoader2;

import app.util4.InputMethodUtil;

import app.log10.Logger2;

import board.BoardStyle;

public class GalriTecView extends RelativeLayout {

    /**
     * Bounds in dp; onMeasure converts MIN_TOP_DP and MAX_BOTTOM_DP to pixels and shifts them by
     * statusBarHeight.
     */
    public static int MIN_TOP_DP = 65;
    public static int MAX_TEXT_LENGTH = 40;
    public static int MAX_BOTTOM_DP = 255;
    public static int MAX_HEIGHT_DP = 315;
    // The bounds above under the names GalriTecController reads: an anchor's board stops at
    // MAX_BOTTOM_DP, a user's may reach MAX_HEIGHT_DP.
    public static int TOP_MIN_DP = MIN_TOP_DP;
    public static int ANCHOR_BOTTOM_DP = MAX_BOTTOM_DP;
    public static int USER_BOTTOM_DP = MAX_HEIGHT_DP;
    /**
     * Touch-down point, in this view's coordinates, and time; ACTION_MOVE measures offsets from
     * the point, and ACTION_UP uses the time to tell a tap from a drag.
     */
    public float downX;
    public float downY;
    public long downTime;
    /**
     * Pixel limits set in onMeasure: minTop is the smallest top a drag allows, and maxBottom is
     * the strip kept free at the screen bottom, subtracted from parentHeight when clamping.
     */
    public int minTop;
    public int maxBottom;
    /**
     * Screen size in pixels, not the parent view's size, and zero until the first measure;
     * positions are divided by it to get the ratios stored in BoardStyle.
     */
    public int parentWidth;
    public int parentHeight;
    public int statusBarHeight;

    public int viewWidth;
    public int viewHeight;

    public Context context;
    public GalriTecEditText editText;
    public OnClickListener clickListener;
    /**
     * Becomes true once a move passes 10 px from the down point, and is reset at the end of each
     * gesture.
     */
    public boolean dragging;
    public TextView deleteView;
    /**
     * boardInfo is the live style that drags and getters mutate; savedBoardInfo is a copy of the
     * last posted or loaded state, and a post happens only when the two differ.
     */
    public BoardStyle boardInfo;
    public BoardStyle savedBoardInfo;
    public ImageView backgroundView;
    /**
     * A null role drags like an anchor but gets no commit on focus loss.
     */
    public GalriTecController.BoardRole type;

    public GalriTecView(Context context) {
        super(context);
        initView(context);
    }

    public GalriTecView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GalriTecView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setEditHint(String hint) {
        if (editText != null) {
            SpannableString ss = new SpannableString(hint);//定义hint的值
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(11, true);//设置字体大小 true表示单位是sp
            ss.setSpan(ass, 0, hint.length(), 33);
            editText.setHint(ss);
        }
    }

    /**
     * Clearing focus first runs the focus listener, so an anchor's pending change is posted before
     * the keyboard is hidden on a later message.
     */
    public void hideKeyboard() {
        editText.clearFocus();
        post(new Runnable() {
            @Override
            public void run() {
                InputMethodUtil.hideKeyboard(getContext(), editText);
            }
        });
    }

    public void setCursorVisible(boolean flag) {
        if (editText != null) {
            editText.setCursorVisible(flag);
        }
    }

    /**
     * All three constructors call this, inflating the layout into this view itself before looking
     * up its children.
     */
    public final void initView(Context context) {
        this.context = context;

        inflate(context, R.layout.view_public_board, this);

        editText = (GalriTecEditText) findViewById(R.id.et_board_text);

        deleteView = (TextView) findViewById(R.id.tv_delete);

        backgroundView = (ImageView) findViewById(R.id.iv_board_backbround);

        // The listener receives deleteView here, but editText for a tap, which lets one listener
        // tell the two apart.
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });

        // Routing the field's touches here lets a drag that starts on the text move the whole
        // board.
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(event);
            }
        });

        editText.addTextChangedListener(new TextLengthWatcher(this));

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Empty text is sent as a single space; savedBoardInfo is then replaced so the
                // same state is not posted twice.
                if (!hasFocus) {
                    setCursorVisible(false);

                    if (type == GalriTecController.BoardRole.ANCHOR) {
                        BoardStyle boardInfo = getBoardInfo();
                        if (!boardInfo.sameAs(savedBoardInfo)) {
                            GalriTecController.postBoardUpdate(TextUtils.isEmpty(boardInfo.text) ? " " : boardInfo.text
                                    , boardInfo.boardId
                                    , "" + boardInfo.widthRatio
                                    , "" + boardInfo.heightRatio);
                            savedBoardInfo = boardInfo.copy();
                        }
                    }
                }
            }
        });
    }

    public void setType(GalriTecController.BoardRole type) {
        this.type = type;
    }

    /**
     * onAttachedToWindow does the same, so this call matters only when the role is set after
     * attachment.
     */
    public void disableIfUser() {
        if (type != null && type == GalriTecController.BoardRole.USER && editText != null) {
            editText.setEnabled(false);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        }
    }

    public void showKeyboard() {
        if (editText != null) {
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
            InputMethodUtil.showKeyboard(context, editText);
        }
    }

    public void setStatusBarHeight(int height) {
        this.statusBarHeight = height;
    }

    public void setTextCursorVisible(boolean isVisible) {
        editText.setCursorVisible(isVisible);
    }

    /**
     * A null style is ignored; boardInfo keeps the given object itself, so later drags and edits
     * change the caller's instance.
     */
    public void setBoardInfo(BoardStyle boardStyle) {
        if (boardStyle != null) {
            boardInfo = boardStyle;
            // The field shows the trimmed text, and savedBoardInfo holds a copy of the style with
            // the text as the field shows it.
            editText.setText(boardStyle.text.trim());
            editText.setTextColor(boardStyle.textColor);
            savedBoardInfo = boardStyle.copy();
            savedBoardInfo.text = editText.getText().toString();

            // The background is loaded at 210 by 90 dp, with a placeholder shown until it arrives.
            ImageLoader2.with(getContext()).load(boardStyle.bgUrl).placeholder(R.drawable.board1_3x)
                    .resize(DensityUtils.dpToPx(getContext(), 210.0f), DensityUtils.dpToPx(getContext(), 90.0f)).into(backgroundView);
        }
    }

    /**
     * Refreshes boardInfo from the current left, top and text and returns the same object. For
     * example, left 270 with parentWidth 1080 gives a widthRatio of 0.25. Before the first
     * measure, the divisors are zero and the ratios are NaN or infinite.
     */
    public BoardStyle getBoardInfo() {
        if (boardInfo == null) {
            return null;
        }
        boardInfo.widthRatio = (float) getLeft() / parentWidth;
        boardInfo.heightRatio = (float) getTop() / parentHeight;
        boardInfo.text = editText.getText().toString();
        Logger2.logInfo("lang_", "getBoardInfo x|y "
                + boardInfo.widthRatio + "|" + boardInfo.heightRatio + " top|left "
                + getLeft() + "|" + getTop() + " barH:" + DensityUtils.getStatusBarHeight(getContext()));
        return boardInfo;
    }

    /**
     * Like getBoardInfo, but adds statusBarHeight to top before dividing: top 300, bar 60 and
     * parentHeight 2400 give 0.15.
     */
    public BoardStyle getBoardInfoWithStatusBar() {
        if (boardInfo == null) {
            return null;
        }
        boardInfo.widthRatio = (float) getLeft() / parentWidth;
        boardInfo.heightRatio = (float) (getTop() + statusBarHeight) / parentHeight;
        boardInfo.text = editText.getText().toString();
        Logger2.logInfo("lang_", "getBoardInfoWithStatusBar x|y "
                + boardInfo.widthRatio + "|" + boardInfo.heightRatio + " top|left "
                + getLeft() + "|" + getTop() + " barH:" + DensityUtils.getStatusBarHeight(getContext()));
        return boardInfo;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(type == GalriTecController.BoardRole.USER && editText != null) {
            editText.setEnabled(false);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops a pending 3 s commit, so a move made within that window is not posted once the
        // view is detached.
        removeCallbacks(commitRunnable);
        super.onDetachedFromWindow();
    }

    // Commits the current board state if it differs from the last committed one
    public Runnable commitRunnable = new Runnable() {
        @Override
        public void run() {
            // boardInfo.text here is whatever was last copied into it by a getter or
            // SelectionRestorer, not a fresh read of the field.
            if (hasChanged()) {
                GalriTecController.postBoardUpdate(TextUtils.isEmpty(boardInfo.text) ? " " : boardInfo.text
                        , boardInfo.boardId
                        , "" + boardInfo.widthRatio
                        , "" + boardInfo.heightRatio);
                savedBoardInfo = boardInfo.copy();
            }
        }
    };

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Recomputed on every measure, so setStatusBarHeight must be called before measuring to
        // affect the limits. With density 3 and a 60 px bar, minTop is 195 - 60 = 135 and
        // maxBottom is 765 + 60 = 825.
        parentHeight = DensityUtils.getScreenHeight();
        parentWidth = DensityUtils.getScreenWidth();
        minTop = DensityUtils.dpToPx(context, MIN_TOP_DP) - statusBarHeight;
        maxBottom = DensityUtils.dpToPx(context, MAX_BOTTOM_DP) + statusBarHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Users get plain RelativeLayout touch handling, so they can neither drag nor schedule
        // commits.
        if (type == GalriTecController.BoardRole.USER) {
            return super.onTouchEvent(event);
        }
        boolean result = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true keeps the rest of the gesture coming here, and the field also
                // gets the down so it can place its cursor.
                result = true;
                dragging = false;
                downX = event.getX();
                downY = event.getY();
                downTime = System.currentTimeMillis();

                editText.onTouchEvent(event);
                break;

            case MotionEvent.ACTION_MOVE:
                Logger2.logInfo("galritec", "ACTION_MOVE");
                float x2 = event.getX() - downX;
                float y2 = event.getY() - downY;

                result = false;

                // getX is relative to this view, which moves with each layout, so x2 is the
                // finger's distance from the grab point; shifting by it keeps that point under the
                // finger.
                if (Math.abs(x2) > 10 || Math.abs(y2) > 10) {
                    Logger2.logInfo("galritec", "Drag");
                    dragging = true;

                    int left = (int) (getLeft() + x2);
                    int right = left + viewWidth;
                    int top = (int) (getTop() + y2);
                    int bottom = top + viewHeight;
                    // Horizontal clamp: with parentWidth 1080 and viewWidth 300, a left of 900
                    // gives a right of 1200, so right becomes 1080 and left becomes 780.
                    if (left < 0) {
                        left = 0;
                        right = left + viewWidth;
                    } else if (right > parentWidth) {
                        right = parentWidth;
                        left = right - viewWidth;
                    }

                    // The lowest allowed bottom is the screen height minus maxBottom, for example
                    // 2400 - 825 = 1575.
                    int maxBottomNew = parentHeight - maxBottom;
                    if (top < minTop) {
                        top = minTop;
                        bottom = top + viewHeight;
                    } else if (bottom > maxBottomNew) {
                        bottom = maxBottomNew;
                        top = bottom - viewHeight;
                    }
                    // layout moves the board at once, and the margins keep it there through later
                    // layout passes. The top margin subtracts the system status bar height, not
                    // the statusBarHeight field.
                    layout(left, top, right, bottom);
                    boardInfo.widthRatio = (float) left / parentWidth;
                    boardInfo.heightRatio = (float) top / parentHeight;
                    if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        ((RelativeLayout.LayoutParams) getLayoutParams()).setMargins(left, top - DensityUtils.getStatusBarHeight(context), 0, 0);
                    }
                    // Moves within 10 px return false.
                    result = dragging;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            // A cancel is handled exactly like a release.
            case MotionEvent.ACTION_UP: {
                result = true;
                setPressed(false);

                // A gesture under 300 ms that did not drag counts as a tap and schedules no
                // commit. Other gestures restart a single 3 s delayed commit, so back-to-back
                // drags send one update.
                if (!dragging && Math.abs(System.currentTimeMillis() - downTime) < 300) {
                    if (clickListener != null) {
                        clickListener.onClick(editText);
                    }
                    editText.onTouchEvent(event);
                    Logger2.logInfo("galritec", "onClick");
                }
                else {
                    removeCallbacks(commitRunnable);
                    postDelayed(commitRunnable, 3000);
                    Logger2.logInfo("galritec", "action_up isDragging:" + dragging);
                }
                Logger2.logInfo("galritec", "action_up xPos:" + boardInfo.widthRatio
                        + " yPos:" + boardInfo.heightRatio
                        + " parentWidth:" + parentWidth
                        + " parentHeight:" + parentHeight
                        + " statusBarHeight:" + DensityUtils.getStatusBarHeight(context)
                        + " naviHeight:" + DensityUtils.getNavigationBarHeight((Activity) context));
                dragging = false;
            }
                break;
        }
        Logger2.logInfo("galritec", "onTouchEvent event:" + event.getAction() + " result:" + result);
        return result;
    }

    /**
     * The listener gets deleteView for the delete button and editText for a tap on the board.
     */
    public void setOnClickInterface(OnClickListener listener) {
        clickListener = listener;
    }

    public void hideDeleteButton() {
        if (deleteView != null) {
            deleteView.setVisibility(GONE);
        }
    }

    public void clearText() {
        if (editText != null) {
            editText.setText("");
        }
    }

    /**
     * Requires boardInfo to be set; the result is true whenever the text or ratios differ from the
     * last committed copy.
     */
    public boolean hasChanged() {
        return !boardInfo.sameAs(savedBoardInfo);
    }
}
