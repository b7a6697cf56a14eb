/*
 * Declares an interface with no members, which types can implement as a tag.
 */
package app.settings

interface ConfigMarker
