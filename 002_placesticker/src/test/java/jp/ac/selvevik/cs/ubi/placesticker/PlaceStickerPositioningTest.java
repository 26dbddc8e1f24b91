/*
 * Feeds the positioner faked Wi-Fi scan results and checks the display point it returns. The point
 * is a weighted centroid of the heard stickers on a 400x272 plane. That centroid is scaled into a
 * display area that starts at (1731, 412) and spans 1973 by 1314. A second scan replaces the first
 * and includes one SSID that is not a sticker.
 */
package jp.ac.selvevik.cs.ubi.placesticker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaceStickerPositioningTest {

	@Test
	public void positionsAtTheWeightedCentroidOfTheNewestScan() {
		WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.WIFI_SERVICE);
		// -40 and 20 are the constants of the distance formula used further down.
		PlaceStickerPositioning positioning = new PlaceStickerPositioning(-40, 20);

		shadowOf(wifiManager).setScanResults(Arrays.asList(scan("placesticker03", -50)));
		Point point = positioning.positioning(wifiManager.getScanResults());
		// A single sticker at (350,40) of the 400x272 plane, on the display.
		assertEquals(1731 + 1973 * 350 / 400.0, point.x, 1e-6);
		assertEquals(412 + 1314 * 40 / 272.0, point.y, 1e-6);

		// The earlier scan is dropped; the SSID that is no sticker counts for nothing.
		shadowOf(wifiManager).setScanResults(Arrays.asList(scan("placesticker01", -60),
				scan("placesticker02", -80), scan("elsewhere", -30), scan("placesticker05", -70)));
		point = positioning.positioning(wifiManager.getScanResults());
		// d = 10^((-40-RSSI)/20): 10, 100 and 10^1.5 for stickers at (50,40), (200,40) and (200,230).
		double w1 = 1 / 10.0, w2 = 1 / 100.0, w5 = 1 / Math.pow(10, 1.5);
		double x = (50 * w1 + 200 * w2 + 200 * w5) / (w1 + w2 + w5);
		double y = (40 * w1 + 40 * w2 + 230 * w5) / (w1 + w2 + w5);
		assertEquals(1731 + 1973 * x / 400, point.x, 1e-6);
		assertEquals(412 + 1314 * y / 272, point.y, 1e-6);
	}

	/**
	 * Only SSID and level are set; the positioner is expected to read nothing else.
	 */
	private static ScanResult scan(String ssid, int level) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.level = level;
		return result;
	}
}
