package card;

import app.home.card2.callback.CardClickListener;

/**
 * A card click listener whose pages override only the clicks they handle (CardClickListener's methods
 * all have their defaults).
 */
public class CardClickListenerAdapter implements CardClickListener {
}
