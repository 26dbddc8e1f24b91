/*
 * Examines merged per-station RSSI readings to decide whether the current scan shows packet loss,
 * and reports the RSSI variance across stations, whether a lone station is strong, and an accuracy
 * radius. getInfo takes each entry's average RSSI as sumRssi/sumWeight, derives the variance and
 * the strong-signal flag, and calls checklost for the loss decision. It packs these into a new
 * checker and returns it. The receiver's own rssiCondition and packetloss fields are overwritten
 * during the call as well.
 */
package jp.ac.selvevik.cs.ubi.placesticker;

import java.util.List;

public class PacketLossChecker {
	private double variance;
	private boolean packetloss;
	
	private boolean rssiCondition;
	/**
	 * An average RSSI above -77 marks a lone station as close.
	 */
	private final int RSSI_THRESHOLD = -77;
	/**
	 * Default accuracy, kept unless getInfo finds a lone strong station.
	 */
	private double accuracy = 100;
	
	public PacketLossChecker() {
		variance = 0;
		packetloss = true;
		rssiCondition = false;
		
	}
	
	public void setVariance(double variance) {
		this.variance = variance;
	}
	
	public void setPacketloss(boolean packetloss) {
		this.packetloss = packetloss;
	}
	
	public void setRssiCondition(boolean rssiCondition) {
		this.rssiCondition = rssiCondition;
	}
	
	public boolean getRssiCondition() {
		return rssiCondition;
	}
	
	public boolean getPacketLoss() {
		return packetloss;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}
	
	public double getAccuracy() {
		return accuracy;
	}
	
	/**
	 * Variance is the mean of the squares minus the square of the mean, taken over the entry
	 * averages: averages -70 and -80 give 5650 - 5625 = 25. The strong flag is set only when the
	 * list holds exactly one entry, and once set on this instance it stays set.
	 */
	public PacketLossChecker getInfo(List<PositioningData> varianceCalList, List<PlaceStickerDataObj> placestickerList) {
		double rssitemp = -99;
		double average = 0;
		double square = 0;
		for(PositioningData psd : varianceCalList) {
			average += psd.getSumRssi() / psd.getSumWeight();
			square += (psd.getSumRssi() / psd.getSumWeight()) * (psd.getSumRssi() / psd.getSumWeight());
			if(psd.getSumRssi() / psd.getSumWeight() > RSSI_THRESHOLD && varianceCalList.size() == 1) {
				rssiCondition = true;
				rssitemp = psd.getSumRssi() / psd.getSumWeight();
			}
		}
		average = average / varianceCalList.size();
		square = square / varianceCalList.size();
		
		variance = square - average * average;
		PacketLossChecker res = new PacketLossChecker();
		res.setVariance(variance);
		res.setRssiCondition(rssiCondition);
		packetloss = checklost(varianceCalList, placestickerList);
		if(rssiCondition) {
			double paramConfigureA = -82.26617315;
			double paramConfigureB = 9.018295833;
			// Converts the lone station's average RSSI to a distance with fixed constants: about
			// -73.25 gives 10^(-9.02/9.02), roughly 0.1.
			double dist = Math.pow(10, (paramConfigureA-rssitemp)/paramConfigureB);
			
			res.setAccuracy(dist);
		}
		res.setPacketloss(packetloss);
		return res;
	}
	
	/**
	 * More than two stations always counts as loss, and zero or one as no loss. With exactly two,
	 * it finds their midpoint and half their separation. Any sticker other than those two that
	 * lies closer to the midpoint than that radius means no loss; otherwise it is loss. Example:
	 * stations at (0,0) and (4,0) give centre (2,0) and radius 2, and an unseen sticker at (2,1)
	 * is 1 away, so the result is false.
	 */
	private boolean checklost(List<PositioningData> varianceCalList, List<PlaceStickerDataObj> placestickerList) {
		double centerPointX = 0.0;
		double centerPointY = 0.0;
		double maxdist = 0.0;
		double tempdist;
		if(varianceCalList.size() > 2) {
			return true;
		}else if(varianceCalList.size() == 2) {
			for(PositioningData vcl : varianceCalList) {
				centerPointX += vcl.getLat();
				centerPointY += vcl.getLng();
			}
			centerPointX = centerPointX / varianceCalList.size();
			centerPointY = centerPointY / varianceCalList.size();
			for(PositioningData vcl : varianceCalList) {
				tempdist = OrthogonalDist.calc(centerPointX, centerPointY, vcl.getLat(), vcl.getLng());
				if(maxdist < tempdist) {
					maxdist = tempdist;
				}
			}
			for(PlaceStickerDataObj psd : placestickerList) {
				int check = 0;
				for (PositioningData vcl : varianceCalList) {
					if(vcl.getEssid().equals(psd.getEssid())) {
						check = 1;
					}
				}
				if(check == 0) {
					double temp = OrthogonalDist.calc(centerPointX, centerPointY, psd.getX(), psd.getY());
					if(temp < maxdist) {
						return false;
					}
				}
			}
			return true;
		}else {
			return false;
		}
		
	}
}
