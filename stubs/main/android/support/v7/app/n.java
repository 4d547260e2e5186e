// Stand-in for the Android support library's DialogFragment (shrunk name n): a fragment without a
// view that owns the dialog its c(Bundle) builds. Showing adds it to the fragment manager; the
// dialog is shown when the fragment starts, and dismissing the dialog removes the fragment.
package android.support.v7.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class n extends Fragment {

    private Dialog dialog;
    private boolean closing;

    // show
    public void a(android.support.v4.app.n manager, String tag) {
        manager.a().add(this, tag).c();
    }

    // Same as a(manager, tag), under the library's own name.
    public void show(android.support.v4.app.n manager, String tag) {
        a(manager, tag);
    }

    // onCreateDialog
    public Dialog c(Bundle savedInstanceState) {
        return new Dialog(m());
    }

    // getDialog
    public Dialog b() {
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        closing = false;
        dialog = c(savedInstanceState);
        dialog.setOwnerActivity(m());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dismissed) {
                removeSelf();
            }
        });
        d(savedInstanceState);
    }

    // onActivityCreated
    public void d(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            // The fragment is going away: the dialog goes with it, without removing it again.
            closing = true;
            dialog.dismiss();
            dialog = null;
        }
    }

    // The user closed the dialog: the fragment leaves the manager, so it can be shown again.
    private void removeSelf() {
        if (!closing && isAdded()) {
            closing = true;
            o().a().a(this).b();
        }
    }
}
