/*
 * Lets the user toggle any of eight chart intervals for one symbol and, on confirm, returns the
 * chosen symbol/interval pairs to the hosting activity as its result. Each interval button flips
 * its own selected state together with a matching 0/1 flag in periods. The OK button turns the set
 * flags into SymbolEntity objects and refuses an empty choice or any pair the current workspace
 * already holds. Otherwise it packs the list into the result Intent and finishes the activity. The
 * optional listener sees the raw flags on every OK press, before any check runs.
 */
package com.midanor.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.midanor.abletrend.R;
import com.midanor.db.dao.model.DataCenter;
import com.midanor.entity.SymbolEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChoosePeriodDialog extends AlertDialog implements
		View.OnClickListener {

	/**
	 * One flag per interval, set to 1 when selected, in the order 15, 30, 60, 120 and 240 minutes,
	 * then day, week and month. This index order must match the switch in the OK branch.
	 */
	private int[] periods = new int[8];
	private ChoosePeriodDialogListener mListener;
	private Activity activity;
	public int currentWorkSpaceIndex;
	/**
	 * Carries only the symbol name, which is copied into each new entity built on OK.
	 */
	SymbolEntity symbolEntity;

	public ChoosePeriodDialog(Activity context, String symbol, int index) {
		super(context);
		this.activity = context;
		this.currentWorkSpaceIndex = index;
		symbolEntity = new SymbolEntity();
		symbolEntity.setName(symbol);

		View view = getLayoutInflater().inflate(R.layout.dialog_symbol_period,
				null);
		setView(view);

		view.findViewById(R.id.period_120m).setOnClickListener(this);
		view.findViewById(R.id.period_240m).setOnClickListener(this);
		view.findViewById(R.id.period_15m).setOnClickListener(this);
		view.findViewById(R.id.period_30m).setOnClickListener(this);
		view.findViewById(R.id.period_60m).setOnClickListener(this);
		view.findViewById(R.id.period_day).setOnClickListener(this);
		view.findViewById(R.id.period_week).setOnClickListener(this);
		view.findViewById(R.id.period_month).setOnClickListener(this);
		view.findViewById(R.id.ok_btn).setOnClickListener(this);

	}

	public void setChoosePeriodDialogListener(
			ChoosePeriodDialogListener choosePeriodDialogListener) {
		this.mListener = choosePeriodDialogListener;
	}

	public static interface ChoosePeriodDialogListener {
		public void choosePeriod(int periods[]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each toggle case flips the view's selected state and its flag together, so a second tap
		// on the same button clears the choice.
		case R.id.period_120m:
			if (v.isSelected()) {
				v.setSelected(false);
				periods[3] = 0;
			} else {
				v.setSelected(true);
				periods[3] = 1;
			}
			break;
		case R.id.period_240m:
			if (v.isSelected()) {
				v.setSelected(false);
				periods[4] = 0;
			} else {
				v.setSelected(true);
				periods[4] = 1;
			}
			break;
		case R.id.period_15m:
			if (v.isSelected()) {
				v.setSelected(false);
				periods[0] = 0;
			} else {
				v.setSelected(true);
				periods[0] = 1;
			}
			break;
		case R.id.period_30m:
			if (v.isSelected()) {
				v.setSelected(false);
				periods[1] = 0;
			} else {
				v.setSelected(true);
				periods[1] = 1;
			}
			break;
		case R.id.period_60m:
			if (v.isSelected()) {
				v.setSelected(false);
				periods[2] = 0;
			} else {
				v.setSelected(true);
				periods[2] = 1;
			}
			break;
		case R.id.period_day:
			if (v.isSelected()) {
				v.setSelected(false);
				periods[5] = 0;
			} else {
				v.setSelected(true);
				periods[5] = 1;
			}
			break;
		case R.id.period_week:
			if (v.isSelected()) {
				v.setSelected(false);
				periods[6] = 0;
			} else {
				v.setSelected(true);
				periods[6] = 1;
			}
			break;
		case R.id.period_month:
			if (v.isSelected()) {
				v.setSelected(false);
				periods[7] = 0;
			} else {
				v.setSelected(true);
				periods[7] = 1;
			}
			break;
		case R.id.ok_btn:
			if (mListener != null) {
				// The listener receives the live array itself. It is called even when the checks
				// below then reject the choice.
				mListener.choosePeriod(periods);
			}
			
			
			List<SymbolEntity> infos = new ArrayList<SymbolEntity>();
			
			 // Flags are walked in index order, so the list runs from the shortest interval to the
			 // longest. For example, flags at indexes 1 and 6 give entities with intervals 30 and
			 // W.
			 for (int i = 0; i < periods.length; i++) {
				if (periods[i]==0)
					continue;
				 SymbolEntity symbolEntity1 = new SymbolEntity();
				 symbolEntity1.setName(symbolEntity.getName());
				 switch (i) {
				case 0:
					symbolEntity1.setInterval("15");
					break;
				case 1:
					symbolEntity1.setInterval("30");
					break;
				case 2:
					symbolEntity1.setInterval("60");
					break;
				case 3:
					symbolEntity1.setInterval("120");
					
					break;
				case 4:
					symbolEntity1.setInterval("240");
					break;
				case 5:
					symbolEntity1.setInterval("D");
					break;
				case 6:
					symbolEntity1.setInterval("W");
					break;
				case 7:
					symbolEntity1.setInterval("M");
					break;
				}
				 infos.add(symbolEntity1);
			}
			 
			// On an empty selection the user is warned and the dialog stays open so they can pick
			// again.
			if (infos.size() == 0) {
				Toast.makeText(activity, "Please select  at least one interval!",Toast.LENGTH_SHORT).show();
				return;
			}
			for (int i = 0; i < infos.size(); i++) {
				SymbolEntity one = infos.get(i);
				// Each pair is checked against the workspace by its combined symbol-and-interval
				// key. The first match cancels the whole confirm, so nothing is returned even for
				// pairs that are new.
				if (DataCenter.workspaceContain(currentWorkSpaceIndex, one.getSymbolAndInterval())) {
					Toast.makeText(activity, " Symbol:"+one.getName() +"  interval:" + one.getInterval() +"  has exits", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			

			 Intent intent=new  Intent();
           Bundle bundle=new Bundle();
           // The list is an ArrayList, which is Serializable, so it travels whole under the key
           // symbol.
           bundle.putSerializable("symbol", (Serializable)infos);
           intent.putExtras(bundle);
         // The caller sees result code 0. The activity then closes and the dialog is dismissed as
         // well.
         activity.setResult(0, intent);
         activity.finish();
         dismiss();
			break;
		default:
			break;
		}
	}
}
