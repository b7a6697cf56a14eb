/*
 * Collects a real name and a full ID number, checks them locally and submits them with the process
 * id from the page arguments. On success it opens the appeal page, passing the process id and real
 * name that the server returns. onViewCreated parses the arguments before binding the views, and
 * the watchers keep each clear icon and the next button in step with the two fields.
 */
package youth;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.psdk.exui.R;

import account.ui.helper.NicknameSaver;
import app.api.DataCallback;
import app.pagestack.AccountPageFragment;
import app.toast2.DialogHelper;
import app.util7.ExceptionLogger;
import app.util7.StringUtils2;
import app2.PassportSession;
import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import passportapi.YouthApi;
import watcher.SimpleTextWatcher;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.UiId;

public class YouthIdentityInfoPage extends AccountPageFragment implements View.OnClickListener {
    public ImageView realNameClearIcon;
    public EditText realNameInput;
    public ImageView identityClearIcon;
    public EditText identityInput;
    public TextView submitButton;
    public String processId;

    @Override
    public int getLayoutId() {
        return R.layout.psdk_layout_youth_indetity_info;
    }

    /**
     * Only process_id and real_name go into the bundle, as a JSON string under "youth_json_data".
     * With no "youth_page_type" key, the appeal page reads 0 and shows its identity form.
     */
    public final void jumpToAppealPage(String pid,String pName){
        Bundle bundle=new Bundle();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("process_id",pid);
            jsonObject.put("real_name",pName);
            bundle.putString("youth_json_data",String.valueOf(jsonObject));
            activity.replaceUIPage(UiId.YOUTH_APPEAL_PAGE.ordinal(),true,bundle);
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
    }

    public final void parseArguments() {
        Object object=activity.getTransformData();
        if(object instanceof Bundle){
            Bundle bundle=(Bundle)object;
            String jsonData=bundle.getString("youth_json_data");
            // A JSON parse failure is logged and leaves processId null, and that null value is
            // then sent with the submission.
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                processId=JsonParamUtils.getString(jsonObject,"process_id");
            } catch (JSONException e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    public final void setIdentityClearVisible(boolean visible){
        identityClearIcon.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
    }

    public final void setRealNameClearVisible(boolean visible){
        realNameClearIcon.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
    }

    public final void refreshSubmitState(){
        String name=realNameInput.getText().toString();
        String identity=identityInput.getText().toString();
        // Next is enabled only when both fields are non-empty; the name length and the ID format
        // are checked only on submit.
        submitButton.setEnabled(!StringUtils2.isEmpty(name)&&!StringUtils2.isEmpty(identity));
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.psdk_iv_real_name_clear){
            realNameInput.setText(null);
        }else if(id==R.id.psdk_identity_clear){
            identityInput.setText(null);
        }else if(id==R.id.psdk_tv_next){
            submitIdentityInfo();
        }
    }

    public final void submitIdentityInfo(){
        String realname=realNameInput.getText().toString();
        try {
            // the name must take more than two bytes in GBK
            byte[] bytes = realname.getBytes("GBK");
            // GBK stores ASCII in one byte and Chinese characters in two. One Chinese character (2
            // bytes) or "ab" (2 bytes) is rejected, while two Chinese characters (4 bytes) or
            // "abc" (3 bytes) pass.
            if (bytes.length <= 2) {
                ToastUtils2.showToast(activity.getApplicationContext(), R.string.psdk_please_enter_corrent_name);
                return;
            }
            String idNo = identityInput.getText().toString();
            if (!StringUtils2.isValidIdentity(idNo)) {
                ToastUtils2.showToast(activity.getApplicationContext(), R.string.psdk_please_enter_corrent_tail_identity);
                return;
            }
            NicknameSaver.saveInput(this.realNameInput);
            activity.showLoginLoadingBar(null);
            // On success the next page gets the process_id and real_name parsed from the response,
            // not the values typed here. Failure shows the server error in an alert, and onData is
            // treated as a network error.
            YouthApi.submitIdentityInfo(processId, realname, idNo, new DataCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    activity.dismissLoadingBar();
                    String pid = JsonParamUtils.getString(jsonObject, "process_id");
                    String pname = JsonParamUtils.getString(jsonObject, "real_name");
                    jumpToAppealPage(pid, pname);
                }

                @Override
                public void onFailed(String failedCode, String errorMsg) {
                    activity.dismissLoadingBar();
                    DialogHelper.showAlertDialog(activity, errorMsg, null);
                }

                @Override
                public void onData(Object data) {
                    activity.dismissLoadingBar();
                    ToastUtils2.showToast(PassportSession.getAppContext(), R.string.psdk_net_err);
                }
            });
        }catch (UnsupportedEncodingException e){
            ExceptionLogger.logException(e);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseArguments();
        realNameClearIcon=view.findViewById(R.id.psdk_iv_real_name_clear);
        realNameClearIcon.setOnClickListener(this);
        realNameInput=view.findViewById(R.id.psdk_et_realname);
        identityClearIcon=view.findViewById(R.id.psdk_identity_clear);
        identityClearIcon.setOnClickListener(this);
        submitButton=view.findViewById(R.id.psdk_tv_next);
        submitButton.setOnClickListener(this);
        // The ID number field is looked up under the view id psdk_et_phone_num in this layout.
        identityInput=view.findViewById(R.id.psdk_et_phone_num);
        realNameInput.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                setRealNameClearVisible(s.length()>0);
                refreshSubmitState();
            }
        });
        realNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // On focus the clear icon appears only if the field has text, and losing focus
                    // always hides it; the ID field below follows the same rule.
                    setRealNameClearVisible(!StringUtils2.isEmpty(realNameInput.getText().toString()));
                }else{
                    setRealNameClearVisible(false);
                }
            }
        });
        identityInput.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                setIdentityClearVisible(s.length()>0);
                refreshSubmitState();
            }
        });
        identityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    setIdentityClearVisible(!StringUtils2.isEmpty(identityInput.getText().toString()));
                }else{
                    setIdentityClearVisible(false);
                }
            }
        });
    }
}
