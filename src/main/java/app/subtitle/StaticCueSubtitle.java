/*
 * Subtitle with a single event at time 0: the fixed cue list is returned from time 0 on and an
 * empty list before it, and getNextEventTimeIndex gives index 0 for negative times and -1 once
 * that event has passed.
 */
package app.subtitle;

import app.text.Cue;
import app.text.Subtitle;
import app.util.Assertions;

import java.util.Collections;
import java.util.List;

public final class StaticCueSubtitle implements Subtitle {

  public final List<Cue> cues;

  public StaticCueSubtitle(List<Cue> cues) {
    this.cues = cues;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    return timeUs < 0 ? 0 : -1;
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    return timeUs >= 0 ? cues : Collections.<Cue>emptyList();
  }

  @Override
  public long getEventTime(int index) {
    Assertions.checkArgument(index == 0);
    return 0;
  }

  @Override
  public int getEventTimeCount() {
    return 1;
  }
}
