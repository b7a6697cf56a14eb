/*
 * Base for commands that carry a request code and a result code and run against a Callback2.
 */
package app.task2;

import callback.Callback2;

public abstract class Command {

  public final int requestCode;
  public final int resultCode;

  public Command(int requestCode, int resultCode) {
    this.requestCode = requestCode;
    this.resultCode = resultCode;
  }

  public abstract void execute(Callback2 callback);
}
