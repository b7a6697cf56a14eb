// Stand-in for the image-pipeline pingback hook of a Fresco fork that no registry serves: the app's
// image loader hands one in, and FrescoPingbackManager passes the records to it.
package com.facebook.imagepipeline.pingback;

import java.util.Map;

public interface FrescoPingbackHandler {
    void onPingback(Map<String, String> params);
}
