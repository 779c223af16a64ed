/* Stand-in for the Play Install Referrer state listener (not served). */
package g.a;

public interface c_2 {
    void a(int responseCode);
}
