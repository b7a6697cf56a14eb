package tv;

/** The progress of a long edit engine job (encoding, a draft's save or load): start, percent, end. */
public interface AppConfigManager {

    void OnStart();

    void OnProgress(int progress);

    void OnEnd(boolean success);
}
