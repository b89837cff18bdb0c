/*
 * Runs a collection and reports a result or an exception to a callback.
 */
package app.collect;

public interface RequestExecutor {

    void execute(Callback callback);

    interface Callback {
        void onSuccess(CollectResult collectTestData);

        void onError(Exception e);
    }

}
