/*
 * Fills a grid of DraggableSymbol cells, one per SymbolEntity, plus a trailing add cell while
 * isCrossShwon is true. Each symbol cell is bound from the copy DataCenter holds for the same
 * symbol and interval, when there is one. The cell shows the last close price, the percent change,
 * the interval, a status bar and an alert bell. It starts its animation when the shown price
 * changes while the interval stays the same. The list setter, the flag setter, exchange and
 * addSymbol each call notifyDataSetChanged, so the grid redraws after every change.
 */
package com.midanor.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.abletrend.R;
import com.midanor.db.dao.model.DataCenter;
import com.midanor.entity.SymbolEntity;
import com.midanor.fragment.BaseFragment;
import com.midanor.util.PriceUtil;
import com.midanor.widget.DraggableSymbol;
import com.midanor.widget.SymbolStatusBar;
import com.dravetix.modle.space.UnitsUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SymbolItemAdapter extends BaseAdapter {
    /**
     * Shared by all instances and always prints four decimals with at least one integer digit,
     * e.g. 2.5 gives "2.5000" and 0.25 gives "0.2500".
     */
    static DecimalFormat df = new DecimalFormat("#0.0000");

    private List<SymbolEntity> symbolList;
    private BaseFragment fragment;

    /**
     * While true, getCount adds one extra position past the last symbol for the add cell.
     */
    private boolean isCrossShwon = true;

    public SymbolItemAdapter(BaseFragment fragment, List<SymbolEntity> symbolList) {
        this.fragment = fragment;
        this.symbolList = symbolList;
    }

    public void setSymbolList(List<SymbolEntity> symbolList) {
        this.symbolList = symbolList;
        this.notifyDataSetChanged();
    }

    public void setIsCrossShwon(boolean isCrossShwon) {
        this.isCrossShwon = isCrossShwon;
        this.notifyDataSetChanged();
    }

    public List<SymbolEntity> getSymbolList() {
        return symbolList;
    }
    
    /**
     * Swaps only when both indexes are within the list. With three symbols, exchange(0,2) swaps
     * the first and the last, while exchange(0,3) or a null list changes nothing and does not
     * notify.
     */
    public void exchange(int i,int j){
    	if(this.symbolList!=null&&i>=0&&i<this.symbolList.size()&&j>=0&&j<this.symbolList.size()){
    		 Collections.swap( this.symbolList, i, j);
    		 this.notifyDataSetChanged();
    	}
       
    }

    @Override
    public int getCount() {
        // Three symbols with the add cell shown give 4 positions, where index 3 is the add cell; a
        // null list with the add cell shown gives 1.
        return (symbolList != null ? symbolList.size() : 0) + (isCrossShwon ? 1 : 0);
    }

    public SymbolEntity getItem(int position) {
        return symbolList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The row height comes from UnitsUtil.dip2px for 88 and is applied only to newly created
        // cells.
        int height = UnitsUtil.dip2px(fragment.getActivity(), 88);
        DraggableSymbol gridItem = null;

        // New cells get the fragment and fixed-height layout params; recycled views are cast
        // straight to DraggableSymbol, since this adapter creates only those.
        if (convertView == null) {
            gridItem = new DraggableSymbol(fragment.getActivity());
            gridItem.setWorkspaceFragment(fragment);
            gridItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        } else {
            gridItem = (DraggableSymbol) convertView;
            TextView symbolName = (TextView) gridItem.findViewById(R.id.symbol_change_text);
        }

        // The tag holds the cell's position, except on the add cell, which overwrites it with -1
        // below.
        gridItem.setTag(position);

        // The position equal to the list size is the add cell, and with a null list the only
        // position is the add cell.
        if (symbolList == null || position == symbolList.size()) {
            gridItem.findViewById(R.id.layout_Symbol).setVisibility(View.GONE);
            gridItem.findViewById(R.id.layout_Add).setVisibility(View.VISIBLE);
            gridItem.setTag(-1);

        } else {
            bindView(position, gridItem);
            gridItem.findViewById(R.id.layout_Symbol).setVisibility(View.VISIBLE);
            gridItem.findViewById(R.id.layout_Add).setVisibility(View.GONE);
        }

        return gridItem;
    }

    private void bindView(final int position, DraggableSymbol gridItem) {
        gridItem.findViewById(R.id.layout_Symbol).setVisibility(View.VISIBLE);
        SymbolEntity symbolEntity = symbolList.get(position);
        // When DataCenter holds an entry for getSymbolAndInterval, that entry is shown instead of
        // the list's own object, which stays unchanged in the list.
        SymbolEntity symbolEntityTemp = DataCenter.getSymbol(symbolEntity.getSymbolAndInterval());
        if (symbolEntityTemp != null) {
            symbolEntity = symbolEntityTemp;
        }

        ((TextView) gridItem.findViewById(R.id.symbol_name)).setText(symbolEntity.getName());
        TextView symbolPeriod = (TextView) gridItem.findViewById(R.id.symbol_period);
        TextView symbolChangePrecent = (TextView) gridItem.findViewById(R.id.symbol_change_precent);
        TextView symbolChangeText = (TextView) gridItem.findViewById(R.id.symbol_change_text);

        ImageView symbolChangeSign = (ImageView) gridItem.findViewById(R.id.symbol_change_sign);

        if (symbolEntity.getDatas() != null) {
            // The text left from this view's previous binding is read before being overwritten, so
            // the change check below compares the old price with the new one.
            String oldPrice = symbolChangeText.getText().toString();
            int size = symbolEntity.getDatas().size();
            if (size > 0) {
                // The last element of getDatas supplies the close price, formatted by PriceUtil.
                String lastPrice = "" + PriceUtil.formamtSymolPrice(symbolEntity.getDatas().get(size - 1).getClose());
                String oldInterval = symbolPeriod.getText().toString();
                // The animation runs only if the price text changed, the old text is not the "0.0"
                // placeholder and the period text still equals this interval. For example,
                // "1.2345" becoming "1.2350" with "H1" shown both times animates, while a first
                // binding showing "0.0" does not.
                if (!oldPrice.equals(lastPrice) && !oldPrice.equals("0.0") && oldInterval.equals(symbolEntity.getInterval())) {
                    Log.e("debug", "startAnimation");
                    gridItem.startAnimation();
                }
                symbolChangeText.setText(lastPrice);
            } else {
                symbolChangeText.setText("0.0");
            }
        } else {
            symbolChangeText.setText("0.0");
        }

        // A positive percent gets "+", otherwise the negated value gets "-", e.g. 0.5 shows
        // "+0.5000" and -0.25 shows "-0.2500".
        if (symbolEntity.getPercent() > 0) {
            symbolChangePrecent.setText("+" + df.format(symbolEntity.getPercent()));
        } else {
            symbolChangePrecent.setText("-" + df.format((0 - symbolEntity.getPercent())));
        }

        // The same positive test picks the price color and arrow, so the sign text, color and
        // arrow always agree.
        if (symbolEntity.getPercent() > 0) {
            symbolChangeText.setTextColor(Color.parseColor("#4db8f1"));
            symbolChangeSign.setImageResource(R.drawable.arrow_up);
        } else {
            symbolChangeText.setTextColor(Color.parseColor("#ff4b4b"));
            symbolChangeSign.setImageResource(R.drawable.arrow_down);
        }

        // A null interval leaves the period text from the previous binding, which also affects the
        // animation check on the next bind.
        if (symbolEntity.getInterval() != null) {
            symbolPeriod.setText(symbolEntity.getInterval());
        }

        ((SymbolStatusBar) gridItem.findViewById(R.id.symbol_bar)).setSymbol(symbolEntity);
        final View view = gridItem.findViewById(R.id.alert_bell);
        // INVISIBLE keeps the bell's space in the layout, whereas GONE would let the neighbouring
        // views shift.
        if (symbolEntity.isAlertOpen()) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
        gridItem.setTag(position);

    }

    /**
     * The list is created on first use, and new symbols are appended at the end, just before the
     * add cell.
     */
    public void addSymbol(SymbolEntity symbolEntity) {
        if (symbolList == null) {
            symbolList = new ArrayList<SymbolEntity>();
        }

        symbolList.add(symbolEntity);
        this.notifyDataSetChanged();
    }

}
