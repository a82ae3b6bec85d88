// Stand-in for the obfuscated support class f, a touch target that the touch controller switches
// off and on with b(boolean).
package android.support.d.a.a;

public class f
    {
    public boolean enabled = true;

    public void b(boolean enabled)
        {
        this.enabled = enabled;
        }
    }
