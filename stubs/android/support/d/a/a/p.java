// Stand-in for the obfuscated support class p, a touch target that the touch controller switches
// off and on with a(boolean).
package android.support.d.a.a;

public class p
    {
    public boolean enabled = true;

    public void a(boolean enabled)
        {
        this.enabled = enabled;
        }
    }
