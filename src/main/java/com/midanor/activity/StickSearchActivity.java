package com.midanor.activity;

import android.os.Bundle;
import android.view.View;

import com.midanor.abletrend.R;

public class StickSearchActivity extends SearchActivity{

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Must follow super.onCreate, which sets the layout holding Layout_Left.
		this.findViewById(R.id.Layout_Left).setVisibility(View.VISIBLE);
	}
	
	
}
