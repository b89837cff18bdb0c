// Stand-in for an unnamed library value type (not served by Maven Central); e0.e_2 extends it.
package z;

public abstract class f_2 {
}
