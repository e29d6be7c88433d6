/*
 * Shows a search screen with a text field, search and cancel buttons, and a result list. The
 * list's adapter always reports two rows and labels them by position as symbol-0/coorporation-0
 * and symbol-1/coorporation-1.
 */
package com.midanor.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.abletrend.R;

public class SearchFragment extends Fragment implements View.OnClickListener {
	public static final String ACTION_SEARCH_SERVER = "ACTION_SEARCH_SERVER";
	public static final String ACTION_SEARCH_NATIVE = "ACTION_SEARCH_NATIVE";
	private ListView searchResultlist;
	private EditText editor;
	private String[] periodNames;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.search, null);
		initView(root);
		return root;
	}

	private void searchByKeyword(String keyword) {
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private void initView(View root) {
		searchResultlist = (ListView) root.findViewById(R.id.search_result_list);
		editor = (EditText) root.findViewById(R.id.editor);
		// Search and cancel both go to this fragment's onClick.
		root.findViewById(R.id.search_btn).setOnClickListener(this);
		root.findViewById(R.id.cancel_btn).setOnClickListener(this);
		// Loads the chart period names from the chart_periods array resource.
		periodNames = getResources().getStringArray(R.array.chart_periods);
		searchResultlist.setAdapter(new BaseAdapter() {

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Inflates a fresh row on every call rather than reusing convertView.
				View view = getActivity().getLayoutInflater().inflate(R.layout.search_symbol_list_item1, null);
				((TextView) view.findViewById(R.id.stock_name)).setText("symbol-" + position);
				((TextView) view.findViewById(R.id.company)).setText("coorporation-" + position);
				return view;
			}

			@Override
			public int getCount() {
				// The count is fixed at two, so the list always shows exactly two rows.
				return 2;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
		});
		searchResultlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the tapped row's symbol text from its stock_name view.
				String symbol = (String) ((TextView) view.findViewById(R.id.stock_name)).getText();

			}
		});
	}

}
