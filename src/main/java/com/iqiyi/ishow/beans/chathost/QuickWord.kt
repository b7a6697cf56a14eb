/*
 * Pairs an anchor id with a java.util.ArrayList of Content entries, read from the anchor_id and
 * word_list keys.
 */
package com.iqiyi.ishow.beans.chathost

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class QuickWord(@SerializedName("anchor_id")
                               var anchorId: String,

                               @SerializedName("word_list")
                               var wordList: ArrayList<Content>)
