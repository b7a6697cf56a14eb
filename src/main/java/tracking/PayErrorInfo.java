package tracking;

/**
 * A pay app's failure, for the pay flow's error log: its status and text, and the order it hit.
 */
public class PayErrorInfo {
    public final String status;
    public final String desc;
    public String orderId = "";
    public String extData = "";
    public String traceId = "";

    public PayErrorInfo(String status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @Override
    public String toString() {
        return "status=" + status + " desc=" + desc + " orderId=" + orderId + " extData=" + extData + " traceId=" + traceId;
    }
}
