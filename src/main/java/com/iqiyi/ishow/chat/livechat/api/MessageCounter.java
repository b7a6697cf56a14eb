/*
 * Counts received messages and keeps per-type counts read from JSON, with a variant that does
 * nothing. create picks CountingTracker when debug is true and NoOpTracker otherwise, so callers
 * use one API either way. CountingTracker keeps a running receive total and a map from message
 * type to counter. parseAndCount reads the type from "msgType" and countFromJson reads it from
 * "t", and toString reports the total, the per-type counts and their sum.
 */
package com.iqiyi.ishow.chat.livechat.api;

import android.util.SparseArray;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageCounter {

  public static MessageCounter create(boolean debug) {
    if (debug) {
      return new CountingTracker();
    } else {
      return new NoOpTracker();
    }
  }

  public abstract long parseAndCount(String json) throws JSONException;

  public abstract long countFromJson(JSONObject jsonObject) throws JSONException;

  public abstract long nextReceiveCount();

  public abstract void reset();

  /**
   * Every method returns 0 and keeps no state; JSON is never parsed, so malformed input throws
   * nothing here.
   */
  public static class NoOpTracker extends MessageCounter {

    @Override
    public void reset() {

    }

    @Override
    public long parseAndCount(String json) throws JSONException {
      return 0L;
    }

    @Override
    public long countFromJson(JSONObject jsonObject) throws JSONException {
      return 0L;
    }

    @Override
    public long nextReceiveCount() {
      return 0L;
    }
  }

  public static class CountingTracker extends MessageCounter {

    /**
     * Keys are message types, and each AtomicLong is created the first time countLost sees its
     * type.
     */
    public SparseArray<AtomicLong> lostByType;
    public SparseArray<AtomicLong> pendingByType;

    public AtomicLong receiveTotal;

    public CountingTracker() {
      lostByType = new SparseArray<>();
      pendingByType = new SparseArray<>();
      receiveTotal = new AtomicLong();
    }

    @Override
    public void reset() {
      // The map is guarded by this object's lock, while the counters are atomic and updated
      // outside it.
      synchronized (this) {
        lostByType.clear();
      }
      receiveTotal.set(0);
    }

    /**
     * The counter is created under the lock so two threads cannot install separate counters for
     * one type, then it is incremented outside the lock; returns the new count, e.g. 1 on a type's
     * first call.
     */
    public long countLost(int type) {
      AtomicLong lost;
      synchronized (this) {
        lost = lostByType.get(type);
        if (lost == null) {
          lost = new AtomicLong();
          lostByType.put(type, lost);
        }
      }
      return lost.addAndGet(1);
    }

    @Override
    public String toString() {
      SparseArray<AtomicLong> clone;
      synchronized (this) {
        // Snapshot under the lock so concurrent puts cannot disturb iteration; the clone holds the
        // same AtomicLong objects, so their values may still change.
        clone = lostByType.clone();
      }
      StringBuilder sb = new StringBuilder();
      sb.append("\nReceiveTotal:").append(receiveTotal).append("\nLostMessages:\n");
      // For example, counts of 3 for type 1 and 2 for type 5 print as "1:3" and "5:2" with
      // LostTotal 5.
      int lostTotal = 0;
      for (int i = 0; i < clone.size(); i++) {
        int key = clone.keyAt(i);
        lostTotal += clone.get(key).get();
        sb.append(key).append(":").append(clone.get(key).get()).append("\n");
      }
      sb.append("LostTotal:").append(lostTotal).append("\n");
      return sb.toString();
    }

    @Override
    public long countFromJson(JSONObject jsonObject) throws JSONException {
      // Throws JSONException when "t" is missing or not an int, and nothing is counted in that
      // case.
      return countLost(jsonObject.getInt("t"));
    }

    @Override
    public long nextReceiveCount() {
      return receiveTotal.addAndGet(1);
    }

    @Override
    public long parseAndCount(String json) throws JSONException {
      // Parses the whole string first, so invalid JSON or a missing msgType throws before any
      // count changes.
      JSONObject jsonObject = new JSONObject(json);
      return countLost(jsonObject.getInt("msgType"));
    }
  }

}
