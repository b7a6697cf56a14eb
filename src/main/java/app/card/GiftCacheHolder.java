package app.card;

import androidx.fragment.app.Fragment;

import com.iqiyi.ishow.beans.AnchorRecLibInfo;
import com.iqiyi.ishow.beans.chat.IQXChatMessage;
import com.iqiyi.ishow.beans.present.IBagEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The live room's panel fragment (its chat, its recommendation list), and the gift caches that the
 * gift panel, its grid and the backpack share.
 */
public abstract class GiftCacheHolder extends Fragment {

    /**
     * The upgraded entity of each gift, by the gift's key(). The gift panel writes it and its grid,
     * the send path and the backpack read it: one map under each name that they use.
     */
    public static Map<String, IBagEntity> updatedGifts = new HashMap<>();
    public static Map<String, IBagEntity> upgradedEntities = updatedGifts;
    public static Map<String, IBagEntity> upgradeGifts = updatedGifts;
    public static Map<String, IBagEntity> upgradeCurrentGifts = updatedGifts;
    public static Map<String, IBagEntity> cachedItems = updatedGifts;

    /**
     * True while the room's gift panel is open over its lower part (LiveRoomComponentFragment
     * showGiftPanel): effects and the enter bar then sit higher (RoomEffectFragment).
     */
    public static boolean compactMode;

    /** The level list of each upgradable gift, by the gift's key(). */
    public static Map<String, ArrayList<IBagEntity>> upgradeLevelLists;

    public abstract void addMessage(IQXChatMessage msg);

    public abstract void clearMessages();

    public abstract void setPanelVisible(boolean visible);

    public abstract void setVisible(boolean visible);

    public abstract void showRecommendLib(String anchorId, String from, AnchorRecLibInfo info, boolean animate);
}
