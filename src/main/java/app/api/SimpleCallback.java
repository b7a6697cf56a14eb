package app.api;

public interface SimpleCallback {
  void onSuccess();
  void onError(String code, String message);
  void onValue(Object data);
  void onFailed(String code, String message);
}
