package listener;

/**
 * Told when the engine has written a media file: its type and path.
 */
public interface MediaFileListener {

    void onResult(int type, String filePath);
}
