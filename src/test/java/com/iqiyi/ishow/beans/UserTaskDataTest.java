package com.iqiyi.ishow.beans;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import org.junit.Test;

/** A task list whose reward content comes as an escaped string, as the server's sample sends it, parses. */
public class UserTaskDataTest {

    @Test
    public void aRewardContentSentAsAStringIsRead() {
        String json = "{\"extra\":{},\"task_list\":{\"1\":{\"task_id\":\"1\",\"task_rewards\":{\"1\":{\"reward_id\":\"1\","
                + "\"reward_content\":\"{\\\"name\\\":\\\"gift\\\",\\\"num\\\":\\\"2\\\"}\"}},\"is_completed\":\"1\"}}}";

        UserTaskData data = new Gson().fromJson(json, UserTaskData.class);

        UserTaskData.TaskListEntity.TaskRewardsEntity.RewardContentEntity content =
                data.getTaskList().get("1").getTaskRewards().get("1").getRewardContent();
        assertEquals("gift", content.getName());
        assertEquals("2", content.getNum());
    }
}
