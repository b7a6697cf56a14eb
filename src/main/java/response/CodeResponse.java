package response;

/** The answer to the check of an entered pay password: its code ("SUC00000" accepted) and message. */
public class CodeResponse {
    public String code;
    public String msg;
}
