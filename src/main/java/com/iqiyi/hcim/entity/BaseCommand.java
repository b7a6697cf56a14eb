package com.iqiyi.hcim.entity;

/** A command of the IM server (revoke, kick off, query, upload, delete, or a business's own). */
public class BaseCommand extends BaseMessage {
    public BaseCommand() {
    }

    public BaseCommand(String content) {
        super(content);
    }
}
