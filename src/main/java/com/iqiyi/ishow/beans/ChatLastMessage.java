package com.iqiyi.ishow.beans;

/**
 * One of the room's last chat messages, that a room view appends to its chat on event 2173. No
 * caller reads its fields yet.
 */
public class ChatLastMessage {
}
