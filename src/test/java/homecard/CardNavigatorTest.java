package homecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** The home feed's card auto-play: it walks a group's cards, skips cards that can't play, and says when the last one is reached. */
public class CardNavigatorTest {

    private int finished;

    private static CardItem card(int live) {
        CardItem c = new CardItem();
        c.setIsLive(live);
        return c;
    }

    private static HomeGroupItem single(int type, CardItem c) {
        HomeGroupItem g = new HomeGroupItem();
        g.setType(type);
        g.setCardItem(c);
        return g;
    }

    private static HomeGroupItem group(int type, CardItem... cards) {
        HomeGroupItem g = new HomeGroupItem();
        g.setType(type);
        g.setCardItems(new ArrayList<>(Arrays.asList(cards)));
        return g;
    }

    @Test
    public void playsForwardThroughGroupsAndSkipsCardsThatAreNotLive() {
        CardItem a = card(0), b = card(1), c = card(0), notLive = card(0), live = card(1);
        List<HomeGroupItem> feed = Arrays.asList(single(1, a), group(9, b, c), single(3, card(1)),
                single(22, notLive), single(22, live));
        CardNavigator nav = new CardNavigator(feed, () -> finished++);
        nav.start(1, 0);
        assertSame(b, nav.peek());
        assertSame(c, nav.takeCurrent(true));
        assertEquals(0, finished);
        assertSame(live, nav.takeCurrent(true));
        assertEquals(1, finished);
        assertFalse(nav.isBusy());
        assertNull(nav.takeCurrent(true));
        assertSame(c, nav.takeNext(true));
        assertSame(b, nav.takeNext(true));
        assertSame(a, nav.takeNext(true));
        assertFalse(nav.isPlaying());
    }

    @Test
    public void aStartThatCannotPlayFallsBackToTheFirstSingleCard() {
        CardItem a = card(0), b = card(0);
        CardNavigator nav = new CardNavigator(Arrays.asList(single(3, card(1)), single(2, b), single(1, a)), null);
        nav.start(0);
        assertSame(a, nav.peek());
        assertTrue(nav.isPlaying());
        assertSame(b, nav.takeNext(true));
        nav.stop();
        assertNull(nav.peek());
        CardNavigator idle = new CardNavigator(Arrays.asList(single(3, card(1))), null);
        idle.start("x");
        assertNull(idle.peek());
        assertNull(idle.takeCurrent(true));
    }

    @Test
    public void aGroupWithoutCardsAndAStartThatIsNotAnIndexArePassedOver() {
        CardItem a = card(0);
        HomeGroupItem noCards = group(9);
        noCards.setCardItems(null);
        CardNavigator nav = new CardNavigator(Arrays.asList(noCards, single(1, a)), null);
        nav.start("x", 0);
        assertSame(a, nav.peek());
        nav.start(0, 0);
        assertNull(nav.peek());
        assertSame(a, nav.takeCurrent(true));
    }
}
