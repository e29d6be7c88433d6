/*
 * Feeds a list with SymbolEntity rows in the same item layout used for securities. The first text
 * view shows the name followed by the interval in parentheses, and the second shows the workspace
 * name. getCount treats a null list as empty, and getView inflates a row only when no recycled row
 * is passed in.
 */
package com.midanor.activity.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midanor.abletrend.R;
import com.midanor.entity.SymbolEntity;

import java.util.List;

public class SymbolAdapter extends BaseAdapter {
    List<SymbolEntity> securities;
    LayoutInflater layoutInflater;

    public SymbolAdapter(List<SymbolEntity> securities, Context context) {
        this.securities = securities;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if(securities != null) {
            return securities.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        if(contentView == null) {
            // Recycled rows keep their previous texts until the checks below overwrite them.
            contentView = layoutInflater.inflate(R.layout.search_symbol_list_item1, null);
        }

        SymbolEntity symbolEntity = securities.get(position);
        TextView textView = (TextView) contentView.findViewById(R.id.stock_name);

        if(symbolEntity.getName() != null) {
            // A name "EURUSD" with interval "H1" gives "EURUSD(H1)"; a null interval is
            // concatenated as the text "null".
            textView.setText(symbolEntity.getName()+"("+symbolEntity.getInterval()+")");
        }

        textView = (TextView) contentView.findViewById(R.id.company);

        if(symbolEntity.getName() != null) {
            textView.setText(symbolEntity.getWokspaceName());
        }

        return contentView;
    }

    public List<SymbolEntity> getSecurities() {
        return securities;
    }

    /**
     * Only the reference changes; the adapter is not notified here.
     */
    public void setSecurities(List<SymbolEntity> securities) {
        this.securities = securities;
    }

}
