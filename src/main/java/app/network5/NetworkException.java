package app.network5;

import java.io.IOException;

/**
 * 网络层统一异常
 */
public class NetworkException extends IOException {
}
