package com.iqiyi.hcim.entity;

import org.json.JSONObject;

/** The server's query command; its JSON content is the body. */
public class QueryCommand extends BaseCommand {
    public QueryCommand(String content) {
        super(content);
    }

    public static QueryCommand fill(JSONObject content) {
        return new QueryCommand(content.toString());
    }
}
