// Stand-in for an unnamed library value type (not served by Maven Central): five numeric fields.
package e0;

public class e_2 extends z.f_2 {
    public double a_4;
    public double b;
    public double c;
    public float d;
    public float e;
}
