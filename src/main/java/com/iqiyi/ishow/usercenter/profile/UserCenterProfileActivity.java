package com.iqiyi.ishow.usercenter.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.ishow.beans.KVPair;
import com.iqiyi.ishow.beans.PersonInfoConfEntity;
import com.iqiyi.ishow.beans.UserEditProfileEntity;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.UserIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.usercenter.BaseTitleActivity;
import com.iqiyi.ishow.usercenter.DatePickerPopup;

import java.util.List;

import app.account2.ServiceConfig;
import app.net2.ApiHolder;
import app.notify.NotificationCenter;
import app.util4.AppUtils;
import app.util4.ToastHelper;
import app.widget.UserInfoUpdater;
import image3.ImageHelper;
import outcome.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's own profile editor. Each row opens the page that edits its field (nickname, sign,
 * city, social tags, voice card, anniversary) or a picker (gender, birthday); the chosen value is sent
 * through UserInfoUpdater under the field's code, and the profile is read again once the update
 * is confirmed.
 */
public class UserCenterProfileActivity extends BaseTitleActivity implements View.OnClickListener {
    public static final int REQUEST_NICK = 102;
    public static final int REQUEST_CITY = 103;
    public static final int REQUEST_TAGS = 110;
    public static final int REQUEST_SIGN = 111;

    /** The last clipped image of the avatar or cover flow, shared with CoverSetupActivity. */
    public static String clipImagePath;

    public SimpleDraweeView avatarView;
    public TextView nickText;
    public TextView signText;
    public TextView genderText;
    public TextView birthdayText;
    public TextView cityText;
    public TextView tagsText;
    public CompoundButton hideAgeSwitch;
    public CompoundButton hideLocationSwitch;
    public View annivRow;
    public UserEditProfileEntity profile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_profile);
        setTitle("编辑资料");
        avatarView = (SimpleDraweeView) findViewById(R.id.profile_avatar);
        nickText = (TextView) findViewById(R.id.profile_nick);
        signText = (TextView) findViewById(R.id.profile_sign);
        genderText = (TextView) findViewById(R.id.profile_gender);
        birthdayText = (TextView) findViewById(R.id.profile_birthday);
        cityText = (TextView) findViewById(R.id.profile_city);
        tagsText = (TextView) findViewById(R.id.profile_tags);
        hideAgeSwitch = (CompoundButton) findViewById(R.id.profile_hide_age);
        hideLocationSwitch = (CompoundButton) findViewById(R.id.profile_hide_location);
        annivRow = findViewById(R.id.profile_anniv_row);
        for (int id : new int[]{R.id.profile_nick_row, R.id.profile_sign_row, R.id.profile_gender_row, R.id.profile_birthday_row,
                R.id.profile_city_row, R.id.profile_tags_row, R.id.profile_sound_row, R.id.profile_anniv_row}) {
            findViewById(id).setOnClickListener(this);
        }
        hideAgeSwitch.setOnClickListener(this);
        hideLocationSwitch.setOnClickListener(this);
        loadProfile();
    }

    public void loadProfile() {
        ApiHolder.getInstance().getService(QXApi.class).getPersonInfo(ServiceConfig.getInstance().getConSource().getUserId()).enqueue(new Callback<ApiResponse<UserEditProfileEntity>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserEditProfileEntity>> call, Response<ApiResponse<UserEditProfileEntity>> response) {
                if (response != null && response.body() != null && response.body().isSuccessful() && response.body().getData() != null) {
                    showProfile(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<UserEditProfileEntity>> call, Throwable t) {
                ToastHelper.show("个人信息加载失败");
            }
        });
    }

    public void showProfile(UserEditProfileEntity info) {
        profile = info;
        ImageHelper.displayUrl(avatarView, info.getUser_icon());
        nickText.setText(info.getNick_name());
        signText.setText(info.getSignature());
        genderText.setText("1".equals(info.getSex()) ? "男" : "2".equals(info.getSex()) ? "女" : "");
        birthdayText.setText(info.getBirthday());
        StringBuilder tags = new StringBuilder();
        if (info.getSocialList() != null) {
            for (KVPair tag : info.getSocialList()) {
                tags.append(tags.length() > 0 ? "," : "").append(tag.v);
            }
        }
        tagsText.setText(tags);
        annivRow.setVisibility(info.getShow_anniv() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.profile_nick_row) {
            QXRoute.toUserCenterProfileNickActivity(this, profile == null ? null : profile.getNick_name(), REQUEST_NICK);
        } else if (id == R.id.profile_sign_row) {
            QXRoute.toUserCenterProsignActivity(this, new UserIntent(ServiceConfig.getInstance().getConSource().getUserId(),
                    profile == null ? null : profile.getSignature()), REQUEST_SIGN);
        } else if (id == R.id.profile_gender_row) {
            new AlertDialog.Builder(this).setItems(new String[]{"男", "女"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserInfoUpdater.updateUserByCode(String.valueOf(which + 1), 201);
                }
            }).show();
        } else if (id == R.id.profile_birthday_row) {
            new DatePickerPopup.Builder(this, new DatePickerPopup.OnDateChangeListener() {
                @Override
                public void onDateChanged(int currentYear, int currentMonth, int currentDay, String date) {
                }

                @Override
                public void onDateConfirmed(int currentYear, int currentMonth, int currentDay, String date) {
                    UserInfoUpdater.updateUserByCode(date, 202);
                }
            }).setDefaultDate(profile == null ? null : profile.getBirthday()).build().show(this);
        } else if (id == R.id.profile_city_row) {
            QXRoute.toUserCenterCityActivity(this, REQUEST_CITY);
        } else if (id == R.id.profile_tags_row) {
            openSocialTags();
        } else if (id == R.id.profile_sound_row) {
            QXRoute.toUserSoundSetupActivity(this);
        } else if (id == R.id.profile_anniv_row) {
            QXRoute.toUserCenterProfileAnnivDayActivity(this);
        } else if (id == R.id.profile_hide_age) {
            UserInfoUpdater.updateUserByCode(hideAgeSwitch.isChecked() ? "1" : "0", 208);
        } else if (id == R.id.profile_hide_location) {
            UserInfoUpdater.updateUserByCode(hideLocationSwitch.isChecked() ? "1" : "0", 209);
        }
    }

    /**
     * The tag page needs the tag configuration, so it opens once that has been read.
     */
    public void openSocialTags() {
        ApiHolder.getInstance().getService(QXApi.class).getPersonInfoConf().enqueue(new Callback<ApiResponse<PersonInfoConfEntity>>() {
            @Override
            public void onResponse(Call<ApiResponse<PersonInfoConfEntity>> call, Response<ApiResponse<PersonInfoConfEntity>> response) {
                if (response != null && response.body() != null && response.body().isSuccessful() && response.body().getData() != null) {
                    QXRoute.toUserSocialTagActivity(UserCenterProfileActivity.this, AppUtils.gson.toJson(response.body().getData()),
                            profile == null || profile.getSocialList() == null ? null : AppUtils.gson.toJson(profile.getSocialList()), REQUEST_TAGS);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<PersonInfoConfEntity>> call, Throwable t) {
                ToastHelper.show("个人信息加载失败");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_NICK) {
            UserInfoUpdater.updateUserByCode(data.getStringExtra("name"), 200);
        } else if (requestCode == REQUEST_SIGN) {
            UserInfoUpdater.updateUserByCode(data.getStringExtra("prosign"), 204);
        } else if (requestCode == REQUEST_CITY) {
            // The location is stored as "province,city" ids; the page shows the city's name.
            cityText.setText(data.getStringExtra("city"));
            UserInfoUpdater.updateUserByCode(data.getStringExtra("proviceId") + "," + data.getStringExtra("cityId"), 203);
        } else if (requestCode == REQUEST_TAGS) {
            String json = data.getStringExtra("selected_tag");
            if (TextUtils.isEmpty(json)) {
                return;
            }
            List<KVPair> tags = AppUtils.gson.fromJson(json, new TypeToken<List<KVPair>>() {
            }.getType());
            StringBuilder names = new StringBuilder();
            for (KVPair tag : tags) {
                names.append(names.length() > 0 ? "," : "").append(tag.k);
            }
            UserInfoUpdater.updateUserByCode(names.toString(), 210);
        }
    }

    @Override
    public void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, R.ViewIds.EVENT_UPDATE_USER_INFO);
        NotificationCenter.getInstance().addObserver(this, R.ViewIds.ERROR_UPDATE_USER_INFO);
    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, R.ViewIds.EVENT_UPDATE_USER_INFO);
        NotificationCenter.getInstance().removeObserver(this, R.ViewIds.ERROR_UPDATE_USER_INFO);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        if (id == R.ViewIds.EVENT_UPDATE_USER_INFO) {
            loadProfile();
        } else if (id == R.ViewIds.ERROR_UPDATE_USER_INFO && args != null && args.length > 0 && args[0] instanceof String) {
            ToastHelper.show((String) args[0]);
        }
    }
}
