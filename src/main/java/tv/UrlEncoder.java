package tv;

/** Gets the events that an effect's script sends from the edit engine to the app. */
public interface UrlEncoder {

    void OnEvent(int arg, String message);
}
