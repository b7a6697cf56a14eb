package app.decoder;

/**
 * The decoders' small callback types.
 */
public final class FlowKt {

    private FlowKt() {
    }

    /** Takes back an output buffer that its user has released, for reuse. */
    public interface FlyScreenList<S> {
        void releaseOutputBuffer(S outputBuffer);
    }
}
