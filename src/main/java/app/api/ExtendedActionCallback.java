package app.api;

public interface ExtendedActionCallback extends ActionCallback2 {
  void onFinish();
}
