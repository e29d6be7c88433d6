/*
 * Pages a list of prebuilt View objects through a ViewPager. instantiateItem adds the page at a
 * position to the container and returns the view itself as the page key. isViewFromObject matches
 * a view to its key by equality, and destroyItem removes that view from the pager. The views are
 * taken from the list each time rather than built by this adapter.
 */
package com.midanor.adapter;

import android.annotation.SuppressLint;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.garnobex.androidcharts.view.MyViewPager;

import com.midanor.fragment.BaseFragment;

import java.util.List;

public class SpaceAdapter extends PagerAdapter {

    private List<View> spacePages;
    private BaseFragment fragment;

    public SpaceAdapter(BaseFragment fragment, List<View> spacePages) {
        this.fragment = fragment;
        this.spacePages = spacePages;
    }

    public List<View> getSpacePages() {
        return spacePages;
    }

    public void setSpacePages(List<View> spacePages) {
        this.spacePages = spacePages;
    }

    @Override
    public int getCount() {
        if(spacePages != null) {
            return spacePages.size();
        }

        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its own key, so equality is enough to pair
        // them.
        return view.equals(object);
    }

    @Override
    @SuppressLint("NewApi")
    public Object instantiateItem(ViewGroup container, int position) {
        View view = spacePages.get(position);
        // A view can have only one parent, so this add has to be balanced by the removal in
        // destroyItem before the same page is instantiated again.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The cast requires the container to be a MyViewPager, and the page is removed through it.
        MyViewPager viewPager = (MyViewPager) container;
        View view = (View) object;

        viewPager.removeView(view);

    }

}
