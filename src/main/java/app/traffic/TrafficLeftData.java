package app.traffic;

/**
 * The operator's last "traffic left" notice: whether free traffic is left, for which operator
 * ("cmcc", "ctcc" or "cucc") and where the notice came from.
 */
public class TrafficLeftData {

    public boolean left = true;
    public String operator;
    public String from;

    public boolean isLeft() {
        return left;
    }

    public boolean hasTrafficLeft() {
        return left;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public String toString() {
        return "TrafficLeftData{left=" + left + ", operator=" + operator + ", from=" + from + "}";
    }
}
