/*
 * Shows an inflated layout in a wrap-content popup above an anchor view, or below it when there is
 * no room above, with a small triangle pointing at the anchor's centre. showAtView gets the
 * position from calculatePosition, which also picks and places the triangle, and then shows the
 * popup. Views registered with bindClickListener dismiss the popup and forward the click to the
 * optional PopupClickListener.
 */
package com.iqiyi.ishow.chat;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;
import android.util.Pair;

public class ChatPopupWindow extends PopupWindow implements View.OnClickListener {

    public Context context;

    public View contentView;

    public ChatPopupWindow(Context context, int viewId) {
        this.context = context;
        init(viewId);
    }

    private void init(int viewId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(viewId, null);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        setContentView(contentView);
    }

    public final Pair<Integer, Integer> calculatePosition(View anchorView, final int[] windowPos) {
        // Measuring with UNSPECIFIED specs gives the content's natural size, even before the popup
        // has been laid out.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int w = contentView.getMeasuredWidth();
        int h = contentView.getMeasuredHeight();

        int[] anchorPos = new int[2];
        anchorView.getLocationInWindow(anchorPos);

        int plainTextViewX = anchorPos[0];
        int plainTextViewY = anchorPos[1];
        String positions = String.format("plainTextView abs point is [ %s, %s]", plainTextViewX, plainTextViewY);

        int plainTextViewWidth = anchorView.getWidth();
        int plainTextViewHeight = anchorView.getHeight();
        float rectX = plainTextViewX + 0.5f * plainTextViewWidth;

        int xLimit = DensityUtils.dip2px(context, 10f);
        int yGray = DensityUtils.dip2px(context, 0f);

        // Centres the popup over the anchor and keeps it at least 10dp from the left edge. With
        // anchor x 300, anchor width 100 and popup width 200, xPos is 300 - 50 = 250.
        int xPos = plainTextViewX - (w - plainTextViewWidth) / 2;
        xPos = xPos < xLimit ? xLimit : xPos;

        // Only windowPos[1] is read; it serves as the top limit that decides whether to flip the
        // popup below the anchor.
        int yPos = plainTextViewY - h - yGray;
        boolean up = true;
        if ((yPos) - windowPos[1] < 0) { // 超出上边界则放到锚点下方
            yPos = plainTextViewY + plainTextViewHeight + yGray;
            up = false;
        }

        // The inflated layout must contain both triangle ImageViews with drawables, or the code
        // below throws.
        ImageView downTriangle = (ImageView) contentView.findViewById(R.id.down_triangle);
        ImageView upTriangle = (ImageView) contentView.findViewById(R.id.up_triangle);
        ImageView triangle;

        if (up) {
            downTriangle.setVisibility(View.VISIBLE);
            upTriangle.setVisibility(View.GONE);
            // Moves the popup 4dp closer to the anchor; the other branch shifts it up by the same
            // amount for a popup placed below.
            yPos += DensityUtils.dip2px(context, 4f);

            triangle = downTriangle;
        } else {
            downTriangle.setVisibility(View.GONE);
            upTriangle.setVisibility(View.VISIBLE);
            yPos -= DensityUtils.dip2px(context, 4f);

            triangle = upTriangle;
        }

        // 这里要调一调三角形的位置了
        ViewGroup.LayoutParams lp = triangle.getLayoutParams();
        // Puts the triangle's centre under the anchor's centre. With rectX 350, xPos 250 and a 20
        // px wide drawable, the margin is 350 - 250 - 10 = 90. The margin uses the clamped xPos,
        // so the arrow still points at the anchor after a left-edge clamp.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).leftMargin = (int) rectX - xPos - triangle.getDrawable().getIntrinsicWidth() / 2;
            triangle.setLayoutParams(lp);
        }

        return new Pair<>(xPos, yPos);
    }

    public void hideView(int viewId) {
        if (contentView == null) {
            return;
        }

        View v = contentView.findViewById(viewId);

        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Routes clicks on the given child to onClick; an id missing from the layout is ignored.
     */
    public void bindClickListener(int viewId) {
        if (contentView == null) {
            return;
        }

        View v = contentView.findViewById(viewId);

        if (v != null) {
            v.setOnClickListener(this);
        }
    }

    public void showAtView(View anchorView, final int[] windowPos) {
        Pair<Integer, Integer> position = calculatePosition(anchorView, windowPos);

        // Coordinates come from getLocationInWindow, so with NO_GRAVITY they are used as window
        // offsets.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, position.first, position.second);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before notifying, so the listener sees the popup already closed; with no
        // listener set, a click only closes the popup.
        dismiss();
        if (clickListener != null) {
            clickListener.onPopupClick(v);
        }
    }

    public interface PopupClickListener {
        void onPopupClick(View v);
    }

    public PopupClickListener clickListener;

    public void setClickListener(PopupClickListener listener) {
        this.clickListener = listener;
    }
}
