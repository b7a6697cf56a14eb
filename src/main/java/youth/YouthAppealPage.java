/*
 * Runs the youth-mode appeal in one of two forms, chosen by a page type from the activity's
 * transform data. The identity form takes an uploaded photo and a phone number. The tail form
 * takes the last characters of an ID number. onViewCreated reads the arguments, binds the views
 * and then dispatches on the type, so every view exists before a bind method writes into it. The
 * picture holder reports uploads through the callback methods, which store the URL and the
 * uploaded flag that gate submission. Each submit shows a loading bar, calls the youth API with
 * the process id from the JSON data, and dismisses the bar in every callback branch.
 */
package youth;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.psdk.exui.R;

import account.profile.edit.AvatarEditHolder;
import account.profile.edit.EditViewCallback;
import account.ui.helper.NicknameSaver;
import app.api.DataCallback;
import app.pagestack.AccountPageFragment;
import app.toast2.DialogHelper;
import app.util7.ExceptionLogger;
import app.util7.LogUtil2;
import app.util7.StringUtils2;
import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import passportapi.YouthApi;
import watcher.SimpleTextWatcher;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

import psdk.otherway.PDV;
import psdk.otherway.PLL;

public class YouthAppealPage extends AccountPageFragment implements View.OnClickListener, EditViewCallback {
    public AvatarEditHolder picUploader;
    public ImageView  phoneClearIcon;
    public EditText    phoneInput;
    public ImageView   tailClearIcon;
    public EditText     tailIdentityInput;
    public TextView    submitButton;
    public TextView    tailIdentityTips;
    public TextView    tailTopTips;
    public TextView    tailSubmitButton;
    public String realName;
    public String    processId;
    public String picUrl;
    public PLL identityTailLayout, identityLayout, fullPicLayout;
    public int pageType;
    public TextView uploadButton;
    public TextView realNameText, tailRealNameText;
    public PDV identityPicView, fullPicView;
    /**
     * Exact length the tail input must reach, read from "id_no_suffix_len" in bindTailInfo; on
     * other page types it stays 0.
     */
    public int idNoSuffixLength;
    /**
     * Set to true only by onUploadSuccess with a non-empty URL; showFullPic, refreshSubmitState
     * and submitAppeal all check it.
     */
    public boolean picUploaded = false;
    /**
     * Records whether the enlarged picture overlay is open, so Back can close it before doing
     * anything else.
     */
    public boolean fullPicShown = false;
    /**
     * Stays null when the argument is missing, empty or not valid JSON; the bind methods then skip
     * their field reads but still reveal a layout.
     */
    public JSONObject youthData;

    @Override
    public int getLayoutId() {
        return R.layout.psdk_layout_youth_appeal;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // picUploader is assigned in initViews, so this cleanup depends on onViewCreated having
        // run for this view.
        picUploader.clearTempFile();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // parseArguments must come first to fill pageType and youthData, and initViews must run
        // before dispatchPageType because the bind methods write into the views it finds.
        parseArguments();
        initViews(view);
        dispatchPageType(pageType, youthData);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open full picture and consumes the key. Otherwise Back goes to the
        // picture holder, whose return value decides whether the key is consumed. Every other key
        // goes to the superclass.
        if(fullPicShown&&keyCode== KeyEvent.KEYCODE_BACK){
            hideFullPic();
            return true;
        }
        if(keyCode==KeyEvent.KEYCODE_BACK){
            return picUploader.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the picture holder unfiltered, whatever its request code.
        picUploader.onActivityResult(requestCode, resultCode, data);
    }

    public final void parseArguments() {
        Object object=activity.getTransformData();
        if(object instanceof Bundle){
            Bundle bundle=(Bundle)object;
            // Bundle.getInt returns 0 when the key is absent, which selects the identity form in
            // dispatchPageType.
            pageType=bundle.getInt("youth_page_type");
            String jsonData=bundle.getString("youth_json_data");
            // A missing or empty string skips parsing. A parse error is logged and also leaves
            // youthData null.
            if(!StringUtils2.isEmpty(jsonData)){
                try {
                    youthData = new JSONObject(jsonData);
                } catch (JSONException e) {
                    ExceptionLogger.logException(e);
                }
            }
        }
    }

    public final void initViews(View rootView) {
        identityLayout=rootView.findViewById(R.id.psdk_ll_identity_layout);
        // All three sections start hidden; dispatchPageType later reveals either the identity or
        // the tail section, and the full picture stays hidden until showFullPic.
        identityLayout.setVisibility(View.GONE);
        identityTailLayout=rootView.findViewById(R.id.psdk_ll_identity_tail_layout);
        identityTailLayout.setVisibility(View.GONE);
        fullPicLayout=rootView.findViewById(R.id.psdk_ll_full_pic);
        fullPicLayout.setVisibility(View.GONE);
        realNameText=rootView.findViewById(R.id.psdk_tv_realname);
        phoneInput=rootView.findViewById(R.id.psdk_et_phone_num);
        phoneClearIcon=rootView.findViewById(R.id.psdk_phone_clear);
        phoneClearIcon.setOnClickListener(this);
        uploadButton=rootView.findViewById(R.id.psdk_click_upload_tv);
        uploadButton.setOnClickListener(this);
        identityPicView=rootView.findViewById(R.id.psdk_iv_identity_pic);
        identityPicView.setOnClickListener(this);
        fullPicView=rootView.findViewById(R.id.psdk_iv_full_pic);
        fullPicView.setOnClickListener(this);
        picUploader =new AvatarEditHolder(activity,this,this,rootView,null);
        // The holder's avatar view is replaced with this page's identity picture, which is also
        // the view onUploadSuccess loads the uploaded URL into.
        picUploader.avatarView=identityPicView;
        picUploader.setEditable(true);
        submitButton=rootView.findViewById(R.id.psdk_tv_submit_check);
        submitButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // Every change refreshes the submit state, and an empty field also hides the clear icon.
                refreshSubmitState();
                setPhoneClearVisible(s.length()>0);
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // On focus the clear icon appears only if the field has text; losing focus
                    // always hides it.
                    setPhoneClearVisible(!StringUtils2.isEmpty(phoneInput.getText().toString()));
                }else{
                    setPhoneClearVisible(false);
                }
            }
        });
        tailRealNameText=rootView.findViewById(R.id.psdk_tv_tail_real_name);
        tailIdentityInput=rootView.findViewById(R.id.psdk_et_tail_identity_card);
        tailClearIcon=rootView.findViewById(R.id.psdk_tail_identity_clear);
        tailClearIcon.setOnClickListener(this);
        tailIdentityTips=rootView.findViewById(R.id.psdk_tv_tail_identity_tips);
        tailTopTips=rootView.findViewById(R.id.psdk_tv_tail_top_tips);
        tailSubmitButton=rootView.findViewById(R.id.psdk_tv_tail_submit);
        tailSubmitButton.setOnClickListener(this);
        tailIdentityInput.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable editable) {
                // The tail submit button is enabled only at exactly idNoSuffixLength characters.
                // With a length of 6, "12345" keeps it disabled and "12345X" enables it; the
                // characters themselves are checked later in checkTailIdentity.
                tailSubmitButton.setEnabled(editable.length()==idNoSuffixLength);
                setTailClearVisible(editable.length()>0);
            }
        });
        tailIdentityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    setTailClearVisible(!StringUtils2.isEmpty(tailIdentityInput.getText().toString()));
                }else{
                    setTailClearVisible(false);
                }
            }
        });
    }

    public final void showTailLayout(){
        identityTailLayout.setVisibility(View.VISIBLE);
        identityLayout.setVisibility(View.GONE);
    }

    public final void dispatchPageType(int pageType,JSONObject jsonData){
        // 0 shows the identity form, and 1 shows the same form with the upload button relabelled
        // for a repeat upload. 2 shows the tail form. Any other value is logged and Back is sent,
        // which leaves the page.
        switch (pageType){
            case 0:
                bindIdentityInfo(jsonData);
                break;
            case 1:
                bindUploadedInfo(jsonData);
                break;
            case 2:
                bindTailInfo(jsonData);
                break;
            default:
                LogUtil2.log("PsdkYouthAppealPage--->","none of useful pageType");
                activity.sendBackKey();
        }
    }

    public final void bindIdentityInfo(JSONObject jsonObject){
        // With null data, processId and realName stay null but the identity layout is still shown.
        if(jsonObject!=null){
            realName=JsonParamUtils.getString(jsonObject,"real_name");
            processId=JsonParamUtils.getString(jsonObject,"process_id");
            showRealName();
        }
        showIdentityLayout();
    }

    public final void bindUploadedInfo(JSONObject jsonObject){
        if(jsonObject!=null){
            realName=JsonParamUtils.getString(jsonObject,"real_name");
            processId=JsonParamUtils.getString(jsonObject,"process_id");
            showRealName();
            uploadButton.setText(R.string.psdk_upload_again);
        }
        showIdentityLayout();
    }

    public final void bindTailInfo(JSONObject jsonObject){
        if(jsonObject!=null){
            realName=JsonParamUtils.getString(jsonObject,"real_name");
            processId=JsonParamUtils.getString(jsonObject,"process_id");
            String msg=JsonParamUtils.getString(jsonObject,"msg");
            idNoSuffixLength=JsonParamUtils.getInt(jsonObject,"id_no_suffix_len");
            // The required length is formatted into the tips string resource, so the hint always
            // matches what the watcher demands.
            tailIdentityTips.setText(getString(R.string.psdk_youth_identity_card_id_tail8,idNoSuffixLength));
            // The server message replaces the top tips only when it is non-empty; otherwise the
            // layout's own text stays.
            if(!StringUtils2.isEmpty(msg)){
                tailTopTips.setText(msg);
            }
            showRealName();
        }
        showTailLayout();
    }

    public final void showRealName(){
        // Writes the name into both layouts' name views, so whichever one is visible shows it; an
        // empty name leaves both unchanged.
        if(!StringUtils2.isEmpty(realName)){
            realNameText.setText(realName);
            tailRealNameText.setText(realName);
        }
    }

    public final void showIdentityLayout(){
        identityTailLayout.setVisibility(View.GONE);
        identityLayout.setVisibility(View.VISIBLE);
    }

    public final void showFullPic(){
        // Tapping the picture before any successful upload does nothing, because picUrl has no
        // value yet.
        if(!picUploaded){
            return;
        }
        fullPicShown=true;
        fullPicLayout.setVisibility(View.VISIBLE);
        fullPicView.setImageURI(picUrl);
    }

    public final void hideFullPic(){
        fullPicShown=false;
        fullPicLayout.setVisibility(View.GONE);
    }

    public final void setTailClearVisible(boolean visible){
        tailClearIcon.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
    }

    public final void setPhoneClearVisible(boolean visible){
        phoneClearIcon.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id=view.getId();
        if(id==R.id.psdk_phone_clear){
            // Clearing the text fires the watcher, which disables submit and hides the clear icon.
            phoneInput.setText(null);
        }else if(id==R.id.psdk_click_upload_tv){
            picUploader.showPopupMenu();
        }else if(id==R.id.psdk_tv_submit_check){
            submitAppeal();
        }else if(id==R.id.psdk_tail_identity_clear){
            tailIdentityInput.setText(null);
        }else if(id==R.id.psdk_tv_tail_submit){
            checkTailIdentity();
        }else if(id==R.id.psdk_iv_identity_pic){
            showFullPic();
        }else if(id==R.id.psdk_iv_full_pic){
            hideFullPic();
        }
    }

    /**
     * Submit is enabled only when a picture is uploaded and the phone is not blank. This runs both
     * from the phone watcher and from onUploadSuccess, so either order of the user's actions ends
     * up enabling it.
     */
    public final void refreshSubmitState(){
        if(!picUploaded){
            this.submitButton.setEnabled(false);
            return;
        }
        String phone=this.phoneInput.getText().toString();
        submitButton.setEnabled(!StringUtils2.isBlank(phone));
    }

    public final void submitAppeal(){
        String phone=this.phoneInput.getText().toString();
        // The phone is checked before the picture, so an invalid phone is reported even when no
        // picture is uploaded. The same country code "86" is validated here and sent with the
        // request.
        if(!StringUtils2.isValidPhone("86",phone)){
            ToastUtils2.showToast(activity.getApplicationContext(), R.string.psdk_please_enter_corrent_phone_num);
            return;
        }
        if(!picUploaded){
            ToastUtils2.showToast(activity.getApplicationContext(), R.string.psdk_please_upload_pic);
            return;
        }
        NicknameSaver.saveInput(this.phoneInput);
        activity.showLoginLoadingBar(null);
        // Success shows the server's message in an alert, and dismissing that alert sends Back.
        // Failure shows the error message without leaving the page, and onData is treated as a
        // network error.
        YouthApi.submitPhoneAppeal(processId, phone, "86", picUrl, new DataCallback<String>() {
            @Override
            public void onSuccess(String successMsg) {
                activity.dismissLoadingBar();
                DialogHelper.showAlertDialog(activity, successMsg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.sendBackKey();
                    }
                });

            }

            @Override
            public void onFailed(String failedCode, String errorMsg) {
                activity.dismissLoadingBar();
                DialogHelper.showAlertDialog(activity, errorMsg, null);
            }

            @Override
            public void onData(Object data) {
                activity.dismissLoadingBar();
                ToastUtils2.showToast(activity.getApplicationContext(), R.string.psdk_net_err);
            }
        });
    }

    public final void checkTailIdentity(){
        String idNoSuffix=tailIdentityInput.getText().toString();
        // An empty or wrong-length input gets the same toast as a wrong character, so the user
        // sees one message for every rejection.
        if(StringUtils2.isEmpty(idNoSuffix)||idNoSuffix.length()!=idNoSuffixLength){
            ToastUtils2.showToast(activity.getApplicationContext(), R.string.psdk_please_enter_corrent_tail_identity);
            return;
        }
        // all but the last character must be digits; the last may also be an x
        if(StringUtils2.isDigits(idNoSuffix.substring(0,idNoSuffixLength-1))){
            // With a length of 6, "12345X" passes: the prefix "12345" is all digits and "X"
            // matches "x" ignoring case, so it is submitted. "1234a5" fails on its prefix.
            String  lastNumStr=idNoSuffix.substring(idNoSuffixLength-1,idNoSuffixLength);
            if(StringUtils2.isDigits(lastNumStr)||"x".equalsIgnoreCase(lastNumStr)){
                NicknameSaver.saveInput(tailIdentityInput);
                submitTailIdentity(idNoSuffix);
            }else{
                ToastUtils2.showToast(activity.getApplicationContext(), R.string.psdk_please_enter_corrent_tail_identity);
            }

        }else{
            ToastUtils2.showToast(activity.getApplicationContext(), R.string.psdk_please_enter_corrent_tail_identity);
        }
    }

    @Override
    public void updateSaveButton() {

    }

    @Override
    public void onInfoChanged(String string) {

    }

    @Override
    public void onUploadSuccess(String url) {
        // An empty URL is ignored and picUploaded keeps its previous value. A success also
        // relabels the upload button for a repeat upload.
        if(!StringUtils2.isEmpty(url)){
            picUrl=url;
            picUploaded=true;
            identityPicView.setImageURI(picUrl);
            refreshSubmitState();
            uploadButton.setText(R.string.psdk_upload_again);
        }
    }

    @Override
    public void onUploadFailed(String msg) {

    }

    @Override
    public void onSaveFailed() {

    }

    @Override
    public void onRequestFinished() {
        // Together with showLoading, this lets the picture holder show and hide the activity's
        // loading bar around its own requests.
        activity.dismissLoadingBar();
    }

    @Override
    public void showLoading() {
        activity.showLoadingBar(null,false);
    }

    public final void submitTailIdentity(String idNoSuffix){
        activity.showLoginLoadingBar(null);
        YouthApi.verifyTailIdentity(processId, idNoSuffix, new DataCallback<String>() {
            @Override
            public void onSuccess(String s) {
                activity.dismissLoadingBar();
                // On success the returned string is passed as "token" with type 4 to the
                // youth-mode settings route, and the activity is then finished, so Back cannot
                // return to this page.
                QYIntent intent=new QYIntent("iqiyi://router/youth_model_set");
                intent.withParams("type",4);
                intent.withParams("token",s);
                ActivityRouter.getInstance().start(activity, intent);
                activity.finish();
            }

            @Override
            public void onFailed(String failedCode, String errorMsg) {
                activity.dismissLoadingBar();
                DialogHelper.showAlertDialog(activity, errorMsg, null);
            }

            @Override
            public void onData(Object data) {
                activity.dismissLoadingBar();
                ToastUtils2.showToast(activity.getApplicationContext(), R.string.psdk_net_err);
            }
        });
    }
}
