package app.api;

public interface DataCallback<T> {
  void onData(Object type);
  void onSuccess(T data);
  void onFailed(String code, String message);
}
