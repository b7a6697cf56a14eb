package app.log8;

public interface LogCallback {

  void info(String level, String tag, String message);

  void error(String level, String tag, String message);

}
