/*
 * Screen for the user's voice tag and sound card. The voice tag row opens SoundTagDialog. A pick
 * sends update code 206 through UserInfoUpdater, and the result comes back as the update success
 * or error notification, which stores or reverts the shown tag. The sound card is fetched from the
 * API in onCreate, its audit status drives the status text, and its row opens SoundRecordDialog.
 * That dialog's reported status either clears the card locally or refetches it. onCreate returns
 * before finding views when there is no current user.
 */
package com.iqiyi.ishow.usercenter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.beans.MelmetorUser;
import com.iqiyi.ishow.beans.SoundTagBean;
import com.iqiyi.ishow.beans.soundcard.SoundCard;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;

import app.account2.ServiceConfig;
import outcome.ApiResponse;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.notify.NotificationCenter;
import app.widget.UserInfoUpdater;
import app.util4.ToastHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserSoundSetupActivity extends BaseTitleActivity {

    public RelativeLayout soundTagLayout;
    public RelativeLayout soundCardLayout;
    /**
     * Logged-in user read in onCreate. Its voice info is the source for the tag text.
     */
    public MelmetorUser currentUser;
    /**
     * Tag picked in the dialog, held until the success notification for code 206 stores it on
     * currentUser.
     */
    public SoundTagBean selectedSoundTag;
    public TextView soundStatusText;
    public TextView soundTagText;
    /**
     * Text colours from the layout, captured in onCreate before any status is shown so the error
     * colour can be undone.
     */
    private ColorStateList defaultStatusColors;
    /**
     * Status 0 updates the text and clears the card's audio fields, so the next dialog opened from
     * the row gets an empty URL and zero duration. Status 1 refetches, which rebinds the row to
     * the new card. Other values only update the text.
     */
    private void onSoundCardAction(SoundCard card, int showStatus){
        updateStatusText(showStatus);
        switch (showStatus){
            case 0:
                card.setAuditStatus(0);
                card.setDuration(0);
                card.setSoundUrl("");
                break;
            case 1:
                fetchSoundCard();
                break;
            default:
                break;
        }
    }

    private void showSoundCardDialog(SoundCard card, View view) {
        SoundRecordDialog dialog = SoundRecordDialog.newInstance(card.getRemainingCount(), card.getSoundUrl(), card.getAuditStatus(), card.getDuration());
        dialog.show2(getSupportFragmentManager());
        dialog.setListener((showStatus) -> onSoundCardAction(card, showStatus));
    }

    /**
     * Each bind replaces the row's click listener, so the dialog always opens with the latest
     * card.
     */
    public final void bindSoundCard(SoundCard card){
        updateStatusText(card.getAuditStatus());
        soundCardLayout.setOnClickListener((view) -> showSoundCardDialog(card, view));
    }

    // status is the sound card's audit status
    public final void updateStatusText(int status){
        // Values other than 0 to 3 leave both text and colour unchanged.
        if (status == 1){
            soundStatusText.setText("审核中");
            soundStatusText.setTextColor(defaultStatusColors);
        }else if (status == 2){
            soundStatusText.setText("生效中");
            soundStatusText.setTextColor(defaultStatusColors);
        }else if (status == 3){
            soundStatusText.setText("审核失败，可重新添加");
            // This branch sets the error colour. Statuses 0 to 2 restore the layout's colour.
            soundStatusText.setTextColor(Color.parseColor("#ff3b30"));
        }else if (status == 0){
            soundStatusText.setText(getResources().getString(R.string.sound_card_add_introduce));
            soundStatusText.setTextColor(defaultStatusColors);
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        // Removes the loading view for every notification that reaches this method, not only the
        // two handled below.
        removeLoadingView();
        if(id == R.id.EVENT_UPDATE_USER_INFO){
            // A success event needs at least two non-null args, with args[1] as the update code.
            if(args ==null || args.length < 2 || args[0] == null || args[1] == null)return;
            if((Integer) args[1] == 206){
                if(currentUser!=null){
                    currentUser.setVoice_info(selectedSoundTag);
                    updateTagText();
                }
            }
            // The success toast appears for any code, while the tag is stored only for 206.
            ToastHelper.showLayoutMessage(R.layout.qiyi_toast_style, "个人信息修改成功");
        }else if(id == R.id.ERROR_UPDATE_USER_INFO){
            try {
                if(args != null && args[0] != null && !TextUtils.isEmpty(args[0].toString())){
                    String msg = (String) args[0];
                    ToastHelper.showLayoutMessage(R.layout.qiyi_toast_style, msg);
                }
                if(args != null && args.length >= 2 && args[1] != null && (Integer)args[1] == 206){
                    // For a failed 206 update, this redraws the text from currentUser, which still
                    // holds the old tag.
                    updateTagText();
                }
            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }

        }
    }

    public final void fetchSoundCard() {
        String userId = ServiceConfig.getInstance().getConSource().getUserId();
        ApiHolder.getInstance().getService(QXApi.class).getSoundCard(userId).enqueue(new Callback<ApiResponse<SoundCard>>() {
            @Override
            public void onResponse(Call<ApiResponse<SoundCard>> call, Response<ApiResponse<SoundCard>> response) {
                // On success the returned card is bound. Otherwise the server message, or the
                // network error text when there is no body, is shown. Transport failures in
                // onFailure are ignored.
                if (ResultMapper.fromResponse(response).success) {
                    SoundCard card = response.body().getData();
                    bindSoundCard(card);
                } else {
                    ToastHelper.showText(response.body() != null ? response.body().getMsg() : ResultMapper.NETWORK_ERROR);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<SoundCard>> call, Throwable t) {

            }
        });
    }
    public final void updateTagText(){
        // soundTagText is null when onCreate returned early for a missing user.
        if (soundTagText == null) return;
        if(currentUser!=null && currentUser.getVoice_info()!=null && !TextUtils.isEmpty(currentUser.getVoice_info().tag)){
            soundTagText.setText(currentUser.getVoice_info().tag);
        }else{
            soundTagText.setText("未设置");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_sound_setup_activity);
        setTitle("声音设置");
        currentUser = ServiceConfig.getInstance().getConSource().getCurrentUser();
        // With no current user, the views are never looked up and no listeners or fetch are set
        // up.
        if(currentUser == null)return;
        soundTagLayout = findViewById(R.id.layout_sound_tag);
        soundCardLayout = findViewById(R.id.layout_sound_card);
        soundStatusText = findViewById(R.id.tv_sound_status);
        defaultStatusColors = soundStatusText.getTextColors();
        soundTagText = findViewById(R.id.user_center_profile_sound_tag);
        if(currentUser.getVoice_info()!=null&&!TextUtils.isEmpty(currentUser.getVoice_info().tag)){
            soundTagText.setText(currentUser.getVoice_info().tag);
        }
        soundTagLayout.setVisibility(View.VISIBLE);
        updateTagText();
        soundTagLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                SoundTagDialog dialog = SoundTagDialog.newInstance();
                if(currentUser!=null&&currentUser.getVoice_info()!=null&&!TextUtils.isEmpty(currentUser.getVoice_info().tag)){
                    dialog.setSelectedTag(currentUser.getVoice_info().tag);
                }
                dialog.setListener(new SoundTagDialog.OnSoundTagSelectedListener() {
                    @Override
                    public void onSoundTagSelected(SoundTagBean bean) {
                        showLoadingView();
                        setLoadingMessage("更新中");
                        // Sends the tag id with code 206. The result arrives as a notification in
                        // which code 206 marks this request, and selectedSoundTag keeps the bean
                        // for that handler.
                        UserInfoUpdater.updateUserByCode(bean.id, 206);
                        dialog.dismiss();
                        selectedSoundTag = bean;
                    }
                });
                dialog.show(getSupportFragmentManager(),"UserSoundTagSelFragment");
            }
        });

        fetchSoundCard();
    }

    @Override
    public void registerNotifications() {
        super.registerNotifications();
        // Both events are observed as a pair and removed together in unRegisterNotifications.
        NotificationCenter.getInstance().addObserver(this, R.id.EVENT_UPDATE_USER_INFO);
        NotificationCenter.getInstance().addObserver(this, R.id.ERROR_UPDATE_USER_INFO);
    }

    @Override
    public void unRegisterNotifications() {
        super.unRegisterNotifications();
        NotificationCenter.getInstance().removeObserver(this, R.id.EVENT_UPDATE_USER_INFO);
        NotificationCenter.getInstance().removeObserver(this, R.id.ERROR_UPDATE_USER_INFO);
    }
}
