package jp.ac.selvevik.cs.ubi.placesticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PacketLossCheckerTest {
	private final PlaceStickerDataObj a = new PlaceStickerDataObj("a", 0, 0);
	private final PlaceStickerDataObj b = new PlaceStickerDataObj("b", 100, 0);
	private final PlaceStickerDataObj c = new PlaceStickerDataObj("c", 50, 10);
	private final PlaceStickerDataObj far = new PlaceStickerDataObj("far", 50, 200);

	@Test
	public void judgesPacketLossAndRssiCondition() {
		// Two heard, with the unheard c nearer their midpoint (50,0) than they are.
		PacketLossChecker res = new PacketLossChecker().getInfo(
				Arrays.asList(heard(a, -70, 1), heard(b, -80, 1)), Arrays.asList(a, b, c, far));
		assertFalse(res.getPacketLoss());
		assertFalse(res.getRssiCondition());
		// Two heard, with no unheard sticker that near.
		assertTrue(new PacketLossChecker().getInfo(
				Arrays.asList(heard(a, -70, 1), heard(b, -80, 1)), Arrays.asList(a, b, far)).getPacketLoss());

		// One heard, two readings with a mean of -73.25 dBm.
		res = new PacketLossChecker().getInfo(Arrays.asList(heard(a, -146.5, 2)), Arrays.asList(a, b, c));
		assertTrue(res.getRssiCondition());
		assertFalse(res.getPacketLoss());
		assertEquals(0.1, res.getAccuracy(), 1e-3);
		// One heard at a mean of -78 dBm, weaker than the threshold.
		assertFalse(new PacketLossChecker().getInfo(
				Arrays.asList(heard(a, -156, 2)), Arrays.asList(a, b, c)).getRssiCondition());

		res = new PacketLossChecker().getInfo(
				Arrays.asList(heard(a, -60, 1), heard(b, -60, 1), heard(c, -60, 1)), Arrays.asList(a, b, c));
		assertTrue(res.getPacketLoss());
		assertFalse(res.getRssiCondition());
		assertEquals(100, res.getAccuracy(), 0);
	}

	private static PositioningData heard(PlaceStickerDataObj sticker, double sumRssi, int sumWeight) {
		PositioningData data = new PositioningData();
		data.setEssid(sticker.getEssid());
		data.setSumRssi(sumRssi);
		data.setSumWeight(sumWeight);
		data.setLat(sticker.getX());
		data.setLng(sticker.getY());
		return data;
	}
}
