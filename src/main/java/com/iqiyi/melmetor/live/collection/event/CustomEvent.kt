/*
 * Wraps an EventBody with an id and timestamp, treats events as equal by id alone, and marks
 * delivery through a volatile complete flag that success() sets.
 */
package com.iqiyi.melmetor.live.collection.event

/**
 * 自定义事件
 */
open class CustomEvent(val id: String = "", val body: EventBody, val timestamp: String = "") {

  @Volatile
  var complete: Boolean = false

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other is CustomEvent) {
      return id == other.id
    }
    return false
  }

  /**
   * Hashes by id, consistent with equals.
   */
  override fun hashCode() = id.hashCode()

  override fun toString() = "{id:$id, ${body.brief()}, timestamp:$timestamp}"

  fun isEmpty() = id.isEmpty()

  fun map(): Map<String, String> {
    return body.map()
  }

  fun success(): CustomEvent {
    complete = true
    return this
  }

  companion object {

    /**
     * The id defaults to empty, so isEmpty() is true for this event.
     */
    fun empty() = CustomEvent(body = EventBody.empty())
  }
}
