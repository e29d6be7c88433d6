/*
 * Builds a generic two-button alert dialog from the dialog_base layout. The constructor inflates
 * the layout, keeps references to the title, the content container and both buttons, and routes
 * both button clicks to onClick. onClick forwards each click to the listener registered for that
 * button and passes the dialog itself, so the callback can dismiss or inspect it; nothing here
 * dismisses the dialog. The setters work directly on the kept views, so callers can customize the
 * dialog at any time after construction.
 */
package com.midanor.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.abletrend.R;

public class BaseDialog extends AlertDialog implements View.OnClickListener {

	private Button                           negativeButton;
	private Button                           positiveButton;
	private TextView                         dialogTitle;
	private LinearLayout                     dialogContent;
	private PositiveButtonClickListener      positive;
	private NegativeButtonClickListener      negative;

	public BaseDialog(Context context) {
		super(context);
		View view = getLayoutInflater().inflate(R.layout.dialog_base, null);
		dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
		dialogContent = (LinearLayout) view.findViewById(R.id.dialog_content);
		positiveButton = (Button) view.findViewById(R.id.posi_btn);
		negativeButton = (Button) view.findViewById(R.id.nega_btn);
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
		// setView comes last, after every lookup and listener has been attached to the detached
		// view tree.
		setView(view);
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id. Clicking a button that has no listener set does nothing, and the
		// dialog stays open.
		switch (v.getId()) {
		case R.id.posi_btn:
			if (positive != null) {
				positive.onPositiveButtonClick(this);
			}

			break;
		case R.id.nega_btn:
			if (negative != null) {
				negative.onNegativeButtonClick(this);
			}
			break;
		}
	}

	public void setDialogTitle(String title) {
		dialogTitle.setText(title);
	}

	public void setDialogContent(View content) {
		// Views are appended, not replaced: calling this twice stacks both views inside the
		// content container.
		dialogContent.addView(content);
	}

	public void setPositiveButtonClickListener(
			PositiveButtonClickListener buttonClickListener) {
		this.positive = buttonClickListener;
	}

	public void setNegativeButtonClickListener(
			NegativeButtonClickListener buttonClickListener) {
		this.negative = buttonClickListener;
	}

	public static interface PositiveButtonClickListener {
		void onPositiveButtonClick(BaseDialog dialog);
	}

	public static interface NegativeButtonClickListener {
		void onNegativeButtonClick(BaseDialog dialog);

	}

	public void setPositiveButtonVisiable(boolean visiable) {
		if (visiable) {
			positiveButton.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the hidden button also gives up its space in the
			// layout.
			positiveButton.setVisibility(View.GONE);
		}
	}

	public void setNegativeButtonVisiable(boolean visiable) {
		if (visiable) {
			negativeButton.setVisibility(View.VISIBLE);
		} else {
			negativeButton.setVisibility(View.GONE);
		}
	}

	public void setTitleVisiable(boolean visiable) {
		if (visiable) {
			dialogTitle.setVisibility(View.VISIBLE);
		} else {
			dialogTitle.setVisibility(View.GONE);
		}
	}

	public Button getPositiveButton() {
		return positiveButton;
	}

	public void setPositiveButton(Button positiveButton) {
		// This only changes which button the visibility setter and the getter act on. The new
		// button gets no click listener from this class.
		this.positiveButton = positiveButton;
	}

	public Button getNegativeButton() {
		return negativeButton;
	}

	public void setNegativeButton(Button negativeButton) {
		this.negativeButton = negativeButton;
	}
}
