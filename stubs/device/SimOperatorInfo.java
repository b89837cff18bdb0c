// Stand-in for the measurement SDK's SIM operator value (not served by Maven Central).
package device;

public class SimOperatorInfo {

    public final String operator;
    public final String operatorName;
    public final String countryIso;

    public SimOperatorInfo(String operator, String operatorName, String countryIso) {
        this.operator = operator;
        this.operatorName = operatorName;
        this.countryIso = countryIso;
    }
}
