// Stand-in for the measurement SDK's error reporter (not served by Maven Central).
package errors;

public interface ErrorReporter {

    void report(Exception e);
}
