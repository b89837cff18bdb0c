package app.collect;

import java.util.concurrent.ExecutorService;

/**
 * Moves the delegate call onto the executor, so execute returns before the delegate runs.
 */
public class ExecutorCollector implements RequestExecutor {

    public final RequestExecutor delegate;
    public final ExecutorService executor;

    public ExecutorCollector(RequestExecutor delegate, ExecutorService executor) {
        this.delegate = delegate;
        this.executor = executor;
    }

    @Override
    public void execute(final RequestExecutor.Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Anything this throws surfaces on the executor thread, not to the caller.
                delegate.execute(callback);
            }
        });
    }
}
