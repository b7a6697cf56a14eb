/*
 * Holds a room's name and id. The JSON constructor reads both from the "_id" and "name" keys, and
 * rethrows a missing key as a plain Exception carrying the same message.
 */
package com.syroro.room;

import org.json.JSONException;
import org.json.JSONObject;

public final class Room {
  public String name;
  public String id;

  public Room(String name) {
    this.name = name;
  }

  public Room(JSONObject json) throws Exception {
    try {
      this.id = json.getString("_id");
      this.name = json.getString("name");
    } catch (JSONException e) {
      throw new Exception(e.getLocalizedMessage());
    }
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }
}
