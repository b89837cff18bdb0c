/*
 * Writes a debug log line naming the callback before each call, then delegates unchanged, so
 * results reach the callback straight from the delegate.
 */
package app.collect;

import com.teragence.client.DebugLog;

public class LoggingExecutor implements RequestExecutor {

    public final RequestExecutor delegate;

    public LoggingExecutor(RequestExecutor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Callback callback) {
        DebugLog.log("LoggableCollectTestData", "execute() called with: " + "callback = [" + callback + "]");

        delegate.execute(callback);
    }


}
