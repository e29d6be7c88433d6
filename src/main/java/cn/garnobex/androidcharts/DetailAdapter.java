/*
 * Shows the details of one candlestick as list rows. Position 0 is a header with the bar's time,
 * positions 1 to 5 show open, close, low, high and volume, and each later position shows one
 * indicator value. setOhlcEntity turns the entity's per-indicator value lists into flat ListIndex
 * rows by pairing each value with the matching plot definition from indexs. Because that pairing
 * reads indexs, setIndexs has to be called before setOhlcEntity whenever the entity carries index
 * values.
 */
package cn.garnobex.androidcharts;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garnobex.androidcharts.entity.OHLCEntity;

import com.midanor.abletrend.R;
import com.midanor.entity.PlotEntity;
import com.midanor.net.Index;
import com.midanor.util.DateFormateUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DetailAdapter extends BaseAdapter {
	/**
	 * Formats indicator values with at least one integer digit and exactly two decimals, so 0.5
	 * shows as "0.50" and 3.456 as "3.46".
	 */
	DecimalFormat fnum = new DecimalFormat("##0.00");
	private LayoutInflater layoutInflater;
	private OHLCEntity ohlcEntity;
	private SimpleDateFormat simpleDateFormat;
	private List<Index> indexs;
	public DetailAdapter(Activity activity){
		layoutInflater= activity.getLayoutInflater();
		DateFormateUtil.toDetailDate("");
	}
	public OHLCEntity getOhlcEntity() {
		return ohlcEntity;
	}
	List<ListIndex> listIndexes;
	public List<Index> getIndexs() {
		return indexs;
	}
	public void setIndexs(List<Index> indexs) {
		this.indexs = indexs;
		
	}
	/**
	 * Rebuilds listIndexes on every call, so rows from an earlier entity never remain. A null
	 * entity leaves the list empty, and the adapter then shows only the six fixed rows.
	 */
	public void setOhlcEntity(OHLCEntity ohlcEntity) {
		this.ohlcEntity = ohlcEntity;
		listIndexes=new ArrayList<ListIndex>();
		if(ohlcEntity==null){
			return;
		}
		List<List<Double>> indexValues=ohlcEntity.getIndex();
		if(indexValues!=null){

			// Example: two indicators, the first with three plots and values [1.2, MIN_VALUE,
			// 3.4], the second with two plots and values [5.0]. This yields three rows: 1.2
			// carrying the first name, 3.4, and 5.0 carrying the second name. The missing second
			// value of the second indicator adds no row, so getCount is 9.
			for (int i = 0; i < indexs.size(); i++) {//指标索引数量
				Index index= indexs.get(i);
				if(i<indexValues.size()){//判断服务端给的指标是不是和客户端字段表给的 数量一致
					List<Double> indexValue=indexValues.get(i);
					List<PlotEntity> plotEntities= index.getPlotEntities();
					for (int j = 0; j < plotEntities.size(); j++) {
						ListIndex listIndex=new ListIndex();
						// Only the first plot of an indicator carries the name, and that is what
						// makes getView show the title bar above it. If the first value is the
						// empty marker, the named row is dropped and that indicator's rows show no
						// title.
						if(j==0){
							listIndex.setIndexName(index.getName());
						}
						if(j<indexValue.size()){
							double value = indexValue.get(j);
							listIndex.setValue(value);
							PlotEntity entity =  plotEntities.get(j);
							// Integer.MIN_VALUE marks an empty value
							if(value!=Integer.MIN_VALUE){
								listIndex.setPlotEntity(plotEntities.get(j));
								listIndexes.add(listIndex);
							}
						}
					}
				}
			}	
		}
		Log.e("debug", ""+listIndexes);
	}
	@Override
	public int getCount() {
		if(listIndexes==null){
			// The six fixed rows are the header plus open, close, low, high and volume.
			return 6;
		}
		return 6+listIndexes.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		// A new view is inflated on every call, so nothing left over from a recycled row can leak
		// into this one.
		if(getItemViewType(position)==0){
				view=layoutInflater.inflate(R.layout.detail_head, null);
			TextView time=(TextView) view.findViewById(R.id.Tv_Time);
			if(ohlcEntity!=null&&ohlcEntity.getTimeStamp()!=null){
				time.setText(DateFormateUtil.detailFormat(ohlcEntity.getTimeStamp()));
			}
			return view;
		}else{
				view=layoutInflater.inflate(R.layout.detail_item, null);
			TextView name =(TextView) view.findViewById(R.id.Tv_Name);
			TextView price =(TextView) view.findViewById(R.id.Tv_Price);
			View layout_title = view.findViewById(R.id.Layout_Title);
			// The title bar stays hidden unless an indicator row carries a name.
			layout_title.setVisibility(View.GONE);
			if(position<=5){
				if(ohlcEntity!=null){
					if (position==1) {
						name.setText("Open");
						price.setText(""+ohlcEntity.getOpen());
					}else if (position==2) {
						price.setText(""+ohlcEntity.getClose());
						name.setText("Close");
					}else if (position==3){
						price.setText(""+ohlcEntity.getLow());
						name.setText("Low");
					}else if (position==4){
						price.setText(""+ohlcEntity.getHigh());
						name.setText("High");
					}else if(position==5){
						price.setText(""+ohlcEntity.getVolume());
						name.setText("Vol");
					}
				}

			}else if(listIndexes!=null){
				// Rows from 6 onward map straight into listIndexes, so position 8 shows the third
				// indicator row.
				ListIndex index = listIndexes.get(position-6);
				TextView tv_title=(TextView) view.findViewById(R.id.Tv_Title);
				if (index.getIndexName()!=null) {//有指标的话
					tv_title.setText(index.getIndexName());
					layout_title.setVisibility(View.VISIBLE);
				}else{
					layout_title.setVisibility(View.GONE);
				}
				PlotEntity plotEntity = index.getPlotEntity();
				String mColor="";
				// Maps the plot's colour key to a display colour. The same colour is used for both
				// the plot name and its value.
				if(plotEntity.getColor().equals("up1")){
					mColor = "#3fbbfd";
				}else if(plotEntity.
						getColor().equals("up2")){
					mColor ="#287ab3";
				}else if(plotEntity.
						getColor().equals("down1")){
					mColor ="#ff4444";
				}else if(plotEntity.
						getColor().equals("down2")){
					mColor ="#b20000";
				}
				if (plotEntity!=null&&plotEntity.getName()!=null) {
					name.setText(""+plotEntity.getName());
					name.setTextColor(Color.parseColor(mColor));
				}
				if(plotEntity!=null){
					price.setTextColor(Color.parseColor(mColor));
					// The empty marker is shown as "0". The rows built in setOhlcEntity already
					// leave that marker out.
					if(index.getValue()==Integer.MIN_VALUE){
						price.setText("0");
					}else{
						price.setText(""+fnum.format(index.getValue()));
					}

				}
			}

			return view;
		}
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		// Only position 0 uses the header layout, which matches the two types declared by
		// getViewTypeCount.
		if(position==0){
			return 0;
		}
		return 1;
	}
	/**
	 * Holds one row of indicator output. indexName is set only on the first plot of each
	 * indicator.
	 */
	class ListIndex{
		private String indexName;
		private double value;
		private PlotEntity plotEntity;

		public String getIndexName() {
			return indexName;
		}

		public void setIndexName(String indexName) {
			this.indexName = indexName;
		}
		public double getValue() {
			return value;
		}
		public void setValue(double value) {
			this.value = value;
		}
		public PlotEntity getPlotEntity() {
			return plotEntity;
		}
		public void setPlotEntity(PlotEntity plotEntity) {
			this.plotEntity = plotEntity;
		}
		
	}
}
