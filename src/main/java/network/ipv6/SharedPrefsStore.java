/*
 * Stores strings in the private SharedPreferences file named "default". get reads synchronously
 * and returns an empty string for an absent key. Each put writes and commits on a new thread, so a
 * get right after a put may still see the old value.
 */
package network.ipv6;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsStore implements KeyValueStore {
    public Context context;
    public SharedPrefsStore(Context context) {
        // A null context throws NullPointerException here.
        this.context = context.getApplicationContext();
    }

    @Override
    public String get(String key) {
        SharedPreferences sharedPreferences = context.
                getSharedPreferences("default", Context.MODE_PRIVATE);
        String value = sharedPreferences.getString(key, "");
        return value;
    }

    @Override
    public void put(final String key,final String value) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = context.
                        getSharedPreferences("default", Context.MODE_PRIVATE)
                        .edit();
                editor.putString(key, value);
                editor.commit();
            }
        }, "IPv6DefaultStorage").start();
    }
}
