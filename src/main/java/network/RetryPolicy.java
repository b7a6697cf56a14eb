package network;

/**
 * A request's own retry policy (HttpRequest.RequestBuilder.setRetryPolicy); passport.http's
 * PassportHttpProxy sets one for its resend through a backup IP.
 */
public interface RetryPolicy {
}
