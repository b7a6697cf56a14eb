package app.log8;

public class Logger2 {

  public static LogCallback listener = null;

  public static void error(String tag, String level, String message) {
    if (listener != null) {
      listener.error(tag, level, message);
    }
  }

  public static void info(String tag, String level, String message) {
    if (listener != null) {
      listener.info(tag, level, message);
    }
  }
}
