// Stand-in for the data-transport library's throwing function (transport libraries are not served by Maven Central).
package i.d.b.a.e;

public interface c<TInput, TResult, TException extends Throwable> {
    TResult a(TInput input) throws TException;
}
