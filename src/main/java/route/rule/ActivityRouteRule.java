/*
 * Empty base type for activity route rules; it declares no members.
 */
package route.rule;

public class ActivityRouteRule {

}
