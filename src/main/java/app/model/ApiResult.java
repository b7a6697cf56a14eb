package app.model;

/** A server reply's three top-level fields: its code, message and data, as text. */
public class ApiResult {
    public String code;
    public String msg;
    public String data;
}
