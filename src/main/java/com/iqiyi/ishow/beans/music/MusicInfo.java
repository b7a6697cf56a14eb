package com.iqiyi.ishow.beans.music;

/**
 * One track of a music category item; nothing reads its fields yet.
 */
public class MusicInfo {
}
