/*
 * Screen for editing two room messages, one shown at the start and one at the end, each capped at
 * 30 characters with a live counter. When the fragment becomes visible, it fetches the room info
 * and fills the fields with any stored messages. The save button sends both texts to the server
 * for the current user's room. Both requests run asynchronously and report their outcome only by
 * toast.
 */
package ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.melmetor.R;

import app.config2.UserSession;

import app.net3.ResponseCallback;

import app.net2.ApiHolder;

import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WelcomeMsgSettingFragment extends Fragment {

    public EditText endMsgEdit;
    public EditText startMsgEdit;

    public TextView startMsgTips;
    public TextView endMsgTips;
    public TextView saveButton;

    public static WelcomeMsgSettingFragment newInstance() {
        WelcomeMsgSettingFragment fragment = new WelcomeMsgSettingFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both fields start with local defaults, the start message formatted with the user's
        // nickname. A later load from the server overwrites them only with non-empty stored
        // values.
        View view = inflater.inflate(R.layout.fragment_welcome_msg_setting, null);
        endMsgEdit = (EditText) view.findViewById(R.ViewIds.end_msg);
        startMsgEdit = (EditText) view.findViewById(R.ViewIds.start_msg);
        startMsgTips = (TextView) view.findViewById(R.ViewIds.start_msg_tips);
        endMsgTips = (TextView) view.findViewById(R.ViewIds.end_msg_tips);
        startMsgEdit.setText(String.format(getString(R.string.welcome_msg_default), UserSession.getNickName()));
        endMsgEdit.setText(R.string.end_msg_default);
        saveButton = (TextView) view.findViewById(R.ViewIds.save_btn);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is refused only when both fields are empty; if only one is empty, it is
                // still sent as an empty string.
                if (TextUtils.isEmpty(startMsgEdit.getText().toString()) && TextUtils.isEmpty(endMsgEdit.getText().toString())){
                    Toast.makeText(getActivity(),"内容不能为空",Toast.LENGTH_LONG).show();
                    return;
                }
                saveWelcomeMsg(startMsgEdit.getText().toString(),endMsgEdit.getText().toString());
            }
        });


        startMsgEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null != startMsgTips){
                    // Past the limit, the counter is pinned at 30/30 and a toast warns, then
                    // afterTextChanged trims the excess. For example, pasting into a 28-character
                    // field to reach 35 shows the warning and 30/30, then deletes characters 30 to
                    // 34, leaving 30.
                    if (s.length() > 30){
                        Toast.makeText(getActivity(),"内容最多30个字哦",Toast.LENGTH_SHORT).show();
                        startMsgTips.setText("30/30");
                    }else {
                        // The counter shows the current length against the limit, so 12 characters
                        // gives 12/30.
                        startMsgTips.setText(String.valueOf(0 + s.length())+"/30");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 30){
                    // Deleting from index 30 to the end keeps the first 30 characters. The edit
                    // fires the watcher again, which then finds length 30 and stops.
                    s.delete(30,s.length());
                }
            }
        });

        // Applies the same 30-character counter, warning and trimming as the start field, here to
        // the end message and its counter.
        endMsgEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null != endMsgTips){
                    if (s.length() > 30){
                        Toast.makeText(getActivity(),"内容最多30个字哦",Toast.LENGTH_SHORT).show();
                        endMsgTips.setText("30/30");
                    }else {
                        endMsgTips.setText(String.valueOf(0 + s.length())+"/30");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 30){
                    s.delete(30,s.length());
                }
            }
        });
        return view;
    }

    public void saveWelcomeMsg(String welcomeMsg,String endMsg) {
        // Nothing is sent, and no message is shown, unless a current user exists with a non-empty
        // room id.
        if (UserSession.getCurrentUser() != null && !TextUtils.isEmpty(UserSession.getCurrentUser().getRoom_id())){
            // The auth token and the room id are read from shared session state at call time.
            ApiHolder.getInstance().getService(QXApi.class).saveWelcomeMsgRecords(ApiHolder.getInstance().getAuthParam().getToken(), UserSession.getCurrentUser().getRoom_id(),welcomeMsg,endMsg).enqueue(new ResponseCallback<ApiResponse>() {
                @Override
                public void onSuccess(Response<ApiResponse> response) {
                    // A null or non-2xx response counts as a server error. A transport failure
                    // goes to onError and is reported as a network problem.
                    if (null == response || !response.isSuccessful()) {
                        Toast.makeText(getActivity(), getString(R.string.server_error), Toast.LENGTH_LONG).show();
                        return;
                    }
                    Toast.makeText(getActivity(), getString(R.string.save_success), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(Throwable throwable) {
                    Toast.makeText(getActivity(), getString(R.string.network_invalid), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loading runs on every switch to visible, so returning to this page refreshes the fields
        // from the server and replaces unsaved edits wherever stored messages exist.
        if (isVisibleToUser){
            loadWelcomeMsg(UserSession.getRoomId(),UserSession.getUserId());
        }
    }

    public void loadWelcomeMsg(String rid,String currentUid) {
        // A missing room id or user id is sent as 0 rather than as an empty string.
        if(TextUtils.isEmpty(rid)){
            rid = "0";
        }
        if(TextUtils.isEmpty(currentUid)){
            currentUid = "0";
        }
        ApiHolder.getInstance().getService(QXApi.class).initRoom(rid,currentUid,null,"").enqueue(new Callback<ApiResponse<LiveRoomInfoItem>>() {
            @Override
            public void onResponse(Call<ApiResponse<LiveRoomInfoItem>> call, Response<ApiResponse<LiveRoomInfoItem>> response) {
                // A missing response or body ends the callback without any toast, unlike the
                // failures handled below.
                if (response == null || response.body() == null) return;
                ApiResponse<LiveRoomInfoItem> baseBean = response.body();
                if (!response.isSuccessful() || baseBean.getData() == null ) {
                    Toast.makeText(getActivity(), getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }
                LiveRoomInfoItem roomInfoItem = baseBean.getData();

                if (roomInfoItem == null) {
                    Toast.makeText(getActivity(), getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }
                // Each field is overwritten only when its stored message is non-empty, so an empty
                // stored value leaves the default or current text in place.
                if (roomInfoItem.getRoomInfo() != null){
                    if (getStartMsgEdit() != null && !TextUtils.isEmpty(roomInfoItem.getRoomInfo().getWelcomeMsg())){
                        getStartMsgEdit().setText(roomInfoItem.getRoomInfo().getWelcomeMsg());
                    }
                    if (getEndMsgEdit() != null && !TextUtils.isEmpty(roomInfoItem.getRoomInfo().getEndMsg())){
                        getEndMsgEdit().setText(roomInfoItem.getRoomInfo().getEndMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<LiveRoomInfoItem>> call, Throwable t) {

                Toast.makeText(getActivity(), getString(R.string.network_invalid), Toast.LENGTH_LONG).show();
            }
        });
    }

    private EditText getStartMsgEdit(){
        return startMsgEdit;
    }

    private EditText getEndMsgEdit() {
        return endMsgEdit;
    }
}
