package com.iqiyi.hcim.entity;

/** The server asks the client to upload its IM log. */
public class UploadCommand extends BaseCommand {
}
