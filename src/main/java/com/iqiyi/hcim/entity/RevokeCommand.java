package com.iqiyi.hcim.entity;

import org.json.JSONObject;

/** The server's revoke command; its JSON content is the body. */
public class RevokeCommand extends BaseCommand {
    public RevokeCommand(String content) {
        super(content);
    }

    public static RevokeCommand fill(JSONObject content) {
        return new RevokeCommand(content.toString());
    }
}
