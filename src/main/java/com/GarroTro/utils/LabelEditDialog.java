package com.GarroTro.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.n;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.GarroTro.R;

/** A dialog that prompts the user for the label edit. */
public class LabelEditDialog extends n{

	public interface LabelListener {
		void onLabelSaved(String link);
	}

	private LabelEditDialog.LabelListener listener;

	/**
	 * The selection is stored under the key "selection", which c reads back. A null selection
	 * leaves the field empty.
	 */
	public static LabelEditDialog newInstance(String selection) {
		Bundle args = new Bundle();
		args.putString("selection", selection);

		LabelEditDialog dialog = new LabelEditDialog();
		dialog.g(args);
		return dialog;
	}

	public void setListener(LabelEditDialog.LabelListener listener) {
		this.listener = listener;
	}


    @Override
    public void a(android.support.v4.app.n manager, String tag) {
        // When manager.a(tag) gives a non-null result, this call shows nothing.
        if (manager.a(tag) == null) {
            super.a(manager, tag);
        }
    }

    @Override
	public void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);

		// The window can be null. When it is there, SOFT_INPUT_STATE_VISIBLE asks for the keyboard
		// as the dialog gains focus.
		if (b().getWindow() != null) {
			b().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		}
	}

	@Override
	public Dialog c(Bundle savedInstanceState) {
		String selection = i().getString("selection");

		View view = LayoutInflater.from(k()).inflate(R.layout.dialog_edit_label, null);
		final TextInputEditText textToDisplay = (TextInputEditText) view.findViewById(R.id.text_to_display);
		textToDisplay.setText(selection);

		AlertDialog.Builder builder = new AlertDialog.Builder(m());
		builder.a(R.string.title_label_edit);

		builder.b(view);
		builder.a(R.string.save, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The trimmed text may be empty. It is still passed on.
				String text = textToDisplay.getText().toString().trim();

				// With no listener set, the saved text is dropped.
				if (listener != null) {
					listener.onLabelSaved(text);
				}
			}
		});
		builder.b(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		return builder.b();
	}

}
