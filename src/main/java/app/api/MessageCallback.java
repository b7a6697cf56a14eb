package app.api;

public interface MessageCallback<T> {
  void onSuccess(T data);
  void onMessage(String msg);
}
