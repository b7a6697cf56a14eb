package pushrouter;

/** A push message on its way to the IM: its payload, the channel code it came by and the whole message. */
public class PushPayload {
    public final String data;
    public final String sdkType;
    public final String message;

    public PushPayload(String data, String sdkType, String message) {
        this.data = data;
        this.sdkType = sdkType;
        this.message = message;
    }
}
