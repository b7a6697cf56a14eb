package rpage;

/**
 * Names the page (rpage) that a card's block-show pingback reports; each list that shows a
 * card sets its own.
 */
public interface RpageStrategy {

    String getBSRpage();
}
