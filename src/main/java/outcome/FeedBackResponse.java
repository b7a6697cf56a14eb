package outcome;

/**
 * The app server's reply to a feedback upload: the usual envelope, its data unused.
 */
public class FeedBackResponse extends ApiResponse<Object> {
}
