/*
 * Asks for a workspace name in a text field and passes it to a listener when the positive button
 * is pressed; the negative button just closes the dialog. setView is overridden so that attaching
 * the content also asks for the soft keyboard to appear.
 */
package com.midanor.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.midanor.abletrend.R;

public class CreateWorkspaceDialog extends AlertDialog implements
		android.view.View.OnClickListener {

	private Context context;

	public CreateWorkspaceDialog(Context context) {
		super(context);
		this.context = context;
		View view = getLayoutInflater().inflate(R.layout.dialog_create_workspace, null);
		nameEditor = (EditText) view.findViewById(R.id.worksapce_name_editor);
		posBtn = (Button)view.findViewById(R.id.posi_btn);
		negBtn = (Button)view.findViewById(R.id.nega_btn);
		view.findViewById(R.id.posi_btn).setOnClickListener(this);
		view.findViewById(R.id.nega_btn).setOnClickListener(this);
		setView(view);
	}

	/**
	 * Only the theme is applied here. No layout is inflated, and the view fields and context keep
	 * their default values.
	 */
	public CreateWorkspaceDialog(Context context, int theme) {
		super(context, theme);
	}

	
	private EditText nameEditor;
	private Button posBtn;
	private Button negBtn;
	private CreateWorksapceListener mListener;
	
	 public static interface CreateWorksapceListener{
		 public void createWorkspaceByName(String name);
	 }
	
	 public void setCreateWorksapceListener(CreateWorksapceListener mListener){
		 this.mListener =  mListener;
	 }
	 
	 
	@Override
	public void setView(View view) {
		super.setView(view);
		// This runs from the constructor's setView call, so context has to be assigned before that
		// call, as it is in the one-argument constructor.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// 自动弹出输入法
		imm.showSoftInput(view, 0);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case  R.id.posi_btn:
			if(mListener != null){
				// Without a listener the positive button does nothing, not even dismiss. The name
				// is passed exactly as typed and may be empty.
				mListener.createWorkspaceByName(nameEditor.getText().toString());
				this.dismiss();
			}
			break;
		case R.id.nega_btn:
			this.dismiss();
			break;
		}
	}

}
