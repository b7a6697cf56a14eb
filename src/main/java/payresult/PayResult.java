package payresult;

/**
 * The failure of one pay step (order submit, the pay itself, or the result query): its code, the
 * message to show, the step's duration in ms and whether the page should toast it. cause holds the
 * failure of the pay app that made this step fail, when there is one.
 */
public class PayResult {
    public static final int STATUS_SUBMIT = 1;
    public static final int STATUS_QUERY = 3;
    public static final int STATUS_PAY = 4;

    public int status;
    public String code = "";
    public String message = "";
    public String duration = "";
    public String originalCode = "";
    public boolean showError = true;
    public PayResult cause;

    public static Builder newBuilder() {
        return new Builder(STATUS_PAY);
    }

    public static Builder newSubmitBuilder() {
        return new Builder(STATUS_SUBMIT);
    }

    public static Builder newQueryBuilder() {
        return new Builder(STATUS_QUERY);
    }

    public int getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The pay app's own name for the failure (for example "WXFinishNull"), which it gives as the message.
     */
    public String getName() {
        return message;
    }

    public boolean shouldToast() {
        return showError;
    }

    public static class Builder {
        public final PayResult result = new PayResult();

        public Builder(int status) {
            result.status = status;
        }

        public Builder setErrorCode(String code) {
            result.code = code;
            return this;
        }

        public Builder setErrorMessage(String message) {
            result.message = message;
            return this;
        }

        public Builder setErrorMsg(String message) {
            return setErrorMessage(message);
        }

        public Builder setDuration(String duration) {
            result.duration = duration;
            return this;
        }

        public Builder setOriginalCode(String originalCode) {
            result.originalCode = originalCode;
            return this;
        }

        public Builder setShowError(boolean showError) {
            result.showError = showError;
            return this;
        }

        public PayResult build() {
            return result;
        }
    }
}
