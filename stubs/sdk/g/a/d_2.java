/* Stand-in for the Play Install Referrer details (not served): the values in a bundle. */
package g.a;

import android.os.Bundle;

public class d_2 {
    public final Bundle a;

    public d_2(Bundle a) {
        this.a = a;
    }
}
