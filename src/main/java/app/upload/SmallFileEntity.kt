/*
 * Declares no members. PendingFeed holds it as smallFileEntity.
 */
package app.upload

class SmallFileEntity
