/*
 * Contract exposing a state, a per-score check and binding of a RatingModel.
 */
package elmero;

public interface ElmeRo {

    int getState();

    boolean canScore(int score);

    void bindData(RatingModel data);

}
