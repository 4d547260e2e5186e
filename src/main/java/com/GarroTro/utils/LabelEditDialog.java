/*
 * A dialog fragment that lets the user edit a label. newInstance puts the starting text in the
 * arguments, onCreateDialog reads it back into a text field, and Save hands the trimmed text to
 * the listener. The listener is a plain field, not part of the arguments, so a fragment the system
 * rebuilds has none until setListener is called again; the null check in Save covers that. Cancel
 * only closes the dialog.
 */
package com.GarroTro.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.GarroTro.R;

/** A dialog that prompts the user for the label edit. */
public class LabelEditDialog extends AppCompatDialogFragment{

	public interface LabelListener {
		void onLabelSaved(String label);
	}

	private LabelEditDialog.LabelListener listener;

	/**
	 * The selection is stored under the key "selection", which onCreateDialog reads back. A null
	 * selection leaves the field empty.
	 */
	public static LabelEditDialog newInstance(String selection) {
		Bundle args = new Bundle();
		args.putString("selection", selection);

		LabelEditDialog dialog = new LabelEditDialog();
		dialog.setArguments(args);
		return dialog;
	}

	public void setListener(LabelEditDialog.LabelListener listener) {
		this.listener = listener;
	}


    @Override
    public void show(FragmentManager manager, String tag) {
        // When manager.findFragmentByTag(tag) gives a non-null result, this call shows nothing.
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag);
        }
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Asks for the soft keyboard to open with the dialog; the window check skips this when the
		// dialog has no window.
		if (getDialog().getWindow() != null) {
			getDialog().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String selection = getArguments().getString("selection");

		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_label, null);
		final TextInputEditText textToDisplay = view.findViewById(R.id.text_to_display);
		textToDisplay.setText(selection);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.title_label_edit);

		builder.setView(view);
		builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Trimming turns "  Work " into "Work"; an empty or all-space field gives "",
				// which is still passed on.
				String text = textToDisplay.getText().toString().trim();

				if (listener != null) {
					listener.onLabelSaved(text);
				}
			}
		});
		builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel reports nothing to the listener.
				dialog.cancel();
			}
		});
		return builder.create();
	}

}
