/*
 * Shows the current workspace name in an editable field with two actions. Submit passes the edited
 * name to the rename listener, and delete notifies the delete listener. Either action closes the
 * dialog only when its listener is set. The name field is looked up twice: once into mNameEditor
 * to prefill it, and once into nameEditor, which onClick reads. Both lookups return the same view.
 */
package com.midanor.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.midanor.abletrend.R;

public class DeleteWorkspaceDialog extends AlertDialog implements
		android.view.View.OnClickListener {

	public DeleteWorkspaceDialog(Activity context, String oldWorkspaceName) {
		super(context);
		View view = getLayoutInflater().inflate(
				R.layout.dialog_delete_workspace, null);
		mNameEditor = (EditText) ButterKnife.findById(view, R.id.name_editor);
		mNameEditor.setText(oldWorkspaceName);
		nameEditor = (EditText) view.findViewById(R.id.name_editor);
		view.findViewById(R.id.submit_btn).setOnClickListener(this);
		view.findViewById(R.id.delete_btn).setOnClickListener(this);
		setView(view);
	}

	private EditText nameEditor;
	private EditWorkspaceNameListener editListener;
	private DeleteWorkspaceListener deleteListener;

	public static interface EditWorkspaceNameListener {
		public void editWorkspaceName(String name);
	}

	public void setEditWorkspaceNameListener(EditWorkspaceNameListener listener) {
		this.editListener = listener;
	}

	public static interface DeleteWorkspaceListener {
		public void deleteWorkspaceName();
	}

	public void setDeleteWorkspaceListener(DeleteWorkspaceListener listener) {
		this.deleteListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			if (this.editListener != null) {
				// The text is read at click time, so the listener receives whatever edits were
				// made in the dialog.
				editListener.editWorkspaceName(nameEditor.getText().toString());
				this.dismiss();
			}
			break;
		case R.id.delete_btn:
			if (this.deleteListener != null) {
				deleteListener.deleteWorkspaceName();
				this.dismiss();
			}
			break;
		}
	}

	/**
	 * These fields are package-private so the injector class in this package can assign them.
	 */
	@InjectView(R.id.submit_btn)
	Button mSubmitBtn;
	@InjectView(R.id.name_editor)
	EditText mNameEditor;
	@InjectView(R.id.delete_btn)
	Button mDeleteBtn;
}
