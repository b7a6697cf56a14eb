/*
 * Stand-in for the memory cache of the image library g60 (Picasso's LruCache under a shortened name); c = clear.
 */
package g60;

import android.content.Context;

import com.squareup.picasso.LruCache;

public class lpt1 extends LruCache {

    public lpt1(Context context) {
        super(context);
    }

    public void c() {
        clear();
    }
}
