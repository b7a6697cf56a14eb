package message;

/**
 * A pay message of the card authorisation (cardcallback.CardAuthCallback.handlePayMessage).
 */
public class PayMessageInfo {
}
