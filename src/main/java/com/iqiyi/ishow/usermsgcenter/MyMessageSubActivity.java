/*
 * Displays one message item carried in the launching intent: its title, send time, body text and
 * an optional action button. onCreate parses the intent into mMsgItem before setting the layout,
 * and findViews reads that field to fill the views. When the item has highlight text that appears
 * in the body, the first occurrence becomes an underlined clickable span that opens jump_link in
 * the in-app web page. When the item has button actions, the button routes the first one through
 * ActionRouter.
 */
package com.iqiyi.ishow.usermsgcenter;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.account2.LantaRenDialogs;
import app.action.ActionRouter;
import app.base2.BaseTitleBarActivity;

import com.iqiyi.ishow.beans.MsgListItem;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.WebIntent;
import com.iqiyi.ishow.liveroom.R;

public class MyMessageSubActivity extends BaseTitleBarActivity {
    /**
     * Parsed from the intent in onCreate; findViews does nothing when it is null.
     */
    public MsgListItem.ItemsBean mMsgItem;

    public TextView tvTitle;
    public TextView tvTime;
    public Button btnSubmit;
    public TextView tvContent;
    
    public View.OnClickListener mButtonClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the first entry of buttonActions is used, and the click is ignored when its
            // action is null. findViews attaches this listener only when that list is non-empty.
            if(getMessageItem(MyMessageSubActivity.this).buttonActions.get(0).action!=null) {

                ActionRouter.getInstance().handleAction(MyMessageSubActivity.this,
                        getMessageItem(MyMessageSubActivity.this).buttonActions.get(0).action.toString(), null);
            }
        }
    };

    @Override
    public void findViews() {
        if(mMsgItem==null){
            return;
        }
        tvTitle =(TextView) findViewById(R.id.tv_left);
        tvTime =(TextView) findViewById(R.id.tv_right);
        tvContent=(TextView)findViewById(R.id.tv_content);
        btnSubmit =(Button)findViewById(R.id.btn_submit);
        // With no button actions the button is set to GONE, so it takes no space, rather than
        // being shown blank.
        if(mMsgItem.buttonActions!=null && mMsgItem.buttonActions.size()>0){
            btnSubmit.setText(mMsgItem.buttonActions.get(0).hint);
            btnSubmit.setOnClickListener(mButtonClickListener);
        }else {
            btnSubmit.setVisibility(View.GONE);
        }
        tvTitle.setText(mMsgItem.title);
        tvTime.setText(mMsgItem.sendTime);
        String highlightsTxt=mMsgItem.highlight_text;
        String contentTxt=mMsgItem.content;
        // Falls back to plain text when there is no highlight or when the highlight does not occur
        // in the body.
        if (TextUtils.isEmpty(highlightsTxt)) {
            tvContent.setText(mMsgItem.content);
        } else {
            // Only the first occurrence is marked. Example: content "Tap here now" with highlight
            // "here" gives first = 4 and a span over 4..8.
            int first=contentTxt.indexOf(highlightsTxt);
            if(first==-1) {
                tvContent.setText(mMsgItem.content);
            }else {
                SpannableString ss;

                ss = new SpannableString(mMsgItem.content);
                // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the span start joins the span,
                // while text inserted at its end does not.
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(0xffff00d2);
                        ds.setUnderlineText(true);
                    }

                    @Override
                    public void onClick(View widget) {
                        QXRoute.toInnerWebActivity(MyMessageSubActivity.this,new WebIntent(getMessageItem(MyMessageSubActivity.this).jump_link));
                    }
                }, first, first+highlightsTxt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                tvContent.setText(ss);
                // Without LinkMovementMethod the TextView would not pass taps on to the
                // ClickableSpan.
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mMsgItem is assigned before setContentView, and findViews depends on it being set.
        mMsgItem=parseIntent(getIntent(),MsgListItem.ItemsBean.class);
        setContentView(R.layout.activity_my_msg_sub);

    }

    @Override
    public void pluginMinAppsconfig() {
        super.pluginMinAppsconfig();
        // In this configuration the base title bar shows the title, and the layout's own title bar
        // view is hidden.
        getTitleBar().setTitle(R.string.my_msg);
        findViewById(R.id.titlebar_my_msg).setVisibility(View.GONE);
    }

    public static MsgListItem.ItemsBean getMessageItem(MyMessageSubActivity activity){
        return  activity.mMsgItem;
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);

    }

    @Override
    public void showGlobalDialog(int id,Object... args) {
        // The id is ignored; only args are passed to the dialog helper.
        LantaRenDialogs.showDialog(this, args);
    }

    @Override
    public void registerNotifications() {

    }

    @Override
    public void unRegisterNotifications() {

    }
}
