/*
 * Supplies grid cells for a list of BrokenEntity items, each showing an app name, an icon and a
 * check mark. The list and the package name to mark are set from outside through setters, and
 * getCount reports zero until a list is set. getView reuses recycled cells through an ItemViewTag
 * holder and shows the check only on the entry whose package name matches, ignoring case.
 */
package com.midanor.activity.broken;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.abletrend.R;
import com.midanor.entity.BrokenEntity;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.List;

public class GridAdapter extends BaseAdapter {
    private List<BrokenEntity> brokenEntities;
    
    /**
     * Package name of the entry to mark as checked; while it is null, getView leaves each check
     * icon's visibility as it was.
     */
    private String packageName;
    
    public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}


	private Context mContext;

    private LayoutInflater mInflater;

    SlidingFragmentActivity activity;
    /**
     * The activity serves as both activity and context, and the inflater is built from it once
     * here.
     */
    public GridAdapter(SlidingFragmentActivity activity) {
        this.activity = activity;
        this.mContext = activity;
        mInflater = LayoutInflater.from(activity);
    }

    public int getCount() {
        if (brokenEntities == null) {
            return 0;
        }
        return brokenEntities.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ItemViewTag viewTag;
        // A new cell is inflated and its three child views are looked up once, then kept in the
        // tag so recycled cells skip the lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.broken_item, null);

            viewTag = new ItemViewTag((ImageView) convertView.findViewById(R.id.img_broken), 
                    (TextView) convertView.findViewById(R.id.broker_name),
                    (ImageView) convertView.findViewById(R.id.broker_check));
            convertView.setTag(viewTag);
        } else {
            viewTag = (ItemViewTag) convertView.getTag();
        }

        // getCount is zero while the list is null, so any position reaching this line has a list
        // behind it.
        BrokenEntity broken = brokenEntities.get(position);

        viewTag.mName.setText(broken.getAppName());
        // A missing drawable falls back to the launcher icon, so a recycled cell does not keep the
        // previous entry's icon.
        if (broken.getIconDraw() != null ) {
        	viewTag.mIcon.setBackgroundDrawable(broken.getIconDraw());
        } else {
        	viewTag.mIcon.setBackgroundResource(R.drawable.ic_launcher);
        }
        if (packageName != null) {
        	
        	// The match ignores case, so "com.example.app" and "COM.Example.App" both show the
        	// check.
        	if (broken.getPackageName().equalsIgnoreCase(packageName)) {
	        	 viewTag.mCheck.setVisibility(View.VISIBLE);
	        } else {
	        	viewTag.mCheck.setVisibility(View.GONE);
	        }
        }

        return convertView;
    }

    /**
     * Holder stored as each cell's tag, so the three child views are found only when the cell is
     * first inflated.
     */
    class ItemViewTag {
        protected TextView mName;
        protected ImageView mIcon;
        protected ImageView mCheck;

        public ItemViewTag(ImageView icon,TextView name,ImageView check) {
            this.mName = name;
            this.mIcon = icon;
            this.mCheck = check;
        }
    }

	public List<BrokenEntity> getBrokenEntities() {
		return brokenEntities;
	}

	/**
	 * The list is swapped without notifying the adapter, so the caller must trigger the refresh.
	 */
	public void setBrokenEntities(List<BrokenEntity> brokenEntities) {
		this.brokenEntities = brokenEntities;
	}
	
}
