/*
 * Builds the body of a configurable dialog, with setters that record the title, content, button
 * texts, colors and listeners and return this for chaining. setTitleDesc and setContentDesc also
 * write flags into statusCode, and inflateLayout then picks one of five layouts by the exact
 * statusCode string. It fills the title and plain content after converting them to half-width,
 * shows a SpannableString content with clickable links, passes the image URL as a view tag, and
 * sets the buttons through setupButtons. Setters therefore go before inflateLayout, because values
 * set afterwards never reach the inflated views.
 */
package com.velreren.financesdk.forpay.base.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;

import util.StringUtils2;

import app.image.ImageManager;

/**
 * statusCode holds four '0'/'1' flags that are matched as a whole: setTitleDesc writes index 2 and
 * setContentDesc writes index 3, while indexes 0 and 1 change only through direct writes to the
 * field or through setStatusChar, which the three image layouts need.
 */
public class CustomDialogView extends RelativeLayout {

    /**
     * 页面状态
     */
    public String statusCode = "0000";
    /**
     * 标题
     */
    public String titleDesc;
    /**
     * 正文
     */
    public String contentDesc;
    /**
     * No setter here assigns this, and statusCode is not updated for it; when it is non-empty it
     * overwrites contentDesc in the content view, so the span and the plain text never show
     * together.
     */
    public SpannableString contentDescSpan;
    /**
     * 图片url
     */
    public String titleImageUrl;
    /**
     * 按钮状态 1 确认按钮 ,2 取消/确认按钮
     */
    public int buttonStatus = 1;
    //目前的按钮展示样式都是一左一右的
    public String leftButtonDesc;
    /**
     * Passed straight to setTextColor as an ARGB int, where the default 0 is fully transparent.
     */
    public int leftBtnColor;
    public String rightButtonDesc;
    public int rightBtnColor;
    /**
     * Both listeners are attached exactly as given, so a null listener leaves that button without
     * a click handler.
     */
    public OnClickListener leftClickListener;
    public OnClickListener rightClickListener;
    /**
     * 正文对齐方式
     */
    public int contentGravity = Gravity.CENTER;

    /**
     * Null until inflateLayout matches a case; after that it is the root_view child of whichever
     * layout was inflated.
     */
    public View rootView;

    /**
     * Maps full-width forms to ASCII: the ideographic space 12288 becomes space 32, and each char
     * from 65281 to 65374 is shifted down by 65248, e.g. full-width A at 65313 becomes 65, 'A'.
     * All other chars, Chinese text included, are left unchanged. A null src throws
     * NullPointerException, and the four layouts with a title call this on the title without a
     * null check.
     */
    public static String toHalfWidth(String src) {
        char[] c = src.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {//空格单独替换
                c[i] = 32;
            }
            // This check runs after the space check, and 32 lies outside the range, so a converted
            // space is not shifted a second time.
            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * Only this constructor centers the children; views built from XML keep whatever gravity their
     * attributes give.
     */
    public CustomDialogView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public CustomDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the five listed codes inflate anything; any other value, such as "0010" from a title
     * without content or the default "0000", inflates nothing and leaves rootView null.
     * View.inflate attaches to this view on every call, so a second call adds another copy of the
     * layout.
     */
    public CustomDialogView inflateLayout() {
        TextView left, right, content, title;
        View deliver;
        switch (statusCode) {
            //无标题 无图标 有正文
            case "0001":

                View viewNoTitleContent = inflate(getContext(), R.layout.f_p_c_c_dialog, this);
                rootView = viewNoTitleContent.findViewById(R.id.root_view);

                content = (TextView) viewNoTitleContent.findViewById(R.id.content_tv);
                left = (TextView) viewNoTitleContent.findViewById(R.id.left_button);
                deliver = viewNoTitleContent.findViewById(R.id.splite_line);
                right = (TextView) viewNoTitleContent.findViewById(R.id.right_button);

                if (!TextUtils.isEmpty(getmContentDesc())) {
                    content.setText(toHalfWidth(getmContentDesc()));
                }

                if (!TextUtils.isEmpty(getmContentDescSpan())) {
                    content.setText(getmContentDescSpan());
                    // LinkMovementMethod is needed for clickable spans in the text to receive
                    // taps.
                    content.setMovementMethod(LinkMovementMethod.getInstance());
                }
                // contentGravity places the text inside the content view; it does not move the
                // view within the layout.
                content.setGravity(getContentGravity());
                setupButtons(left, right, deliver);
                break;

            //有正文有标题
            case "0011":
                View viewTitle = inflate(getContext(), R.layout.f_p_c_tc_dialog, this);
                rootView = viewTitle.findViewById(R.id.root_view);

                title = (TextView) viewTitle.findViewById(R.id.title_tv);
                content = (TextView) viewTitle.findViewById(R.id.content_tv);
                left = (TextView) viewTitle.findViewById(R.id.left_button);
                deliver = viewTitle.findViewById(R.id.splite_line);
                right = (TextView) viewTitle.findViewById(R.id.right_button);

                // The title is used with no null check; setTitleDesc writes '1' at index 2 only
                // for non-empty text, so reaching this case through the setters alone always gives
                // a title.
                title.setText(toHalfWidth(getmTitleDesc()));

                if (!TextUtils.isEmpty(getmContentDesc())) {
                    content.setText(toHalfWidth(getmContentDesc()));
                }

                if (!TextUtils.isEmpty(getmContentDescSpan())) {
                    content.setText(getmContentDescSpan());
                    content.setMovementMethod(LinkMovementMethod.getInstance());
                }

                content.setGravity(getContentGravity());
                setupButtons(left, right, deliver);
                break;

            //有图标无正文有标题
            case "0110":
                // This layout has no content view, so contentDesc and contentDescSpan are ignored
                // even when set.
                View viewImageTitle = inflate(getContext(), R.layout.f_p_c_it_dialog, this);
                rootView = viewImageTitle.findViewById(R.id.root_view);

                ImageView image = (ImageView) viewImageTitle.findViewById(R.id.title_image);
                title = (TextView) viewImageTitle.findViewById(R.id.title_tv);
                left = (TextView) viewImageTitle.findViewById(R.id.left_button);
                deliver = viewImageTitle.findViewById(R.id.splite_line);
                right = (TextView) viewImageTitle.findViewById(R.id.right_button);

                // The URL reaches the image only as the view tag, which is set before
                // ImageManager.reset receives the view.
                image.setTag(getTitleImageUrl());
                ImageManager.reset(image);

                title.setText(toHalfWidth(getmTitleDesc()));

                setupButtons(left, right, deliver);
                break;

            //有图标有正文有标题
            case "0111":
                View viewImageContentTitle = inflate(getContext(), R.layout.f_p_c_itc_dialog, this);
                rootView = viewImageContentTitle.findViewById(R.id.root_view);

                image = (ImageView) viewImageContentTitle.findViewById(R.id.title_image);
                title = (TextView) viewImageContentTitle.findViewById(R.id.title_tv);
                content = (TextView) viewImageContentTitle.findViewById(R.id.content_tv);
                left = (TextView) viewImageContentTitle.findViewById(R.id.left_button);
                deliver = viewImageContentTitle.findViewById(R.id.splite_line);
                right = (TextView) viewImageContentTitle.findViewById(R.id.right_button);

                image.setTag(getTitleImageUrl());
                ImageManager.reset(image);

                title.setText(toHalfWidth(getmTitleDesc()));

                if (!TextUtils.isEmpty(getmContentDesc())) {
                    content.setText(toHalfWidth(getmContentDesc()));
                }

                if (!TextUtils.isEmpty(getmContentDescSpan())) {
                    content.setText(getmContentDescSpan());
                    content.setMovementMethod(LinkMovementMethod.getInstance());
                }

                content.setGravity(getContentGravity());
                setupButtons(left, right, deliver);
                break;

            //有标题有正文有图标
            case "1111":
                // Same views as "0111" but a different layout; no setter here writes index 0, so
                // only a direct statusCode write or a setStatusChar(0, ...) call selects it.
                View viewTitleImageContent = inflate(getContext(), R.layout.f_p_c_tci_dialog, this);
                rootView = viewTitleImageContent.findViewById(R.id.root_view);

                image = (ImageView) viewTitleImageContent.findViewById(R.id.title_image);
                title = (TextView) viewTitleImageContent.findViewById(R.id.title_tv);
                content = (TextView) viewTitleImageContent.findViewById(R.id.content_tv);
                left = (TextView) viewTitleImageContent.findViewById(R.id.left_button);
                deliver = viewTitleImageContent.findViewById(R.id.splite_line);
                right = (TextView) viewTitleImageContent.findViewById(R.id.right_button);

                image.setTag(getTitleImageUrl());
                ImageManager.reset(image);

                title.setText(toHalfWidth(getmTitleDesc()));

                if (!TextUtils.isEmpty(getmContentDesc())) {
                    content.setText(toHalfWidth(getmContentDesc()));
                }

                if (!TextUtils.isEmpty(getmContentDescSpan())) {
                    content.setText(getmContentDescSpan());
                    content.setMovementMethod(LinkMovementMethod.getInstance());
                }

                content.setGravity(getContentGravity());
                setupButtons(left, right, deliver);
                break;
        }
        return this;
    }

    /**
     * The left button is always filled in; status 1 hides the right button and its divider line,
     * status 2 shows them with their text, color and listener, and any other value leaves the
     * layout's own visibility.
     */
    public final void setupButtons(TextView left, TextView right, View deliver) {
        left.setTextColor(getLeftBtnColor());
        left.setText(getmLeftButtonDesc());
        left.setOnClickListener(leftClickListener);

        if (getButtonStatus() == 1) {
            right.setVisibility(View.GONE);
            deliver.setVisibility(View.GONE);
        } else if (getButtonStatus() == 2) {
            right.setTextColor(getRightBtnColor());
            right.setText(getmRightButtonDesc());
            right.setOnClickListener(rightClickListener);
            right.setVisibility(View.VISIBLE);
            deliver.setVisibility(View.VISIBLE);
        }
    }

    private void setButtonStatus(int buttonStatus) {
        this.buttonStatus = buttonStatus;
    }

    /**
     * 标题
     *
     * @param titleDesc
     */
    public CustomDialogView setTitleDesc(String titleDesc) {
        // An empty title writes '0' at index 2 and a non-empty one writes '1'; e.g. setting a
        // title on "0000" gives "0010".
        setStatusChar(2, StringUtils2.isEmpty(titleDesc) ? "0" : "1");
        this.titleDesc = titleDesc;
        return this;
    }

    /**
     * 正文
     *
     * @param contentDesc
     */
    public CustomDialogView setContentDesc(String contentDesc) {
        // Index 3 is the content flag; after a title and then content, "0000" has become "0011",
        // the title-and-content layout.
        setStatusChar(3, StringUtils2.isEmpty(contentDesc) ? "0" : "1");
        this.contentDesc = contentDesc;
        return this;
    }

    /**
     * 设置按钮内容，颜色，和监听
     *
     * @param leftButtonDesc
     * @param rightButtonDesc
     * @param leftBtnColorDesc
     * @param rightBtnColorDesc
     */
    public CustomDialogView setButtons(String leftButtonDesc, String rightButtonDesc, int leftBtnColorDesc,
                                       int rightBtnColorDesc, OnClickListener leftClickListener, OnClickListener rightClickListener) {
        setmLeftButtonDesc(leftButtonDesc);
        setmRightButtonDesc(rightButtonDesc);
        setLeftBtnColor(leftBtnColorDesc);
        setRightBtnColor(rightBtnColorDesc);
        setLeftClickListener(leftClickListener);
        setRightClickListener(rightClickListener);
        // setButtons always switches to the two-button style; among these methods nothing sets
        // status 1 again, since the private setButtonStatus is called only here.
        setButtonStatus(2);
        return this;
    }

    /**
     * 设置左侧按钮点击监听
     *
     * @param leftClickListener leftClickListener
     */
    public CustomDialogView setLeftClickListener(OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
        return this;
    }

    /**
     * 设置右侧按钮点击监听
     *
     * @param rightClickListener rightClickListener
     */
    public CustomDialogView setRightClickListener(OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    /**
     * 修改statusCode中指定位置的状态码
     *
     * @param index 修改statusCode中的第几个index
     * @param ch    修改为什么
     */
    public final void setStatusChar(int index, String ch) {
        // Replaces the single char at index with ch: replace(2, 3, "1") turns "0000" into "0010".
        // When index equals the length, replace appends ch instead, e.g. index 4 gives "00001",
        // which matches no layout.
        if (index >= 0 && (index <= statusCode.length() || !StringUtils2.isEmpty(ch))) {
            StringBuffer statusFinal = new StringBuffer(statusCode);
            statusFinal.replace(index, index + 1, ch);
            statusCode = statusFinal.toString();
        }
    }

    public int getContentGravity() {
        return contentGravity;
    }

    public String getTitleImageUrl() {
        return titleImageUrl;
    }

    public String getmTitleDesc() {
        return titleDesc;
    }

    public String getmContentDesc() {
        return contentDesc;
    }

    public SpannableString getmContentDescSpan() {
        return contentDescSpan;
    }

    private String getmLeftButtonDesc() {
        return leftButtonDesc;
    }

    private String getmRightButtonDesc() {
        return rightButtonDesc;
    }

    private int getButtonStatus() {
        return buttonStatus;
    }

    public int getLeftBtnColor() {
        return leftBtnColor;
    }

    public void setLeftBtnColor(int leftBtnColor) {
        this.leftBtnColor = leftBtnColor;
    }

    public int getRightBtnColor() {
        return rightBtnColor;
    }

    public void setRightBtnColor(int rightBtnColor) {
        this.rightBtnColor = rightBtnColor;
    }

    private void setmLeftButtonDesc(String leftButtonDesc) {
        this.leftButtonDesc = leftButtonDesc;
    }

    private void setmRightButtonDesc(String rightButtonDesc) {
        this.rightButtonDesc = rightButtonDesc;
    }
}
