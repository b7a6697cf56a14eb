/*
 * Player contract: start on items, peek or take them, stop, and report playing or busy state.
 */
package app.player4;

public interface Playable {

    void start(Object... list);

    boolean isPlaying();

    Object peek();

    Object takeCurrent(boolean pop);

    Object takeNext(boolean pop);

    void stop();

    boolean isBusy();
}
