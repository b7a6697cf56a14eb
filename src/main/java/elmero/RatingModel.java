/*
 * Empty interface; it is the parameter type of ElmeRo.bindData.
 */
package elmero;

public interface RatingModel {
}
