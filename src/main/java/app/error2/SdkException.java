/*
 * Unchecked exception whose constructors pass a message, a causing Exception, or both straight to
 * RuntimeException.
 */
package app.error2;

public class SdkException extends RuntimeException {
        public SdkException(String message) {
            super(message);
        }

        public SdkException(Exception causeByException) {
            super(causeByException);
        }

        public SdkException(String message, Exception causeByException) {
            super(message, causeByException);
        }
    }
