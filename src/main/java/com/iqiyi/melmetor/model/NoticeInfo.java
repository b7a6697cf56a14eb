package com.iqiyi.melmetor.model;

import java.io.Serializable;

/** A message of the live-message list; its content is JSON that the home parses as ContentInfo. */
public class NoticeInfo implements Serializable {
    public String id;
    public String content;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
