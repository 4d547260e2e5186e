/*
 * Asks for a column count and a row count and reports them as ints to a TableListener. newInstance
 * sets no arguments, since both fields start empty. The Insert handler trims both texts, parses
 * them and calls onTableInserted with columns first, then rows. show adds nothing when a fragment
 * with the same tag is already present. The listener is held only in a field, so it must be set
 * again on a recreated fragment.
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

public class TableDialog extends AppCompatDialogFragment{

	public interface TableListener {
		void onTableInserted(int columnCount, int rowCount);
	}

	private TableListener listener;

	public static TableDialog newInstance() {
		return new TableDialog();
	}

	public void setListener(TableListener listener) {
		this.listener = listener;
	}


    @Override
    public void show(FragmentManager manager, String tag) {
        // Without this check, a second show with the same tag while one is attached would add a
        // second dialog on top.
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag);
        }
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getDialog().getWindow() != null) {
			getDialog().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_insert_table, null);
		final TextInputEditText columnCount = view.findViewById(R.id.column_count);

		final TextInputEditText rowCount = view.findViewById(R.id.row_count);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.title_insert_table);

		builder.setView(view);
		builder.setPositiveButton(R.string.insert, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// "3" and " 4 " give columns "3" and rows "4", so the call becomes
				// onTableInserted(3, 4).
				String columns = columnCount.getText().toString().trim();
				String rows = rowCount.getText().toString().trim();

				// An empty field, or a count that is no int such as "3x" or "99999999999", skips the
				// callback without a message. Zero and negative counts such as "-1" pass through.
				if (listener != null && !columns.equals("") && !rows.equals("")) {
					try {
						listener.onTableInserted(Integer.valueOf(columns), Integer.valueOf(rows));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		});
		builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel closes the dialog and reports nothing to the listener.
				dialog.cancel();
			}
		});
		return builder.create();
	}
}
