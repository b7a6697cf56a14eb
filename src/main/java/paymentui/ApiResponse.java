package paymentui;

/** A pay server's answer: its code ("A00000" when it went through), its message and its data. */
public class ApiResponse<T> {
    public String code;
    public String msg;
    public T data;
}
