package pushreport;

/** One report about a push message: its key (the message id), what happened to it (type "1": opened) and the message itself. */
public class ReportEntity {
    public final String transKey;
    public final String type;
    public final String content;

    public ReportEntity(String transKey, String type, String content) {
        this.transKey = transKey;
        this.type = type;
        this.content = content;
    }
}
