// Stand-in for the support library's DialogFragment.
package b.h.a;

public class d_2 extends android.app.DialogFragment {
    public String z() { return getTag(); }
    public void h(boolean cancelable) { setCancelable(cancelable); }

    public void a(o manager, String tag) {
        show(manager.fragments, tag);
        // Runs the show at once, unlike the library, which only commits it for later.
        manager.fragments.executePendingTransactions();
    }
}
