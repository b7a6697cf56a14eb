/*
 * A Gson-mapped result that holds the JSON "filePath" value.
 */
package sensor;

import com.google.gson.annotations.SerializedName;

public class SensorUploadResult {
    @SerializedName("filePath")
    public String filePath;
}
