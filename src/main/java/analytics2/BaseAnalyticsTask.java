package analytics2;

import java.io.IOException;

/**
 * An analytics request made through one Retrofit service: createApi gives the service, and the
 * task's body sends with it. Subclasses write the body as execute(api), run(api) or request(api);
 * each form hands on to the next, and the last does nothing.
 */
public abstract class BaseAnalyticsTask<A> extends ApiTask {

    public BaseAnalyticsTask(String id) {
        super(id);
    }

    public abstract A createApi();

    public void execute(A api) throws IOException {
        run(api);
    }

    public void run(A api) throws IOException {
        request(api);
    }

    public void request(A api) throws IOException {
    }

    @Override
    public void execute() throws Exception {
        execute(createApi());
    }
}
