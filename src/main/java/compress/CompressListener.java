package compress;

import java.io.File;

/** The steps of an image compression started by ImageCompressor.launch, told on the main thread. */
public interface CompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
