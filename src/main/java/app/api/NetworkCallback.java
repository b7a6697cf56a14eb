package app.api;

public interface NetworkCallback<T> {
  void onSuccess(T data);
  void onFailed(String code, String message);
  void onNetworkError();
}
