// Stand-in for the support library's FragmentManager.
package b.h.a;

public class o {
    final android.app.FragmentManager fragments;

    o(android.app.FragmentManager fragments) { this.fragments = fragments; }
    public android.app.Fragment a(int id) { return fragments.findFragmentById(id); }
}
