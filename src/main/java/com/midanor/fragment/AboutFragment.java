/*
 * Shows a static about screen: onCreateView records the hosting activity in mActivity and inflates
 * the about layout with no parent, so the layout attributes on the XML root are not applied.
 */
package com.midanor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midanor.abletrend.R;
import com.midanor.activity.IndexActivity;

public class AboutFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (IndexActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_about, null);
        return view;
    }

}
