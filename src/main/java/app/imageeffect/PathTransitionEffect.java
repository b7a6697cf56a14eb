/*
 * Transition driven by a path string. The constructor keeps the caller's source and replaces the
 * default type 3 with 12.
 */
package app.imageeffect;

import com.google.gson.annotations.SerializedName;

public class PathTransitionEffect extends TransitionEffect {
    @SerializedName("transition_path")
    public String transitionPath;
    
    public PathTransitionEffect(int source) {
        super(source);
        type = 12;
    }
}
