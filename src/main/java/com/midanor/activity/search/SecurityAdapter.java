/*
 * Feeds a list with Security rows, each showing the symbol and the company name in two text views
 * of one item layout. getCount treats a null list as empty, and setSecurities can swap the list
 * later. getView inflates a row only when no recycled row is passed in, then looks up both text
 * views on every call.
 */
package com.midanor.activity.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midanor.abletrend.R;
import com.midanor.db.dao.model.Security;

import java.util.List;

public class SecurityAdapter extends BaseAdapter {
    List<Security> securities;
    LayoutInflater layoutInflater;

    public SecurityAdapter(List<Security> securities, Context context) {
        this.securities = securities;
        // The inflater is fetched from the context's system service once, at construction.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (securities != null) {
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
        // A recycled row is reused as it is, so both text views still hold the texts of the row it
        // last showed.
        if (contentView == null) {
            contentView = layoutInflater.inflate(R.layout.search_symbol_list_item1, null);
        }

        Security security = securities.get(position);
        TextView textView = (TextView) contentView.findViewById(R.id.stock_name);

        // A null symbol skips the update, so the text view keeps whatever it showed before.
        if (security.getSymbol() != null) {
            textView.setText(security.getSymbol());
        }

        textView = (TextView) contentView.findViewById(R.id.company);

        if (security.getName() != null) {
            textView.setText(security.getName());
        }

        return contentView;
    }

    public List<Security> getSecurities() {
        return securities;
    }

    /**
     * Only the reference changes; the adapter is not notified here.
     */
    public void setSecurities(List<Security> securities) {
        this.securities = securities;
    }

}
