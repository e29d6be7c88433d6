/*
 * Shows a short toast whose content is the inflated dialog_load_more layout instead of plain text.
 */
package com.midanor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.midanor.abletrend.R;

public class LoadToast extends Toast{

    public LoadToast(Context context){
        super(context);
        this.setDuration(Toast.LENGTH_SHORT);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_load_more,null);
        this.setView(layout);
    }

    /**
     * Just calls show; the duration and view are set in the constructor.
     */
    public void showToast(){
       this.show();
    }
}
