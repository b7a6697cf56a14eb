package com.iqiyi.ishow.liveroom;

/**
 * Enter-room result codes by name; each one's text is the code that ForbiddenEnterRoomHandler
 * tells apart.
 */
public class EnterRoomCodes {

    public enum Code {
        ENTER_ROOM_FORBIDDEN(ForbiddenEnterRoomHandler.CODE_FORBIDDEN);

        private final String code;

        Code(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return code;
        }
    }
}
