/*
 * Holds request parameters in a mutable map that getParams returns by reference.
 */
package context;

import java.util.HashMap;

public  class RequestParams {
    public HashMap<String, Object> params = new HashMap<>();

    public HashMap<String, Object> getParams() {
        return params;
    }
}
