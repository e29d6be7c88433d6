/*
 * Lets the user pick one broker from a grid. The broker list is read from shared preferences and
 * gets icons bound. The adapter receives the package name stored under "SP_APP_NAME". Tapping a
 * cell stores that cell's package name as the new choice and redraws the grid. onClick toggles the
 * broker_check view for the broker control.
 */
package com.midanor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.midanor.abletrend.R;
import com.midanor.activity.IndexActivity;
import com.midanor.activity.broken.GridAdapter;
import com.midanor.entity.BrokenEntity;
import com.midanor.util.AppUtil;
import com.midanor.util.SharePerfenceUtil;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.List;

public class BrokersFragment extends BaseFragment implements View.OnClickListener {

    GridView gridView;
    GridAdapter gridAdapter;
    private View brokerCheck;
    private SlidingFragmentActivity activity;
    public final static String SP_BROKENS = "BROKEBS";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (IndexActivity) getActivity();
        View view = inflater.inflate(R.layout.brokers, null);
        brokerCheck = view.findViewById(R.id.broker_check);
        gridView = (GridView) view.findViewById(R.id.grid);
        // The host activity is cast to both IndexActivity and SlidingFragmentActivity, so it must
        // be both or onCreateView throws ClassCastException.
        activity = (SlidingFragmentActivity) getActivity();
        gridAdapter = new GridAdapter(activity);
        // Reads whatever object was saved under SP_BROKENS and casts it to a broker list without a
        // type check.
        List<BrokenEntity> entitys = (List<BrokenEntity>) SharePerfenceUtil.getData(getActivity(), SP_BROKENS);
        List<BrokenEntity> brokenEntities = AppUtil.bindIcon(getActivity(), entitys);
        gridAdapter.setBrokenEntities(brokenEntities);
        gridView.setAdapter(gridAdapter);
        String pName = activity.getUserInfo("SP_APP_NAME");
        gridAdapter.setPackageName(pName);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the tapped entry by grid position in the adapter's own list. It then
                // passes the entry's package name to the adapter and writes it to user info under
                // the same key that onCreateView reads back.
                BrokenEntity item = gridAdapter.getBrokenEntities().get(position);
                String packageName = item.getPackageName();
                gridAdapter.setPackageName(packageName);
                activity.putUserInfo("SP_APP_NAME", packageName);
                gridAdapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.broker) {
            // isShown also requires every ancestor to be visible, so while a parent is hidden the
            // next click sets this view VISIBLE.
            if (brokerCheck.isShown()) {
                brokerCheck.setVisibility(View.GONE);
            } else {
                brokerCheck.setVisibility(View.VISIBLE);
            }
        }
    }

}
