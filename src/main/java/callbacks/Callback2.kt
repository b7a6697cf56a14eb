/*
 * Declares an empty interface with no members.
 */
package callbacks

interface Callback2{

}
