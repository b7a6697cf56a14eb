/*
 * Keyframe edit effect made of frames to add, Long values to remove, a clear flag, a fill mode and
 * a base time. The initializer sets the type code and creates both lists empty. baseTime is a
 * boxed Long and stays null until it is set.
 */
package app.imageeffect;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class KeyFrameEffect extends BaseEffect {
    
    @SerializedName("add_key_frames")
    public List<KeyFrame> addKeyFrames;
    
    @SerializedName("remove_key_frames")
    public List<Long> removeKeyFrames;
    
    @SerializedName("clear_key_frames")
    public boolean clearKeyFrames;
    
    @SerializedName("bg_fill_mode")
    public String bgFillMode = "none";
    
    @SerializedName("base_time")
    public Long baseTime;

    {
        effectType = 26;
        addKeyFrames = new ArrayList<>();
        removeKeyFrames = new ArrayList<>();
    }
}
