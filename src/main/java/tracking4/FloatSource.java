/*
 * Float-array source that also exposes a Float signal through TypedWrapper.
 */
package tracking4;

import generics.TypedWrapper;

/**
 * 额外提供 Float 类型信号的数据源
 */
public interface FloatSource extends FloatArraySource {
    TypedWrapper<Float> getSignal();
}
