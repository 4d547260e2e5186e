/*
 * Collects a display text and a link address for a hyperlink. newInstance stores the selected text
 * in the arguments; onCreateDialog puts it in the first field and leaves the address field empty.
 * Insert passes both trimmed values to the listener. The listener lives only in a field, so a
 * recreated fragment reports nothing until setListener runs again.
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

/** A dialog that prompts the user for the hyperlink display text and link address. */
public class LinkDialog extends AppCompatDialogFragment{

	public interface LinkListener {
		void onLinkConfirmed(String text, String link);
	}

	private LinkListener listener;

	/**
	 * The selection is stored under the key "selection" and fills the display-text field in
	 * onCreateDialog. The link field always starts empty.
	 */
	public static LinkDialog newInstance(String selection) {
		Bundle args = new Bundle();
		args.putString("selection", selection);

		LinkDialog dialog = new LinkDialog();
		dialog.setArguments(args);
		return dialog;
	}

	public void setListener(LinkListener listener) {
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
		// A null selection comes back as null here, and setText(null) leaves the field empty.
		String selection = getArguments().getString("selection");

		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_insert_link, null);
		final TextInputEditText textToDisplay = view.findViewById(R.id.text_to_display);
		textToDisplay.setText(selection);

		final TextInputEditText linkTo = view.findViewById(R.id.link_to);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.title_insert_link);

		builder.setView(view);
		builder.setPositiveButton(R.string.insert, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String text = textToDisplay.getText().toString().trim();
				// Neither value is checked: empty text or an empty or malformed address still
				// reaches onLinkConfirmed, text first, then link.
				String link = linkTo.getText().toString().trim();

				if (listener != null) {
					listener.onLinkConfirmed(text, link);
				}
			}
		});
		builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel closes the dialog without calling the listener.
				dialog.cancel();
			}
		});
		return builder.create();
	}
}
