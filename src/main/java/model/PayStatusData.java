package model;

/** A quick-pay order's state: status "1" once it is final, and the pay result's text. */
public class PayStatusData {
    public String status;
    public String result;
}
