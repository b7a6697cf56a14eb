package com.iqiyi.hcim.entity;

/** The server's delete command; its content names what to delete. */
public class DeleteCommand extends BaseCommand {
    public DeleteCommand(String content) {
        super(content);
    }
}
