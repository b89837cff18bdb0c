// Stand-in for the data-transport library's retry strategy type (transport libraries are not served
// by Maven Central); callers only pass it along.
package i.d.b.a.f.p;

public interface a<TInput, TResult> {
}
