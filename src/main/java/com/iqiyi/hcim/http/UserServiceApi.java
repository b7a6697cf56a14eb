package com.iqiyi.hcim.http;

import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.RecentRoster;

import java.util.List;

import com.iqiyi.hcim.manager.DomainManager;

/** The IM user API on the IM's API host: users, follows, the roster and the recent contacts. */
public interface UserServiceApi {
    String BASE_URL = "https://" + DomainManager.getInstance().api() + "/apis/user/";

    HttpResult addRecentRosters(String authcookie, List<RecentRoster> recentRosters);

    HttpResult allUsers(String authcookie);

    HttpResult follow(String authcookie, List<String> last, List<String> uids);

    HttpResult getRecentRosters(String authcookie);

    HttpResult info(String authcookie, String uid);

    HttpResult removeRecentRosters(String authcookie, List<RecentRoster> rosters);

    HttpResult roster(String authcookie, Integer size, Integer page);

    HttpResult unfollow(String authcookie, List<String> last);

    HttpResult update(String authcookie, String gender, Integer locality, String description, String phone, String photourl);
}
