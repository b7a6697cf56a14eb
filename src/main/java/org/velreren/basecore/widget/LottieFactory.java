/*
 * A lazily created singleton that holds Lottie compositions by name, so a composition can be
 * stored once and fetched later. The map is static, so every caller shares the same entries, and
 * no code here removes them.
 */
package org.velreren.basecore.widget;

import com.airbnb.lottie.LottieComposition;

import java.util.HashMap;
import java.util.Map;

public class LottieFactory {

    public static volatile LottieFactory mInstance;
    private static Map<String,LottieComposition> mCompositionCache = new HashMap<>();

    /**
     * Double-checked locking on the volatile field means only one instance is ever created. The
     * lock guards creation only, not the cache.
     */
    public static LottieFactory getInstance(){
        if (mInstance == null) {
            synchronized (LottieFactory.class) {
                if (mInstance == null) {
                    mInstance = new LottieFactory();
                }
            }
        }
        return mInstance;
    }


    private LottieFactory(){

    }

    /**
     * Storing under a name that is already present replaces the earlier composition.
     */
    public void cacheComposition(String name, LottieComposition composition) {
        mCompositionCache.put(name,composition);
    }

    /**
     * Returns null for a name that was never stored.
     */
    public LottieComposition getComposition(String name) {
        return mCompositionCache.get(name);
    }
}
