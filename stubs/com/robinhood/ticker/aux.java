/*
 * The app names the ticker library's (com.robinhood.ticker, served) character list of a ticker
 * column under a shortened name; this hands on to the library's own TickerCharacterList.
 */
package com.robinhood.ticker;

import java.util.Set;

public class aux extends TickerCharacterList {

    public aux(String characterList) {
        super(characterList);
    }

    /** The characters the list can scroll through. */
    public Set<Character> d() {
        return getSupportedCharacters();
    }
}
