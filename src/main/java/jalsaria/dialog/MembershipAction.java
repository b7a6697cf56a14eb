/*
 * Names the two membership actions, joining and renewing.
 */
package jalsaria.dialog;

public enum MembershipAction {
    JOIN,
    RENEW
}
