package app.collect;

/**
 * What a RequestExecutor hands to Callback.onSuccess.
 */
public interface CollectResult {
}
