package cn.garnobex.androidcharts;

import static org.junit.Assert.*;

import android.app.Fragment;
import android.widget.TextView;

import com.midanor.AppHost;
import com.midanor.abletrend.R;
import com.midanor.activity.IndexActivity;
import com.midanor.db.dao.model.DataCenter;
import com.midanor.fragment.WorkspaceFragment;

import cn.garnobex.androidcharts.view.MACandleStickChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickActivityTest {

	private StickActivity openChart(int tile) throws Exception {
		IndexActivity index = AppHost.login();
		AppHost.waitFor(() -> DataCenter.getSymbolData("AAPL5") != null);
		WorkspaceFragment workspace = (WorkspaceFragment) index.getFragmentManager().findFragmentById(R.id.fram_content);
		workspace.clickSymbol(tile);
		return AppHost.waitForActivity(StickActivity.class);
	}

	@Test
	public void tileOpensTheChartWithBarsAndPrice() throws Exception {
		StickActivity stick = openChart(0);
		StickInfoFragment page = stick.fragments.get(0);
		AppHost.waitFor(() -> page.macandlestickchart.maxIndex > 0);
		System.out.println("bars " + page.macandlestickchart.OHLCData.size());
		System.out.println("sign " + ((TextView) page.view.findViewById(R.id.Tv_Sign)).getText());
		System.out.println("time " + ((TextView) page.view.findViewById(R.id.Tv_update_time)).getText());
		System.out.println("name " + ((TextView) page.view.findViewById(R.id.Tv_Syble_Name)).getText());
		System.out.println("w " + page.macandlestickchart.getWidth());
		AppHost.screenshot(stick.getWindow().getDecorView(), new java.io.File("/tmp/j4shots/chart.png"));
	}
}
