package network;

import android.content.Context;

/**
 * A part of the HTTP stack that is set up once with the app's context (the client provider).
 */
public interface HttpComponent {

    void init(Context context);
}
