package com.iqiyi.hcim.entity;

import org.json.JSONObject;

/** The server's kickoff command; its JSON content is the body. */
public class KickoffCommand extends BaseCommand {
    public KickoffCommand(String content) {
        super(content);
    }

    public static KickoffCommand fill(JSONObject content) {
        return new KickoffCommand(content.toString());
    }
}
