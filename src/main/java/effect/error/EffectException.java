/*
 * A checked exception that carries only a message string.
 */
package effect.error;

public class EffectException extends Exception {

    public EffectException(String message) {
        super(message);
    }
}
