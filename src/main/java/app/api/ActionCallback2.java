package app.api;

public interface ActionCallback2 {
  void onSuccess();
  void onFailed(String code, String message);
  void onNetworkError();
}
