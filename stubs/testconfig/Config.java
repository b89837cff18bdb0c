// Stand-in for the measurement SDK's test configuration (not served by Maven Central): carried unchanged
// from the request into the collected data.
package testconfig;

public class Config {
}
