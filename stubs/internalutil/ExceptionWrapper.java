package internalutil;

/**
 * Stand-in for RxJava's ExceptionHelper.wrapOrThrow under the name that the project uses: an Error
 * is thrown, a RuntimeException is handed back as it is, anything else comes back wrapped.
 */
public final class ExceptionWrapper {

    public static RuntimeException wrap(Throwable error) {
        return io.reactivex.internal.util.ExceptionHelper.wrapOrThrow(error);
    }
}
