/*
 * Builds an AlertDialog from the dialog_base layout, with a title, a content container and two
 * buttons, and routes button clicks to optional listener interfaces. The constructor inflates the
 * layout, caches the four views and registers the dialog itself as the click handler for both
 * buttons. onClick then dispatches by view id. After construction, callers add content views, set
 * the title and toggle whether the title and buttons are visible.
 */
package com.midanor.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.abletrend.R;

public class LodingDialog extends AlertDialog implements View.OnClickListener {

	private TextView dialogTitle;

	private LinearLayout dialogContent;

	private Button positiveButton;

	private Button negativeButton;

	private PositiveButtonClickListener positive;

	private NegativeButtonClickListener negative;

	public LodingDialog(Context context) {
		super(context);
		// Inflated without a parent; setView below makes it the dialog's body.
		View view = getLayoutInflater().inflate(R.layout.dialog_base, null);
		dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
		dialogContent = (LinearLayout) view.findViewById(R.id.dialog_content);
		positiveButton = (Button) view.findViewById(R.id.posi_btn);
		negativeButton = (Button) view.findViewById(R.id.nega_btn);
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
		setView(view);
	}

	@Override
	public void onClick(View v) {
		// Both buttons land here. If no listener was set for the clicked button the click does
		// nothing, and this code never dismisses the dialog itself.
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

	/**
	 * Appends rather than replaces, so repeated calls stack views in the container.
	 */
	public void setDialogContent(View v) {
		dialogContent.addView(v);
	}

	public void setPositiveButtonClickListener(PositiveButtonClickListener positive) {
		this.positive = positive;
	}

	public void setNegativeButtonClickListener(NegativeButtonClickListener negative) {
		this.negative = negative;
	}

	/**
	 * Uses GONE rather than INVISIBLE, so a hidden button frees its space in the layout.
	 */
	public void setPositiveButtonVisiable(boolean isVisiable) {
		if (isVisiable)
			positiveButton.setVisibility(View.VISIBLE);
		else
			positiveButton.setVisibility(View.GONE);
	}

	public void setNegativeButtonVisiable(boolean isVisiable) {
		if (isVisiable)
			negativeButton.setVisibility(View.VISIBLE);
		else
			negativeButton.setVisibility(View.GONE);
	}

	public void setTitleVisiable(boolean isVisiable) {
		if (isVisiable)
			dialogTitle.setVisibility(View.VISIBLE);
		else
			dialogTitle.setVisibility(View.GONE);
	}

	/**
	 * The listener gets the dialog back, so one listener can tell which dialog was clicked.
	 */
	public interface PositiveButtonClickListener {
		public void onPositiveButtonClick(LodingDialog dialog);
	}

	public interface NegativeButtonClickListener {
		public void onNegativeButtonClick(LodingDialog dialog);
	}

}
