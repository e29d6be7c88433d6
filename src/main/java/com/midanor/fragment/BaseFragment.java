/*
 * Common base for the app's screens: subclasses set mActivity in onCreateView, canRefersh starts
 * true, and the five hook methods do nothing here, so a fragment reacts only to the hooks it
 * overrides.
 */
package com.midanor.fragment;

import android.app.Fragment;

import com.midanor.activity.IndexActivity;

public class BaseFragment extends Fragment {

    public IndexActivity mActivity;

    protected boolean canRefersh = true;

    public boolean isCanRefersh() {

        return canRefersh;
    }

    public void setCanRefersh(boolean canRefersh) {
        this.canRefersh = canRefersh;
    }

    public void clickSymbol(int clickPositon) {

    }

    public void resortPanel(int position1, int position2) {

    }

    public void showSymbolTools() {

    }

    public void dismissSymbolTools() {

    }

    public void refreshView() {

    }
}
