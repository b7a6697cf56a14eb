package payresult;

/**
 * The failure of one pay step (order submit, the pay itself, or the result query): its code, the
 * message to show, the step's duration in ms and whether the page should toast it. cause holds the
 * failure of the pay app that made this step fail, when there is one.
 */
public class PayResult {
    public static final int STATUS_SUBMIT = 1;
    public static final int STATUS_CHECK = 2;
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

    // The pay tasks (chain.CashierTask) name their builders by step: the submit's answer, a
    // check's warning that the page toasts, and the pay step's failures.
    public static Builder response() {
        return newSubmitBuilder();
    }

    public static Builder alert() {
        return new Builder(STATUS_CHECK);
    }

    public static Builder warningBuilder() {
        return alert();
    }

    public static Builder fail() {
        return newBuilder();
    }

    public static Builder builder() {
        return newBuilder();
    }

    public static Builder errorBuilder() {
        return newBuilder();
    }

    // The pay gateway's steps (pay.handler): the order, and the pay step of the wallet, the bank,
    // the digital currency or of an answer that the step did not expect.
    public static Builder cashier() {
        return newSubmitBuilder();
    }

    public static Builder bank() {
        return newBuilder();
    }

    public static Builder digital() {
        return newBuilder();
    }

    public static Builder unexpected() {
        return newBuilder();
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

        // The same fields under the names that the pay tasks use: the failure's name (code), the
        // code it stands for (originalCode), the text to show (message) and the step's duration.
        public Builder setType(String type) {
            return setErrorCode(type);
        }

        public Builder withMessage(String type) {
            return setErrorCode(type);
        }

        public Builder setCode(String code) {
            return setOriginalCode(code);
        }

        public Builder withCode(String code) {
            return setOriginalCode(code);
        }

        public Builder setReportInfo(String code) {
            return setOriginalCode(code);
        }

        public Builder setDesc(String message) {
            return setErrorMessage(message);
        }

        public Builder withDetail(String message) {
            return setErrorMessage(message);
        }

        public Builder setDisplayMessage(String message) {
            return setErrorMessage(message);
        }

        public Builder setOrderNo(String duration) {
            return setDuration(duration);
        }

        public Builder setRetryable(boolean showError) {
            return setShowError(showError);
        }

        /**
         * A closeable failure (the user cancelled in the pay app) closes the page without a toast.
         */
        public Builder withCloseable(boolean closeable) {
            return setShowError(!closeable);
        }

        public Builder retryable(boolean closeable) {
            return withCloseable(closeable);
        }

        public Builder reason(String type) {
            return setErrorCode(type);
        }

        public Builder code(String code) {
            return setOriginalCode(code);
        }

        public Builder message(String message) {
            return setErrorMessage(message);
        }

        public Builder elapsed(String duration) {
            return setDuration(duration);
        }

        public PayResult build() {
            return result;
        }
    }
}
