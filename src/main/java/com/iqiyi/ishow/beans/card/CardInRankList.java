package com.iqiyi.ishow.beans.card;

import com.iqiyi.ishow.beans.CardInRank;
import com.iqiyi.ishow.beans.CardInRankData;

import java.util.ArrayList;

/**
 * The head of a card rank list: its top three entries, shown together as one item.
 */
public class CardInRankList extends ArrayList<CardInRank> implements CardInRankData {
}
