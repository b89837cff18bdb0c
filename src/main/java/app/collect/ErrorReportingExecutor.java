/*
 * Wraps another executor: an exception thrown while its execute call runs is reported, then handed
 * to the callback's onError rather than propagated.
 */
package app.collect;

import errors.ErrorReporter;

public class ErrorReportingExecutor implements RequestExecutor {

    public final RequestExecutor delegate;
    public final ErrorReporter errorReporter;

    public ErrorReportingExecutor(RequestExecutor delegate, ErrorReporter errorReporter) {
        this.delegate = delegate;
        this.errorReporter = errorReporter;
    }

    @Override
    public void execute(Callback callback) {
        try {
            delegate.execute(callback);
        } catch (Exception e) {
            // Reporting comes first, so it still happens if onError throws.
            errorReporter.report(e);
            callback.onError(e);
        }
    }

}
