/*
 * Declares no methods; types implement it only to carry this type.
 */
package shared.marker;

public interface MarkerInterface {

}
