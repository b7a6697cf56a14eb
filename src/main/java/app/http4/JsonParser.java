/*
 * Decodes bytes into a JSONObject in the given charset. It returns null for null input or for text
 * that is not a valid JSON object. An unusable charset falls back to the platform default.
 */
package app.http4;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * @param data
     *            响应信息
     * @return JSONObject
     */
    public static JSONObject parse(byte[] data, String charset) {  
        if (data == null) {  
            return null;  
        }  

        JSONObject json = null;
        String jsonString = null;
        try { 
            jsonString = new String(data, charset);
        } catch (Exception e) {
            jsonString = new String(data);
        } catch (OutOfMemoryError e) {        	
        }  
        try {  
            json = new JSONObject(jsonString);  
        } catch (JSONException e) {  
        }  
        return json;  
    }  
      
}
