package app.liveroom2;

import android.content.Context;

public interface ContextProvider {

    Context getContext();

}
