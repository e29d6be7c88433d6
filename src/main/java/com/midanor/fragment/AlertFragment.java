/*
 * Shows stored alerts in a list, reusing the help screen's layout and list view. onCreateView
 * attaches an empty adapter, then a background task queries the alerts ordered by time and hands
 * the result back on the UI thread. There the adapter takes the list and redraws. Until that task
 * finishes the adapter reports zero rows, and each row displays one alert's message and time.
 */
package com.midanor.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.abletrend.R;
import com.midanor.activity.IndexActivity;
import com.midanor.db.dao.OrmDateBaseHelper;
import com.midanor.db.dao.model.Alert;
import com.midanor.util.CommonUtils;

import java.util.List;

public class AlertFragment extends BaseFragment {
    Alertdapter alertdapter;
    ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (IndexActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_help, null);
        list = (ListView) view.findViewById(R.id.help_list);
        alertdapter = new Alertdapter(getActivity());
        list.setAdapter(alertdapter);
        // The query runs in doInBackground to keep database work off the main thread.
        // onPostExecute runs on the main thread, so the adapter change and notifyDataSetChanged
        // happen where the ListView expects adapter updates.
        CommonUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                return OrmDateBaseHelper.getAlertDao().queryAlertsOrderByTime();
            }

            @Override
            protected void onPostExecute(Object object) {
                List<Alert> alerts = (List<Alert>) object;
                alertdapter.setAlerts(alerts);
                alertdapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    class Alertdapter extends BaseAdapter {
        private Context mContext;

        public void setAlerts(List<Alert> alerts) {
            this.alerts = alerts;
        }

        public List<Alert> alerts;

        public Alertdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {

            // alerts stays null until the background load delivers its list, and returning 0 then
            // gives an empty list instead of a NullPointerException.
            if (alerts == null) {
                return 0;
            }
            return alerts.size();
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates a new item layout only
            // otherwise. mActivity must already be set, and onCreateView sets it before the
            // adapter is attached.
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.help_list_item, null);
            }
            Alert alert = alerts.get(position);
            TextView tv = (TextView) convertView.findViewById(R.id.Tv_alert);
            if (alert.getAlertMessage() != null) {
                tv.setText(alert.getAlertMessage());
            }
            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            if (alert.getAlertTime() != null) {
                tvTime.setText(alert.getAlertTime());
            }
            return convertView;
        }
    }
}
