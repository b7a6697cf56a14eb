package com.iqiyi.ishow.beans.music;

/**
 * A music list's info in a music category item; nothing reads its fields yet.
 */
public class MusicListInfo {
}
