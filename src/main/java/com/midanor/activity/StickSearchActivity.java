/*
 * Runs the full search setup from its parent, then reveals the Layout_Left view in the shared
 * search layout.
 */
package com.midanor.activity;

import android.os.Bundle;
import android.view.View;

import com.midanor.abletrend.R;

public class StickSearchActivity extends SearchActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.findViewById(R.id.Layout_Left).setVisibility(View.VISIBLE);
	}
	
	
}
