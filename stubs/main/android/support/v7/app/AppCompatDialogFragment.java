// Stand-in for the Android support library's AppCompatDialogFragment: a fragment without a view
// that owns the dialog its onCreateDialog builds. Showing adds it to the fragment manager; the
// dialog is shown when the fragment starts, and dismissing the dialog removes the fragment.
package android.support.v7.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class AppCompatDialogFragment extends Fragment {

    private Dialog dialog;
    private boolean closing;

    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commit();
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        closing = false;
        dialog = onCreateDialog(savedInstanceState);
        dialog.setOwnerActivity(getActivity());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dismissed) {
                removeSelf();
            }
        });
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
            requireFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
