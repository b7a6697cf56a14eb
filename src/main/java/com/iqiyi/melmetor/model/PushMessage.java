/*
 * Models a push message parsed from JSON with Gson: the outer object carries display and placement
 * strings plus a nested message body. Each level has an objectFromData that builds it from a JSON
 * string. The getters and setters only read or replace fields; no field is checked or defaulted.
 */
package com.iqiyi.melmetor.model;

import com.google.gson.Gson;

public class PushMessage {
    public static PushMessage objectFromData(String str) {

        return new Gson().fromJson(str, PushMessage.class);
    }

    private String imageUrl;
    private String loc;
    private MessageBean message;
    private String pos;
    private String style;
    private String verCon;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLoc() {
        return loc;
    }

    public MessageBean getMessage() {
        return message;
    }

    public String getPos() {
        return pos;
    }

    public String getStyle() {
        return style;
    }

    public String getVerCon() {
        return verCon;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setMessage(MessageBean message) {
        this.message = message;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setVerCon(String verCon) {
        this.verCon = verCon;
    }

    /**
     * Static nested, so Gson can build it without an outer instance; it is filled as part of the
     * outer parse or alone through its own objectFromData.
     */
    public static class MessageBean {
        public static MessageBean objectFromData(String str) {

            return new Gson().fromJson(str, MessageBean.class);
        }

        /**
         * Primitive int, so a payload without badge leaves it 0 rather than null.
         */
        private int badge;
        private String content;
        private String content_cf;
        /**
         * Kept as raw text; if the payload holds a JSON object here instead of a string, parsing
         * fails.
         */
        private String exinfo;
        private String id;
        private String imageUrl;
        private String title;
        private String title_cf;

        public int getBadge() {
            return badge;
        }

        public String getContent() {
            return content;
        }

        public String getContent_cf() {
            return content_cf;
        }

        public String getExinfo() {
            return exinfo;
        }

        public String getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle_cf() {
            return title_cf;
        }

        public void setBadge(int badge) {
            this.badge = badge;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setContent_cf(String content_cf) {
            this.content_cf = content_cf;
        }

        public void setExinfo(String exinfo) {
            this.exinfo = exinfo;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitle_cf(String title_cf) {
            this.title_cf = title_cf;
        }
    }
}
