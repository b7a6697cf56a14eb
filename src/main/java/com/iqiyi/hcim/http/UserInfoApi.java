package com.iqiyi.hcim.http;

import com.iqiyi.hcim.entity.BaseUser;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.manager.DomainManager;

/** The IM user-info API on the IM's API host: a user's profile, read and updated. */
public interface UserInfoApi {
    String BASE_URL = "https://" + DomainManager.getInstance().api() + "/apis/userinfo/";

    HttpResult<BaseUser> get(String userid, String uid, int atype, String deviceid, String network);

    HttpResult update(String userid, String uid, int atype, String deviceid, String network, BaseUser user);
}
