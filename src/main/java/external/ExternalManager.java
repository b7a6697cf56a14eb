/*
 * Holds the process-wide ExternalCallback in a volatile static field; getInstance logs an error
 * and returns null while that field is unset.
 */
package external;

import android.util.Log;

public class ExternalManager {

    public static volatile ExternalCallback instance;

    public static ExternalCallback getInstance(){
        if(instance==null){
            Log.e("ExternalManager","must call init method first");
        }
        return instance;
    }
}
