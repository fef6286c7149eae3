// Stand-in for the support library's FragmentActivity.
package b.h.a;

public class j extends android.app.Activity {
    public o d() { return new o(getFragmentManager()); }
}
