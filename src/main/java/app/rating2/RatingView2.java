/*
 * Receives RatingPresenter results: one success and one error callback for each of its three
 * requests.
 */
package app.rating2;

public interface RatingView2 {
    void showRatingTotal(RatingTotal total);

    void showTotalError(String msg);

    void showMineRating(MineRatingResult mineRatingResult);

    void showMineRatingError(String msg);

    void onRatingSubmitted(int score);

    void showRatingError(String msg);
}
