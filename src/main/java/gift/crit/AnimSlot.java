/*
 * Mutable record of one animation slot, keyed by position and size style, with a flag telling
 * whether an award animation currently occupies it.
 */
package gift.crit;

public class AnimSlot{
    public int style;
    public int position;
    public boolean running;

    public int getPosition() {
        return position;
    }

    public int getStyle() {
        return style;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
