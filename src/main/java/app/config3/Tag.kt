/*
 * Declares an empty marker interface with no members to implement.
 */
package app.config3

interface Tag
