package app.api;

public interface ResultCallback<T> {
  void onSuccess(T data);
  void onFailed(String code, String message);
  void onError(Throwable throwable);
}
