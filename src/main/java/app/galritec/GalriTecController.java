/*
 * Controls a board overlay in a live room for two roles. For the anchor, the edit dialog's
 * BoardListener callbacks inflate the board from a ViewStub, place it and post its text and
 * position to the server. For a user, notification 101012 carries enable or delete actions that
 * show a read-only board or hide it. Every show path turns the stored x and y ratios into left and
 * top margins from the screen size minus the status bar height, and the user and room-info paths
 * also pass them through clampLayoutParams. The inflated view is kept in boardView and reused, and
 * release undoes registerNotification and drops every view and context reference.
 */
package app.galritec;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.chat.ChatMessageRoomBoardInfo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.galritec.view.GalriTecView;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import app.notify.NotificationCenter;
import app.widget.DensityUtils;
import app.log3.Logger2;
import app.log10.TextFormat;
import app.util4.InputMethodUtil;
import app.net2.ApiHolder;
import outcome.ApiResponse;
import analytics.PingbackReporter;
import board.BoardStyle;
import boarddialog.PublicBoardDialog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 公屏公告的过程控制类。
 * 主要涵盖逻辑转发、点击事件、响应msg、业务控制这四大部分的职能。
 */

public class GalriTecController implements NotificationCenter.Observer {
    /**
     * Decides whether the notification is registered in registerNotification and release, and
     * which view type, hint and delete button showBoard applies.
     */
    public BoardRole role;
    public ViewStub boardStub;
    public GalriTecView boardView;
    public RelativeLayout parentLayout;
    public Context context;

    public GalriTecController(BoardRole role, Context context, RelativeLayout parentLayout, ViewStub stub) {
        this.role = role;
        this.context = context;
        this.parentLayout = parentLayout;
        boardStub = stub;
        // Read once at construction and subtracted from every computed top margin.
        statusBarHeight = DensityUtils.getStatusBarHeight(context);
    }

    public enum BoardRole {
        ANCHOR, USER
    }

    public interface BoardListener {
        void onBoardShow(BoardStyle style);

        void onBoardHide(BoardStyle style);

        void onResume();

        void remove();
    }

    public int statusBarHeight;

    /**
     * Written by the postBoardUpdateTracked callbacks. While it is true, onBoardShow posts again
     * even when the style is unchanged, so a failed upload is retried on the next show.
     */
    private boolean boardUpdateFailed;

    private void postBoardUpdateTracked(BoardStyle style) {
        String text = TextUtils.isEmpty(style.text) ? " " : style.text; //空字符串时传一个空格
        QXApi api = ApiHolder.getInstance().getService(QXApi.class);
        // The ratios go as strings through concatenation, so 0.25f is sent as "0.25". Retrofit
        // calls onResponse for any response that arrives, error status included, so only transport
        // or conversion failures set the flag.
        api.roomBoardUpdate(text, style.boardId, style.widthRatio + "", style.heightRatio + "").enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                boardUpdateFailed = false;
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                boardUpdateFailed = true;
            }
        });
    }

    /**
     * Static fire-and-forget variant that takes the position strings from the caller and ignores
     * the outcome.
     */
    public static void postBoardUpdate(String text, String boardId, String xPos, String yPos) {
        text = TextUtils.isEmpty(text) ? " " : text; //空字符串时传一个空格

        QXApi api = ApiHolder.getInstance().getService(QXApi.class);
        api.roomBoardUpdate(text, boardId, xPos, yPos).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Shared by every board shown through this controller. Tapping the text field opens the
     * keyboard, and the delete button hides the board and asks the server to destroy it.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.et_board_text) {
                if (boardView != null) {
                    final TextView editText = boardView.findViewById(id);
                    if (editText != null) {
                        editText.requestFocus();
                        // Posting defers the keyboard and cursor until after the focus request has
                        // been handled by the view's message queue.
                        editText.post(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodUtil.showKeyboard(context, editText);
                                boardView.setTextCursorVisible(true);
                            }
                        });
                    }
                }

            } else if (id == R.id.tv_delete) {
                if (boardView != null) {
                    boardView.setVisibility(View.GONE);
                    final TextView editText = boardView.findViewById(R.id.et_board_text);
                    if (editText != null) {
                        InputMethodUtil.hideKeyboard(context, editText);
                    }
                    // Runs only when a board view exists, after the view is hidden and the
                    // keyboard is closed.
                    destroyBoard();
                }
            }
        }
    };

    public BoardListener boardListener = new BoardListener() {
        @Override
        public void onBoardShow(BoardStyle style) {
            // Both fields are null after release, so callbacks from a dialog that outlives the
            // controller do nothing.
            if (parentLayout == null || boardStub == null) return;
            if (boardView == null) {
                boardView = (GalriTecView) boardStub.inflate();
            }
            //向服务端发送公屏数据
            if (boardUpdateFailed || boardView.getBoardInfo() == null || !(boardView.getBoardInfo().sameAs(style))) {
                postBoardUpdateTracked(style);
            }
            boardView.setBoardInfo(style);
            boardView.setType(BoardRole.ANCHOR);
            boardView.setEditHint(context.getString(R.string.anchor_public_board_hint));
            // The cast assumes the inflated view already carries RelativeLayout params.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) boardView.getLayoutParams();
            // Margins are not clamped on this path. Example: a widthRatio of 0.2 on a 1080 px
            // screen gives 216. A heightRatio of 0.3 on a 1920 px screen with a 72 px status bar
            // gives 576 − 72 = 504.
            layoutParams.leftMargin = (int) (style.widthRatio * DensityUtils.getScreenWidth());
            layoutParams.topMargin = (int) (style.heightRatio * DensityUtils.getScreenHeight()) - statusBarHeight;
            Logger2.logInfo("galritec", "apply " + style.widthRatio + " yPos:" + style.heightRatio
                    + " parentWidth:" + parentLayout.getWidth() + " parentHeight:" + parentLayout.getHeight());
            boardView.setVisibility(View.VISIBLE);
            boardView.setOnClickInterface(clickListener);
        }

        @Override
        public void onBoardHide(BoardStyle style) {
            if (boardView != null && parentLayout != null) {
                boardView.setVisibility(View.GONE);
                boardView.clearText();
                // Clears the text on the caller's style object as well as in the view.
                style.text = "";
            }
            // Sent even when no board was ever inflated.
            GalriTecController.destroyBoard();
        }

        @Override
        public void onResume() {
            if (boardView != null) {
                boardView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void remove() {
            if (boardView != null) {
                boardView.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Only user controllers subscribe in registerNotification, and this guard also drops the
        // message for the anchor.
        if (id == 101012) {
            if (role == BoardRole.ANCHOR) return; //只有用户端需要注册这个通知
            // args[0] is expected to be the room board message, and its opInfo is read without a
            // null check.
            ChatMessageRoomBoardInfo msg = (ChatMessageRoomBoardInfo) args[0];
            if (TextUtils.equals(msg.opInfo.action, "enable")) {
                ChatMessageRoomBoardInfo.OpInfoBean.ConfigBean info = msg.opInfo.config;
                if (info == null || boardStub == null) return;
                if (boardView == null) {
                    boardView = (GalriTecView) boardStub.inflate();
                }
                boardView.setType(BoardRole.USER);
                boardView.disableIfUser();
                // Reuses and mutates the style already held by the view, or starts a new one on
                // the first message.
                BoardStyle boardInfo = boardView.getBoardInfo() == null ? new BoardStyle() : boardView.getBoardInfo();
                boardInfo.text = info.text;
                try {
                    // If parsing throws IllegalArgumentException, the text color becomes black.
                    boardInfo.textColor = StringUtils.parseColorOrWhite(info.textColor);
                } catch (IllegalArgumentException e) {
                    boardInfo.textColor = context.getResources().getColor(R.color.black);
                }
                boardInfo.bgUrl = info.bgUrl;
                // Unparseable positions become 0. The board is then placed at the left edge, and
                // its top margin is raised to topMin by the clamp.
                boardInfo.widthRatio = TextFormat.parseFloatOrZero(info.xPos);
                boardInfo.heightRatio = TextFormat.parseFloatOrZero(info.yPos);
                boardInfo.boardId = info.boardId;
                boardView.setBoardInfo(boardInfo);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) boardView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                }
                layoutParams.leftMargin = (int) (boardInfo.widthRatio * DensityUtils.getScreenWidth());
                layoutParams.topMargin = (int) (boardInfo.heightRatio * DensityUtils.getScreenHeight()) - statusBarHeight;
                // Unlike the anchor path, the user board is kept on screen.
                clampLayoutParams(layoutParams, role);
                boardView.setVisibility(View.VISIBLE);
                boardView.hideDeleteButton();
            } else if (TextUtils.equals(msg.opInfo.action, "delete")) {
                if (boardView != null) {
                    boardView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Treats the board as 210 dp wide and 90 dp tall. The right edge is checked before the left,
     * so on a screen narrower than the board the left margin ends at 0. The top minimum is checked
     * before the role-dependent bottom reserve R, so the bottom limit wins when they conflict.
     * Example at density 3: the board is 630 px wide, and a leftMargin of 600 on a 1080 px screen
     * becomes 1080 − 630 = 450. The top margin is capped at sHeight − R − 270.
     */
    public final void clampLayoutParams(RelativeLayout.LayoutParams layoutParams, BoardRole role) {
        int screenWidth = DensityUtils.getScreenWidth();
        int boardWidth = DensityUtils.dip2px(context, 210f);

        if (layoutParams.leftMargin + boardWidth > DensityUtils.getScreenWidth()) {
            layoutParams.leftMargin = screenWidth - boardWidth;
        }
        if (layoutParams.leftMargin < 0) {
            layoutParams.leftMargin = 0;
        }

        //x、y坐标代表左顶点坐标
        int topMin = DensityUtils.dip2px(context, GalriTecView.TOP_MIN_DP);
        int sHeight = DensityUtils.getScreenHeight();
        int boardHeight = DensityUtils.dip2px(context, 90f);
        int topMax = role == BoardRole.ANCHOR ? DensityUtils.dip2px(context, GalriTecView.ANCHOR_BOTTOM_DP)
                : DensityUtils.dip2px(context, GalriTecView.USER_BOTTOM_DP);

        if (layoutParams.topMargin < topMin) {
            layoutParams.topMargin = topMin;
        }
        if (layoutParams.topMargin + boardHeight > (sHeight - topMax)) {
            layoutParams.topMargin = (sHeight - topMax) - boardHeight;
        }
    }

    /**
     * Only the user role listens. The anchor drives the board through boardListener instead.
     */
    public void registerNotification() {
        if (role == BoardRole.USER) {
            NotificationCenter.getInstance().addObserver(this, 101012);
        }
    }

    /**
     * Unsubscribes first so that no later notification reaches a controller whose view and context
     * are null.
     */
    public void release() {
        if (role == BoardRole.USER) {
            NotificationCenter.getInstance().removeObserver(this, 101012);
        }

        if (boardView != null && parentLayout != null) {
            parentLayout.removeView(boardView);
        }

        boardStub = null;
        boardView = null;
        parentLayout = null;
        context = null;
    }

    /**
     * Returns null until the stub has been inflated.
     */
    public BoardStyle getBoardInfo() {
        if (boardView != null) {
            return boardView.getBoardInfo();
        }
        return null;
    }

    /**
     * Applies board data from room info. Null or empty info hides an already inflated board as
     * INVISIBLE, which keeps its layout space.
     */
    public void showBoard(LiveRoomInfoItem.BoardInfo boardInfo) {
        if (boardInfo != null && !boardInfo.isEmpty() && boardStub != null) {
            if (boardView == null) {
                boardView = (GalriTecView) boardStub.inflate();
            }
            boardView.setVisibility(View.VISIBLE);
            // Like the notification path, updates the view's existing style in place when there is
            // one.
            BoardStyle boardStyle = boardView.getBoardInfo() == null ? new BoardStyle() : boardView.getBoardInfo();
            boardStyle.text = boardInfo.text;
            try {
                boardStyle.textColor = StringUtils.parseColorOrWhite(boardInfo.textColor);
            } catch (IllegalArgumentException e) {
                boardStyle.textColor = context.getResources().getColor(R.color.black);
            }
            boardStyle.bgUrl = boardInfo.bgUrl;
            boardStyle.widthRatio = TextFormat.parseFloatOrZero(boardInfo.xPos);
            boardStyle.heightRatio = TextFormat.parseFloatOrZero(boardInfo.yPos);
            boardStyle.boardId = boardInfo.boardId;
            boardView.setBoardInfo(boardStyle);
            boardView.setType(role);
            if (role == BoardRole.USER) {
                boardView.disableIfUser();
            } else {
                boardView.setEditHint(context.getString(R.string.anchor_public_board_hint));
            }
            // Unlike the notification path, this has no fallback when the params are null.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) boardView.getLayoutParams();
            if (role == BoardRole.USER) {
                boardView.hideDeleteButton();
            }
            layoutParams.leftMargin = (int) (boardStyle.widthRatio * DensityUtils.getScreenWidth());
            layoutParams.topMargin = (int) (boardStyle.heightRatio * DensityUtils.getScreenHeight()) - statusBarHeight;
            clampLayoutParams(layoutParams, role);
            boardView.setVisibility(View.VISIBLE);
            boardView.setOnClickInterface(clickListener);
        } else if (boardView != null) {
            boardView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Alias of showBoard, kept so callers can set data and show it in one call.
     */
    public void setBoardInfo(LiveRoomInfoItem.BoardInfo boardInfo) {
        showBoard(boardInfo);
    }

    public void showBoard(FragmentManager manager, String tag) {
        showBoardDialog(manager, tag);
    }

    public void onTouchUp() {
        refreshBoard();
    }

    /**
     * The dialog reports edits back through boardListener, which drives onBoardShow and
     * onBoardHide.
     */
    public void showBoardDialog(FragmentManager manager, String tag) {
        PublicBoardDialog dialog = new PublicBoardDialog();
        dialog.setBoardListener(boardListener);
        // Passes a copy, and only for a visible board, so edits in the dialog do not touch the
        // displayed style until onBoardShow applies them.
        if (boardView != null && boardView.getVisibility() == View.VISIBLE) {
            dialog.setBoardInfo(this.getBoardInfo().copy());
        }
        Bundle params = new Bundle();
        dialog.setArguments(params);
        dialog.showAllowingStateLoss(manager, "PublicBoardDialog");
        // Click event for opening the board dialog from the room's bottom bar.
        Map<String, String> paramsStatus = new HashMap<>();
        paramsStatus.put("rpage", "room");
        paramsStatus.put("block","room_bottom");
        paramsStatus.put("rseat","room_bottom_wzgg");
        paramsStatus.put("tag_end","1");
        PingbackReporter.sendClickEvent(paramsStatus);
    }

    /**
     * Static server call that removes the room board, with its outcome ignored.
     */
    public static void destroyBoard() {
        QXApi api = ApiHolder.getInstance().getService(QXApi.class);
        api.roomBoardDestory("").enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Only closes the keyboard. Called when a touch ends through onTouchUp.
     */
    public void refreshBoard() {
        if (boardView != null) {
            //hide keyboard
            boardView.hideKeyboard();
        }
    }

    /**
     * INVISIBLE rather than GONE, so the board keeps its place in the parent layout.
     */
    public void hideBoardView() {
        if (boardView != null) boardView.setVisibility(View.INVISIBLE);
    }
}
