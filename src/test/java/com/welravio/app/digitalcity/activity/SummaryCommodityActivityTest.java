package com.welravio.app.digitalcity.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;
import com.welravio.app.digitalcity.route.RouteNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SummaryCommodityActivityTest extends Topic {

	@Test
	public void aShopShowsItsAddressAndDistanceFromTheUserAndTheAddressOpensTheRoute() {
		SummaryCommodityActivity a = Robolectric.buildActivity(SummaryCommodityActivity.class,
				SummaryNewsActivityTest.detail(SummaryCommodityActivity.class, "2402", "food")).setup().get();
		TextView name = a.findViewById(R.id.summary_commodity_name);
		TestSupport.waitFor(() -> "老街小吃".equals(name.getText().toString()));
		assertEquals("阜南县人民路02号", ((TextView) a.findViewById(R.id.summary_commodity_contact_address)).getText().toString());
		// the user stands at 32.638, 115.595 (the location setting); the shop at 32.641, 115.590
		assertEquals("574m", ((TextView) a.findViewById(R.id.summary_commodity_contact_address_distance)).getText().toString());
		assertEquals("人均:25元", ((TextView) a.findViewById(R.id.summary_commodity_price)).getText().toString());
		assertEquals("0558-652402", ((TextView) a.findViewById(R.id.summary_commodity_contact_phone)).getText().toString());

		a.findViewById(R.id.summary_commodity_address_layout).performClick();
		Intent route = shadowOf(a).getNextStartedActivity();
		assertEquals(RouteNewActivity.class.getName(), route.getComponent().getClassName());
		LatLonPoint from = route.getParcelableExtra("INTENT_KEY_MAP_START"), to = route.getParcelableExtra("INTENT_KEY_MAP_END");
		assertEquals(32.638, from.getLatitude(), 1e-9);
		assertEquals(115.590, to.getLongitude(), 1e-9);
	}
}
