/*
 * Converts between the edit engine's enums and integer codes, and copies lists with an optional
 * per-element transform.
 */
package app.media;

import com.iqiyi.nle_editengine.editengine.EditEngine_Enum;

import java.util.ArrayList;
import java.util.List;

public class EditEngineUtil {

    public interface Mapper<T> {
        T map(T source);
    }

    /**
     * Only format codes 2 and 3 have a picture type; any other value, including 0 or negatives,
     * maps to VideoPictureType_NONE.
     */
    public static EditEngine_Enum.VideoPictureType toPictureType(int infoFormat) {
        if (infoFormat == 2) {
            return EditEngine_Enum.VideoPictureType.VideoPictureType_RGB32;
        } else if (infoFormat == 3) {
            return EditEngine_Enum.VideoPictureType.VideoPictureType_RGB565;
        } else {
            return EditEngine_Enum.VideoPictureType.VideoPictureType_NONE;
        }
    }

    /**
     * Always returns a new ArrayList, empty for a null input; with a null mapper elements are
     * added as they are, so the copy shares element objects with the source.
     */
    public static <T> List<T> mapList(List<T> destinList, Mapper<T> mapper) {
        List<T> ret = new ArrayList<>();
        if (destinList != null) {
            for (T v : destinList) {
                if (mapper != null) {
                    v = mapper.map(v);
                }
                ret.add(v);
            }
        }
        return ret;
    }

    public static <T> List<T> copyList(List<T> destinList) {
        return mapList(destinList, null);
    }

    /**
     * Maps Prepared, Stop, Playing, Pause and Complete to 1 through 5 and any other state to 0; a
     * null state throws NullPointerException from the switch.
     */
    public static int toPlayerStateCode(EditEngine_Enum.PreviewerState state) {
        switch (state) {
            case PreviewerState_Prepared:
                return 1;

            case PreviewerState_Stop:
                return 2;

            case PreviewerState_Playing:
                return 3;
            case PreviewerState_Pause:
                return 4;
            case PreviewerState_Complete:
                return 5;
        }
        return 0;
    }
}
