package tracking4;

/**
 * 提供 float[] 数据的数据源
 */
public interface FloatArraySource {
    /**
     * Markers, flags, results and FloatSource all share this single accessor.
     */
    float[] getFloatValues();
}
