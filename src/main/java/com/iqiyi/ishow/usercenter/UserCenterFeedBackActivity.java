/*
 * Runs a feedback form screen where the user picks a problem type from a radio group, writes the
 * feedback text and may add contact details, then posts it to the feedback service. The submit
 * button is enabled only while the text is non-empty and a type has been chosen; both the radio
 * listener and the text watcher check this. validateAndSubmit copies the inputs into fields,
 * checks them and sorts the contact into phone, email or QQ. submitFeedback then builds JSON from
 * those fields in buildRequestJson and sends it asynchronously. The result comes back through
 * NotificationCenter events that this activity observes between onCreate and onDestroy.
 */
package com.iqiyi.ishow.usercenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.WebIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.newfeedback.IQiyiNewFeedBack;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.RadioGroupLayout;

import app.base2.BaseTitleBarActivity;
import app.config6.RuntimeUtils;
import app.account2.LantaRenDialogs;
import app.net2.ApiHolder;
import app.notify.NotificationCenter;
import outcome.FeedBackResponse;
import api.params.BaseApiParams;
import app.util4.ToastHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the radio group's listener so the submit button state follows the chosen
 * problem type.
 */
public class UserCenterFeedBackActivity extends BaseTitleBarActivity implements RadioGroupLayout.OnCheckedChangeListener {
    public RadioGroupLayout typeGroup;
    public EditText contentEdit;
    public EditText contactEdit;
    public Button submitButton;
    public TextView commentsView;
    /**
     * Trimmed text of the checked radio button, sent as the single entry of the "problems" array.
     */
    public String problemType;
    public String bizType;

    /**
     * feedbackContent and contactInfo are raw copies of the two edit texts taken at submit time;
     * phone, email and qq below are reset on every submit so at most one holds the contact.
     */
    public String feedbackContent;
    public String phone;
    public String email;
    public String qq;
    public String contactInfo;
    public ImageView leftArrow;
    public ImageView rightArrow;


    /**
     * Handles the two events posted by the submit callback: success shows a toast and closes the
     * screen, failure shows a toast and keeps the form filled so the user can retry.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        if (id == R.id.EVENT_UPLOAD_FEEDBACK_CONTENT) {
            ToastHelper.showToast(R.layout.qiyi_toast_style, getResources().getString(R.string.feedback_page_text_commit_success));
            finish();
        } else if (id == R.id.ERROR_UPLOAD_FEEDBACK_CONTENT) {
            ToastHelper.showToast(R.layout.qiyi_toast_style, getResources().getString(R.string.feedback_page_text_commit_failed));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_feedback_layout);
        setTitle(R.string.feedback_title);
        initViews();
        // Observers are added after the views exist and removed again in onDestroy, so events
        // arriving after the screen is gone are not delivered here.
        registerNotifications();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterNotifications();
    }
    /**
     * Sets the title on the base title bar and hides the layout's own toolbar when one is present,
     * so only one title shows.
     */
    @Override
    public void pluginMinAppsconfig() {
        super.pluginMinAppsconfig();
        getTitleBar().setTitle(getString(R.string.feedback_title));
        View viewById = findViewById(R.id.toolbar);
        if(viewById != null){
            viewById.setVisibility(View.GONE);
        }
    }

    @Override
    public void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, R.id.EVENT_UPLOAD_FEEDBACK_CONTENT);
        NotificationCenter.getInstance().addObserver(this, R.id.ERROR_UPLOAD_FEEDBACK_CONTENT);
    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, R.id.EVENT_UPLOAD_FEEDBACK_CONTENT);
        NotificationCenter.getInstance().removeObserver(this, R.id.ERROR_UPLOAD_FEEDBACK_CONTENT);
    }

    /**
     * Reads the fields filled by validateAndSubmit plus shared base and auth params, so it must
     * run only after that method has succeeded.
     */
    public final String buildRequestJson() {
        JsonObject dataObject = new JsonObject();
        final BaseApiParams baseParam = ApiHolder.getInstance().getBaseParam();
        String authcookie = ApiHolder.getInstance().getAuthParam().getAuthCookie();

        dataObject.addProperty("entranceId", baseParam.getPtidAlt());

        JsonArray problemsArray = new JsonArray();
        JsonObject problem = new JsonObject();
        problem.addProperty("type", problemType);
        problemsArray.add(problem);
        dataObject.add("problems", problemsArray);
        dataObject.addProperty("productVersion", baseParam.getHostVer());
        // The authCookie key is left out entirely when the cookie is empty rather than sent as an
        // empty value.
        if (!TextUtils.isEmpty(authcookie)) {
            dataObject.addProperty("authCookie", authcookie);
        }
        dataObject.addProperty("agentType", baseParam.getAgentType());
        dataObject.addProperty("ptid", baseParam.getPtid());
        // Only one contact key is written, in order phone, email, then raw contact text; for
        // example, with phone and email null and contactInfo "abc", the body gets "email":"abc". A
        // contact classified as a QQ number also lands under "email", because qq is not read here.
        if (!TextUtils.isEmpty(phone)) {
            dataObject.addProperty("phone", phone);
        }else if (!TextUtils.isEmpty(email)) {
            dataObject.addProperty("email", email);
        }else if(!TextUtils.isEmpty(contactInfo)){
            dataObject.addProperty("email", contactInfo);
        }

        dataObject.addProperty("content", feedbackContent);
        dataObject.addProperty("deviceInfo", baseParam.getUserAgent());
        dataObject.addProperty("qyid", baseParam.getQyid());

        return dataObject.toString();
    }

    @Override
    public void findViews() {
    }

    @Override
    public void showGlobalDialog(int type, Object... args) {
        LantaRenDialogs.showDialog(this, args);
    }



    public void initViews() {
        // Pan mode shifts the window to keep the focused field visible instead of resizing the
        // layout under the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        typeGroup = findViewById(R.id.feedback_group);
        contentEdit = findViewById(R.id.feedback_content);
        contactEdit = findViewById(R.id.feedback_comm);
        submitButton = findViewById(R.id.feedback_action);
        commentsView = findViewById(R.id.feedback_comments);
        leftArrow = findViewById(R.id.left_arrow);
        rightArrow = findViewById(R.id.right_arrow);



        contentEdit.clearFocus();
        // The watcher re-checks the submit-button rule after every edit of the content field.
        contentEdit.addTextChangedListener(textWatcher);

        typeGroup.setOnCheckedChangeListener(this);
        // Debug and release builds show slightly different hint text; both strings are styled HTML
        // parsed by Html.fromHtml.
        if(RuntimeUtils.getDebugBuild()){
            commentsView.setText(Html.fromHtml("<font color='#999999' size=14px>欢迎使用</font><font color='#9b87ed' size=16px>在线客服</font><font color='#999999' size=14px>反馈您的问题和建议</font>"));
        }else{
            commentsView.setText(Html.fromHtml("<font color='#999999' size=14px>欢迎使用右上角</font><font color='#9b87ed' size=16px>在线客服</font><font color='#999999' size=14px>反馈您的问题和建议</font>"));
        }
        // The hint text and the right arrow open the same in-app help page, choosing its entry
        // parameter by build type.
        commentsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String helpUrl = RuntimeUtils.getDebugBuild() ? "https://help.company.example/m?entry=show-plugin" : "https://help.company.example/m?entry=show-app";
                QXRoute.toInnerWebActivity(UserCenterFeedBackActivity.this, new WebIntent(helpUrl));
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });

        // The left arrow closes the screen without submitting anything.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String helpUrl = RuntimeUtils.getDebugBuild() ? "https://help.company.example/m?entry=show-plugin" : "https://help.company.example/m?entry=show-app";
                QXRoute.toInnerWebActivity(UserCenterFeedBackActivity.this, new WebIntent(helpUrl));
            }
        });
    }

    /**
     * Sends the built JSON as an application/json body; enqueue returns at once, and the outcome
     * reaches the UI only through the NotificationCenter events handled in
     * didReceivedNotification.
     */
    public final void submitFeedback() {
        String contactInfo = buildRequestJson();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), contactInfo);
        ApiHolder.getInstance().getService(IQiyiNewFeedBack.class)
                .sendFeedBacks(requestBody)
                .enqueue(new Callback<FeedBackResponse>() {
                    @Override
                    public void onResponse(Call<FeedBackResponse> call, Response<FeedBackResponse> response) {
                        FeedBackResponse feedBackResponse = response.body();
                        // A null body, which Retrofit returns for non-2xx responses, is treated
                        // the same as a body whose success flag is false.
                        if (feedBackResponse == null || !feedBackResponse.isSuccessful()) {
                            NotificationCenter.getInstance().notifyObservers(R.id.ERROR_UPLOAD_FEEDBACK_CONTENT);
                        } else {
                            NotificationCenter.getInstance().notifyObservers(R.id.EVENT_UPLOAD_FEEDBACK_CONTENT);
                        }
                    }

                    @Override
                    public void onFailure(Call<FeedBackResponse> call, Throwable t) {
                        // Network or conversion errors are reported with the same failure event.
                        NotificationCenter.getInstance().notifyObservers(R.id.ERROR_UPLOAD_FEEDBACK_CONTENT);
                    }
                });
    }

    /**
     * Id of the checked radio button, recorded by the latest validateAndSubmit call.
     */
    public int checkedRadioId;

    @Override
    public void onCheckedChanged(RadioGroupLayout view, int checkedId) {
        if (view != null) {
            view.setTag(checkedId);
        }
        // The same condition appears in afterTextChanged; change both together or the button state
        // will depend on which input changed last.
        if (!TextUtils.isEmpty(contentEdit.getText().toString()) && typeGroup.getTag() != null) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_solid_btn_pushed));
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cccccc_radius_24));
        }
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Enabled uses the pushed drawable and disabled uses the grey one, matching
            // onCheckedChanged.
            if (!TextUtils.isEmpty(contentEdit.getText().toString()) && typeGroup.getTag() != null) {
                submitButton.setEnabled(true);
                submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_solid_btn_pushed));
            } else {
                submitButton.setEnabled(false);
                submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cccccc_radius_24));
            }
        }
    };


    /**
     * Validates in order (type, content, length), then classifies the contact and submits; every
     * failed check returns before any network call.
     */
    public void validateAndSubmit() {
        checkedRadioId = typeGroup.getCheckedRadioButtonId();
        RadioButton checkedItem = findViewById(checkedRadioId);
        // When nothing is checked, the id lookup finds no view, so the method stops with a toast.
        if (checkedItem != null) {
            problemType = checkedItem.getText().toString().trim();
            bizType = "pps_show_androidapp_independent";
        } else {
            ToastHelper.showToast(R.layout.qiyi_toast_style, "请先选择反馈类型");
            return;
        }

        feedbackContent = contentEdit.getText().toString();
        contactInfo = contactEdit.getText().toString();

        //feedback content must not be empty
        if (StringUtils.isEmpty(feedbackContent)) {
            ToastHelper.showToast(R.layout.qiyi_toast_style, "请输入反馈内容");
            contentEdit.setFocusable(true);
            return;
        } else if (feedbackContent.length() > 300) {
            ToastHelper.showToast(R.layout.qiyi_toast_style, "输入超过限制，最多300字符");
            contentEdit.setFocusable(true);
            return;
        }

        // classify the contact as phone number, e-mail or QQ number
        if (!StringUtils.isEmpty(contactInfo) && StringUtils.isValidContact(contactInfo) && StringUtils.isPhoneNumber(contactInfo)) {
            phone = contactInfo;
            email = null;
            qq = null;
        } else if (!StringUtils.isEmpty(contactInfo) && StringUtils.isValidContact(contactInfo) && StringUtils.isEmail(contactInfo)) {
            phone = null;
            email = contactInfo;
            qq = null;
        } else if (!StringUtils.isEmpty(contactInfo) && StringUtils.isQQNumber(contactInfo)) {
            phone = null;
            qq = contactInfo;
            email = null;
        } else {
            phone = null;
            qq = null;
            email = null;
        }
        // Runs only after every check above has passed and the fields read by buildRequestJson are
        // set.
        submitFeedback();

    }


}
