/*
 * Tracks a playback position over a list of home cards. Each entry is either a single card holding
 * one CardItem or a group card holding a list of them. currentIndex points into the list and
 * currentItemIndex points into the current group's items. start picks the first entry, takeCurrent
 * walks forward and takeNext walks backward, each moving the indices only when asked. isBusy and
 * isPlaying report whether anything playable lies ahead or behind, and peek reads the current slot
 * without moving. A forward move that leaves nothing playable after it fires callback.onFinished,
 * and stop resets both indices to -1 so every query returns null or false until start runs again.
 */
package homecard;

import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.beans.card.HomeGroupItem;

import java.util.List;

import app.player4.PlayerCallback;
import app.player4.Playable;

/**
 * 卡片切卡逻辑的工作类
 */
public class CardNavigator implements Playable {

    /**
     * Receives onFinished when a forward move in takeCurrent lands where no later playable item
     * remains; may be null.
     */
    public PlayerCallback callback;
    public List<HomeGroupItem> items;
    /**
     * Index into items of the current entry; -1 before start and after stop.
     */
    public int currentIndex = -1;
    /**
     * Position inside the current group's card list; only group moves write it, so after moving
     * onto a single card it keeps its last group value.
     */
    public int currentItemIndex = -1;

    public CardNavigator(List<HomeGroupItem> items, PlayerCallback callback) {
        this.items = items;
        this.callback = callback;
    }

    @Override
    public void start(Object... params) {
        // params[0] is the preferred entry index; a non-Integer value is caught and leaves -1,
        // which falls through to the default below.
        int preIndex = -1;
        if (params.length > 0) {
            try {
                preIndex = (int) params[0];
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        // An out-of-range or unsupported entry falls back to the first entry of type 1, or to -1
        // if there is none, which leaves the navigator unstarted.
        if (preIndex < 0 || preIndex >= items.size() || !isSupportedType(items.get(preIndex).getType())) {
            preIndex = indexOfType(1);
        }
        currentIndex = preIndex;
        // params[1] can set the starting slot inside a group, e.g. params (3, 2) with entry 3 a
        // group of five items gives currentIndex 3 and currentItemIndex 2.
        updateIndices(params);
    }

    /**
     * Returns the previous playable item: first an earlier one in the current group, else the
     * nearest earlier entry with something playable; updatePosition decides whether the indices
     * move.
     */
    @Override
    public Object takeNext(boolean updatePosition) {
        if (currentIndex < 0 || currentIndex >= items.size()) {
            return null;
        }
        //同组prev
        final Object next = prevInGroup(updatePosition);
        if (next != null) {
            return next;
        }
        for (int pos = currentIndex - 1; pos >= 0; pos--) {
            boolean isGroup = isGroupType(items.get(pos).getType());
            Object o = null;
            int itemIndex = -1;
            // For an earlier group only its last item is tried, so a group whose last item is
            // filtered out is skipped even if earlier members would play; an empty or null list
            // gives index -1 and therefore null.
            if (isGroup) {
                List list = items.get(pos).getCardItems();
                itemIndex =  list != null ? list.size() - 1 : -1;
                o = getItemAt(pos, itemIndex);
            } else {
                o = getCardItem(items.get(pos));
            }
            if (o != null) {
                if (updatePosition) {
                    currentIndex = pos;
                    // Single entries keep itemIndex at -1, so currentItemIndex is left unchanged
                    // for them.
                    if (itemIndex >= 0) {
                        currentItemIndex = itemIndex;
                    }
                }
                return o;
            }
        }
        return null;
    }

    /**
     * True when something playable lies before the current position; hasPrevItem only checks that
     * an earlier slot exists in the group, not that it passes the live filter.
     */
    @Override
    public boolean isPlaying() {
        if (currentIndex < 0) {
            return false;
        }
        if (hasPrevItem()) {
            return true;
        }
        // Unlike takeNext, any member of an earlier group counts here, not just its last one.
        for (int pos = currentIndex - 1; pos >= 0; pos--) {
            if (items.size() > pos) {
                int type = items.get(pos).getType();
                if (isGroupType(type)) {
                    List<CardItem> cards = items.get(pos).getCardItems();
                    if (cards != null && cards.size() > 0) {
                        for (CardItem item : cards) {
                            if (filterLive(item, type) != null) {
                                return true;
                            }
                        }
                    }
                } else {
                    if (getCardItem(items.get(pos)) != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Forward counterpart of isPlaying: true when a later slot exists in the current group or any
     * later entry holds a playable item; takeCurrent uses it to decide when to notify the
     * callback.
     */
    @Override
    public boolean isBusy() {
        if (currentIndex < 0) {
            return false;
        }
        if (hasNextItem()) {
            return true;
        }
        for (int pos = currentIndex + 1; pos < items.size(); pos++) {
            int type;
            if (isGroupType(items.get(pos).getType())) {
                type = items.get(pos).getType();
                List<CardItem> cards = items.get(pos).getCardItems();
                if (cards != null && cards.size() > 0) {
                    for (CardItem item : cards) {
                        if (filterLive(item, type) != null) {
                            return true;
                        }
                    }
                }
            } else if (getCardItem(items.get(pos)) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the next playable item moving forward: the next slot in the current group, else the
     * first playable member of the first later entry that has one.
     */
    @Override
    public Object takeCurrent(boolean updatePosition) {
        if (currentIndex < 0) {
            return null;
        }
        final Object next = nextInGroup(updatePosition);
        if (next != null) {
            return next;
        }
        int pos = currentIndex + 1;
        while (pos < items.size()) {
            boolean isGroup = isGroupType(items.get(pos).getType());
            Object o = null;
            int itemIndex = 0;
            if (isGroup) {
                int itemNum = items.get(pos).getCardItems() != null ? items.get(pos).getCardItems().size() : 0;
                // Scans the group from its first item and stops at the first one passing the live
                // filter, leaving itemIndex on it.
                for (; itemIndex < itemNum; itemIndex++) {
                    o = getItemAt(pos, itemIndex);
                    if (o != null) {
                        break;
                    }
                }
                isGroup = true;
            } else {
                o = getCardItem(items.get(pos));
                isGroup = false;
            }
            if (o == null) {
                pos++;
            } else {
                if (updatePosition) {
                    currentIndex = pos;
                    if (isGroup) {
                        currentItemIndex = itemIndex;
                    }
                    // isBusy runs after the indices move, so it checks what lies beyond the newly
                    // chosen item; landing on the last playable entry fires onFinished and still
                    // returns that entry.
                    if (!isBusy()) {
                        //后面已没有可播放项时通知回调
                        notifyCallback();
                    }
                }
                return o;
            }
        }
        return null;
    }

    /**
     * Reads the item at the current position without moving, with the same playability filters as
     * the walks; null for an unplayable or out-of-range slot.
     */
    @Override
    public Object peek() {
        if (currentIndex < 0 || currentIndex >= items.size()) {
            return null;
        }
        if (isGroupType(items.get(currentIndex).getType())) {
            return getItemAt(currentIndex, currentItemIndex);
        } else {
            return getCardItem(items.get(currentIndex));
        }
    }

    @Override
    public void stop() {
        currentIndex = -1;
        currentItemIndex = -1;
    }

    public void notifyCallback() {
        if (callback != null) {
            callback.onFinished();
        }
    }

    /**
     * Any type outside the single and group codes below is skipped by every walk.
     */
    public final boolean isSupportedType(int type) {
        return isSingleType(type) || isGroupType(type);
    }

    /**
     * Single entries carry one CardItem, read through getCardItem.
     */
    public final boolean isSingleType(int type) {
        return type == 1 ||
                type == 11 ||
                type == 2 ||
                type == 4 ||
                type == 7 ||
                type == 8 ||
                type == 12 ||
                type == 21 ||
                type == 22;
    }

    /**
     * Group entries carry a list, read through getCardItems, and are navigated item by item.
     */
    public final boolean isGroupType(int type) {
        return type == 9 ||
                type == 13;
    }

    /**
     * Returns the index of the first entry with the given type, or -1.
     */
    public final int indexOfType(int type) {
        for (int pos = 0; pos < items.size(); pos++) {
            if (items.get(pos).getType() == type) {
                return pos;
            }
        }
        return -1;
    }

    /**
     * Only checks that a later slot exists in the current group, not whether that slot is
     * playable; single entries always return false.
     */
    public final boolean hasNextItem() {
        if (currentIndex < 0 || currentIndex >= items.size()) {
            return false;
        }
        if (currentItemIndex < 0) {
            return false;
        }
        if (isGroupType(items.get(currentIndex).getType())) {
            if (items.get(currentIndex).getCardItems().size() > currentItemIndex + 1) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Mirror of hasNextItem: true when currentItemIndex is at least 1 in a non-empty group.
     */
    public final boolean hasPrevItem() {
        if (currentIndex < 0 || currentIndex >= items.size()) {
            return false;
        }
        if (currentItemIndex < 0) {
            return false;
        }
        if (isGroupType(items.get(currentIndex).getType())) {
            if (items.get(currentIndex).getCardItems().size() > 0
                    && currentItemIndex - 1 >= 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Returns the item only for single types; type 22 also requires getIsLive() to be 1, so a
     * non-live item there counts as unplayable.
     */
    public final Object getCardItem(HomeGroupItem item) {
        if  (item == null) {
            return null;
        }
        CardItem cardItem = null;
        int type = item.getType();
        if (isSingleType(type)) {
            cardItem = item.getCardItem();
        }
        if (cardItem == null) {
            return null;
        }
        if (type == 22 && cardItem.getIsLive() != 1) {
            return null;
        }
        return cardItem;
    }

    /**
     * 获取组卡指定位置的播放项，位置无效或不可播放时返回null
     */
    public final Object getItemAt(int groupIndex, int cardItemPos) {
        if (groupIndex < 0 || groupIndex >= items.size() || cardItemPos < 0) {
            return null;
        }
        if (isGroupType(items.get(groupIndex).getType())) {
            // This local list shadows the items field, which is why the outer list is reached
            // through this.items.
            List<CardItem> items = this.items.get(groupIndex).getCardItems();
            if (items == null || cardItemPos >= items.size()) {
                return null;
            }
            int type = this.items.get(groupIndex).getType();
            if (filterLive(items.get(cardItemPos), type) != null) {
                return items.get(cardItemPos);
            }
        }
        return null;
    }

    /**
     * Searches backward from the slot before currentItemIndex for the first playable member and
     * moves by that distance, e.g. from slot 4 with slot 3 filtered and slot 2 playable, step is 2
     * and the index becomes 2.
     */
    public final Object prevInGroup(boolean updatePosition) {
        int type = getCurrentType();
        if (!isGroupType(type)) {
            return null;
        }
        // At slot 0 or below there is nothing earlier in the group.
        if (currentItemIndex <= 0) {
            return null;
        }
        Object ele = null;
        int step = 1;
        for (int pos = currentItemIndex - 1; pos >= 0; pos--) {
            ele = getItemAt(currentIndex , pos);
            if (ele != null) {
                step = currentItemIndex - pos;
                break;
            }
        }
        if (ele != null && updatePosition) {
            currentItemIndex -= step;
        }
        return ele;
    }

    /**
     * Only the immediately following slot is tried; if it is filtered out, takeCurrent continues
     * with later entries rather than later members of this group.
     */
    public final Object nextInGroup(boolean updatePosition) {
        int type = getCurrentType();
        if (!isGroupType(type)) {
            return null;
        }
        final Object next = getItemAt(currentIndex, currentItemIndex + 1);
        if (next != null) {
            if (updatePosition) {
                ++currentItemIndex;
            }
            return next;
        }
        return null;
    }

    /**
     * Applies params[1] as the in-group start slot only when params[0] is an Integer naming a
     * valid group entry; an out-of-range slot is clamped to 0, e.g. 9 in a group of five gives 0.
     */
    public final void updateIndices(Object[] params) {
        if (params.length < 2) {
            return;
        }
        if (!(params[0] instanceof Integer)) {
            return;
        }
        int index = (int) params[0];
        //只处理组类型的卡
        if (index < 0 || index >= items.size() || !isGroupType(items.get(index).getType())) {
            return;
        }
        List list = items.get(index).getCardItems();
        if (!(params[1] instanceof Integer)) {
            return;
        }
        currentItemIndex = (int) params[1];
        if (list == null || currentItemIndex < 0 || currentItemIndex >= list.size()) {
            currentItemIndex = 0;
        }
    }

    /**
     * -1 matches neither single nor group codes, so the group helpers return null when the
     * position is invalid.
     */
    public final int getCurrentType() {
        if (currentIndex >= 0 && currentIndex < items.size()) {
            return items.get(currentIndex).getType();
        } else {
            return -1;
        }
    }

    /**
     * Drops a non-live item only when type is 20; every other type passes the item through
     * unchanged.
     */
    public final CardItem filterLive(CardItem item, int type) {
        if (type == 20) {
            return 1 == item.getIsLive() ? item : null;
        }
        return item;
    }

}
