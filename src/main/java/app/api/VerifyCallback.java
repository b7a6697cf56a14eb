package app.api;

public interface VerifyCallback {
  void onVerifyResult(String token, boolean success);
  void onFailed(String code, String message);
  void onNetworkError();
}
