package message;

/**
 * A message of the card authorisation (cardcallback.CardAuthCallback.handleMessageInfo).
 */
public class MessageInfo {
}
