/*
 * Turns Wi-Fi scan results into a screen position by matching SSIDs against sticker coordinates
 * loaded from a bundled CSV. Each call to positioning converts a scan into matched readings,
 * appends it to a static history trimmed to smoothingValue entries, and picks an estimator by
 * comparing mode strings: a weighted average, an iterative least-squares fit, or a mixed method
 * that may keep the last position. The result is stored in pastX/pastY and scaled into a fixed
 * pixel rectangle. The history, sticker list, mode strings and last position are static, so all
 * instances share them and each constructor call resets them.
 */
package jp.ac.selvevik.cs.ubi.placesticker;

import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PlaceStickerPositioning {
	private double paramA=0; //RSSI to distance-> d = 10^((A-RSSI)/B)
	private double paramB=0; //RSSI to distance-> d = 10^((A-RSSI)/B)
	
	/**
	 * Size of the history window. The constructor sets it to 1, so only the newest scan is kept
	 * and the average method's recency weighting has a single tier.
	 */
	private static int smoothingValue;
	private String smoothingConfigure;
	
	/**
	 * positioning compares positioningMode against these two strings in order; the constructor
	 * resets all three to the empty string.
	 */
	private static String positioningMode_average_StringValue;
	private static String positioningMode_gps_StringValue;
	private static String positioningMode;
	
	/**
	 * Newest scan last, trimmed from the front in positioning; read by every estimator and
	 * directly by the static createDerivativeArray.
	 */
	private static List<PositionDataStorageObj> psDataStorageList;
	private static List<PlaceStickerDataObj> placeStickerDataList;
	
	/**
	 * Stop thresholds for the least-squares loop: iteration continues only while both the lat step
	 * and the lng step exceed 0.1.
	 */
	private static final double DELTA_X = 0.1;
	private static final double DELTA_Y = 0.1;
	/**
	 * Last estimate, reused by the mixed method when no loss is detected; the initial 400,272 maps
	 * through convertTOTDW to the far corner (3704, 1726).
	 */
	private static double pastX = 400;
	private static double pastY = 272;
	
	private static final float STANDARD_GRAVITY = SensorManager.STANDARD_GRAVITY;
	private static final float Y_OFFSET = 240f;
	private static final float SCALE = -12.236594f;
	private int mLimit = 41;
    private int lastDirection = 0;
    private int lastMatch = 0;
    private float lastV = 0;
    private float lastDiff = 0;
    private float[] lastExtremes = {0, 0};
    
	/**
	 * Resets all shared static state and loads the sticker list. Any failure while reading the
	 * CSV, including a missing resource or a malformed number, surfaces as IllegalStateException.
	 */
	public PlaceStickerPositioning(double paramA, double paramB) {
		smoothingValue = 1;
		Log.v("SMOOTHING", String.valueOf(smoothingValue));
		
		positioningMode = "";
		Log.d("POSITIONING MODE", positioningMode);
		
		this.paramA = paramA;
		this.paramB = paramB;
		
		positioningMode_average_StringValue = "";
		positioningMode_gps_StringValue = "";
		psDataStorageList = new ArrayList<PositionDataStorageObj>();
		try {
			placeStickerDataList = loadPlaceStickerData();
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
			
	}
	
	/**
	 * Reads placesticker.csv from the same package as this class, one essid,x,y record per line.
	 * Lines that do not split into exactly three fields, such as blank lines, are skipped. Every
	 * loaded sticker starts red, and duplicate essids are kept as separate entries.
	 */
	private ArrayList<PlaceStickerDataObj> loadPlaceStickerData() throws Exception, IOException {
		InputStream is = PlaceStickerPositioning.class.getResourceAsStream("placesticker.csv");
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader in = new BufferedReader(isr);
		ArrayList<PlaceStickerDataObj> returnData = new ArrayList<PlaceStickerDataObj>();
		double x,y;
		String line = "";
		while((line = in.readLine()) != null) {
			String[] blocks = line.split(",");
			//essid,x,y
			if(blocks.length==3) {
				String essid = blocks[0];
				x = Double.valueOf(blocks[1]);
				y = Double.valueOf(blocks[2]);
				PlaceStickerDataObj psdata = new PlaceStickerDataObj(essid, x, y);
				psdata.setColor("red");
				returnData.add(psdata);
			}
		}
		return returnData;
	}
	
	/**
	 * Linearly scales a position in a 400 by 272 space into the pixel box from (1731, 412) to
	 * (3704, 1726). latlng[1] drives x and latlng[0] drives y, and the result holds y at index 0
	 * and x at index 1. Example: {136, 200} gives x = 1973*200/400 + 1731 = 2717.5 and y =
	 * 1314*136/272 + 412 = 1069.
	 */
	private static double[] convertTOTDW(double[] latlng) {
		double MOST_HIGH_X = 3704;
		double MOST_HIGH_Y = 1726;
		double MOST_LOW_X = 1731;
		double MOST_LOW_Y = 412;
		double x,y;
		x = (MOST_HIGH_X - MOST_LOW_X)  * latlng[1] / 400.0;
		y = (MOST_HIGH_Y - MOST_LOW_Y)  * latlng[0] / 272.0;
		double[] tdwlatlng = new double[2];
		tdwlatlng[0] = y + MOST_LOW_Y;
		tdwlatlng[1] = x + MOST_LOW_X;
		return tdwlatlng;
	}
	
	public Point positioning(List<ScanResult> scanResults) {
		PositionDataStorageObj psStorageObj = new PositionDataStorageObj();
		psStorageObj.setList(convertPSList(scanResults, getListPlaceSticker()));
		psDataStorageList.add(psStorageObj);
		// The new scan is appended before trimming, so the window always includes it.
		while(psDataStorageList.size() > smoothingValue) {
			psDataStorageList.remove(0);
		}
		PositioningData locData;
		// The checks run in order, so if positioningMode equals both strings the average method
		// wins.
		if(positioningMode.equals(positioningMode_average_StringValue)) {
			locData = averageMethodGetPositionResult();
		}else if(positioningMode.equals(positioningMode_gps_StringValue)) {
			locData = triangulationMethodGetPostionResult();
		}else {
			locData = mixedMethodGetPositionResult();
		}
		// pastX takes the estimate's lat and pastY its lng; they are passed swapped, so pastX
		// feeds the x axis.
		pastX = locData.getLat();
		pastY = locData.getLng();
		double[] tdwlatlng = convertTOTDW(new double[] {pastY, pastX});
		
		return new Point(tdwlatlng[1], tdwlatlng[0]);

	}
	/**
	 * Keeps only scan results whose SSID matches a sticker essid and copies that sticker's x and y
	 * into lat and lng. The nested loop emits one entry per matching pair, so an SSID seen twice
	 * or an essid listed twice yields repeated entries. Unmatched networks are dropped, and an
	 * empty scan gives an empty list.
	 */
	private List<PositioningData> convertPSList(List<ScanResult> scanResults, List<PlaceStickerDataObj> psList) {
		
		List<PositioningData> positioningDataList = new ArrayList<PositioningData>();
		for(ScanResult result : scanResults) {
			for(PlaceStickerDataObj psdata : psList) {
				if(result.SSID.equals(psdata.getEssid())) {
					PositioningData pod = new PositioningData();
					pod.setEssid(result.SSID);
					pod.setRssi(result.level);
					pod.setLat(psdata.getX());
					pod.setLng(psdata.getY());
					positioningDataList.add(pod);  
				}
			}
			
		}
		return positioningDataList;
	}
	
	/**
	 * Merges all readings in the window by essid. The first reading of an essid creates an entry
	 * whose sumRssi is that reading; each later one adds its rssi to sumRssi and increments
	 * sumWeight. PacketLossChecker later divides the two to get per-essid averages.
	 */
	private PositioningData mixedMethodGetPositionResult() {
		List<PositioningData> varianceCalList = new ArrayList<PositioningData>();
		for(PositionDataStorageObj psStorageObj : psDataStorageList) {
			for(PositioningData positiondata : psStorageObj.getList()) {
				if(varianceCalList.isEmpty()) {
					PositioningData temp = new PositioningData();
					temp.setEssid(positiondata.getEssid());
					temp.setRssi(positiondata.getRssi());
					temp.setSumRssi(positiondata.getRssi());
					temp.setLat(positiondata.getLat());
					temp.setLng(positiondata.getLng());
					varianceCalList.add(temp);
				}else {
					int check=0;
					for(PositioningData vcl : varianceCalList) {
						if(vcl.getEssid().equals(positiondata.getEssid())) {
							double tempRssi = vcl.getSumRssi() + positiondata.getRssi();
							vcl.setSumRssi(tempRssi);
							int tempWeight = vcl.getSumWeight() + 1;
							vcl.setSumWeight(tempWeight);
							check = 1;
						}
					}
					if(check == 0) {
						PositioningData temp = new PositioningData();
						temp.setEssid(positiondata.getEssid());
						temp.setRssi(positiondata.getRssi());
						temp.setSumRssi(positiondata.getRssi());
						temp.setLat(positiondata.getLat());
						temp.setLng(positiondata.getLng());
						varianceCalList.add(temp);
					}
				}
			}
		}
		
		List<PlaceStickerDataObj> placestickerList = getListPlaceSticker();
		PacketLossChecker psc = new PacketLossChecker().getInfo(varianceCalList, placestickerList);
		
		PositioningData locData = null;
		// With no loss reported, the previous position is returned with the checker's accuracy.
		// Otherwise the average method recomputes from the raw window rather than from the merged
		// list.
		if(!psc.getPacketLoss()) {
			//mixed-method-> !packet loss
			locData = new PositioningData();
			locData.setLat(pastX);
			locData.setLng(pastY);
			locData.setAccuracy(psc.getAccuracy());
			return locData;
		}else {
			//average method
			locData = averageMethodGetPositionResult();
		}
		
		return locData;
	}
	
	/**
	 * Estimates the position by Gauss-Newton least squares on RSSI-derived distances, starting
	 * from the centroid of all readings in the window. Each pass builds the Jacobian J of the
	 * station distances at the current estimate and computes the step (JᵀJ)⁻¹Jᵀr, where r is
	 * measured minus geometric distance. It then adds that step to the estimate.
	 */
	private PositioningData triangulationMethodGetPostionResult() {
		
		List<Double> distList = new ArrayList<Double>();
		List<PositioningData> pList = new ArrayList<PositioningData>();
		
		double lat0=0, lng0=0; //first coordinate
		for(PositionDataStorageObj psStorageObj : psDataStorageList) {

			for(PositioningData positiondata : psStorageObj.getList()) {
				distList.add(toDist(positiondata.getRssi()));
				lat0+=positiondata.getLat();
				lng0+=positiondata.getLng();
				pList.add(positiondata);
			}
			
		}
		// Integer division of readings per stored scan; a result below 3 falls back to the average
		// method. Example: 5 readings over 2 scans gives 2, so no fit is attempted.
		if(pList.size()/psDataStorageList.size()<3) {
			return averageMethodGetPositionResult();
		}
		
		lat0=lat0/pList.size();
		lng0=lng0/pList.size();
		
		// Scratch rows filled by createDerivativeArray. Only the first pList.size() rows are
		// copied out; they line up with pList because both walk psDataStorageList in the same
		// order.
		double[][] derivativeArray_temporary=new double[1000][2];
		
		double[][] derivativeArray=new double[pList.size()][2];
		
		double[][] transposedMatrix=new double[2][pList.size()];
		double[][] inversionMatrix=new double[2][2]; //2x2
		double[][] distMatrix=new double[pList.size()][1]; //dist-r matrix
		
		int checkCount=0;
		double[][] multiplyResult;
		do {
			checkCount++;
			
			createDerivativeArray(derivativeArray_temporary, lat0, lng0);
			for(int i=0; i<pList.size(); i++) {
				System.arraycopy(derivativeArray_temporary[i], 0, derivativeArray[i], 0, 2);
			}
			//Calculation Start
			matrix_transpose(derivativeArray,transposedMatrix);
			multiplyResult=multiply(transposedMatrix,derivativeArray);
			//inverse Matrix
			double det=multiplyResult[0][0]*multiplyResult[1][1]-multiplyResult[0][1]*multiplyResult[1][0]; //ad-bc
			det=1/det; //1/(ad-bc)
			inversionMatrix[0][0]=det*multiplyResult[1][1]; //d
			inversionMatrix[0][1]=0-det*multiplyResult[0][1]; //-b
			inversionMatrix[1][0]=0-det*multiplyResult[1][0]; //-c
			inversionMatrix[1][1]=det*multiplyResult[0][0]; //a
			
			double[][] multiplyResult2=multiply(inversionMatrix,transposedMatrix);
			for(int i=0; i<pList.size(); i++) {
				int rssi = pList.get(i).getRssi();
				distMatrix[i][0]=calcDeltaDistMatrixElement(rssi, pList.get(i).getLat(), pList.get(i).getLng(), lat0, lng0);
			}
			
			multiplyResult=multiply(multiplyResult2, distMatrix);
			//Calculation Finish

			lat0+=multiplyResult[0][0];
			lng0+=multiplyResult[1][0];
		} while(multiplyResult[0][0]>DELTA_X && multiplyResult[1][0]>DELTA_Y);
		Log.v("CHECK OUT THIS FU** ERR", String.valueOf(checkCount));
		
		PositioningData locData = new PositioningData();
		Log.v("POSITION RESUTL CHECK GPS", String.valueOf(lat0) + ", " + String.valueOf(lng0));
		locData.setLat(lat0);
		locData.setLng(lng0);
		
		return locData;
	}
	
	/**
	 * Residual for one station: the distance implied by its RSSI minus the current geometric
	 * distance from the estimate. A positive value means the estimate sits too close to the
	 * station.
	 */
	private double calcDeltaDistMatrixElement(int rssi, double lat, double lng, double lat0, double lng0) {
		
		double element=toDist(rssi);
		
		double euclidDist=(lat-lat0)*(lat-lat0)+(lng-lng0)*(lng-lng0);
		euclidDist=Math.sqrt(euclidDist);
		
		element=element-euclidDist;
		
		return element;
	}
	
	/**
	 * Triple-loop product of an m1rows x m1cols matrix and an m1cols x m2cols matrix. Row 0 of
	 * each argument sets the column count, so both must be non-empty rectangles.
	 */
	private static double[][] multiply(double[][] m1, double[][] m2) {
        final int m1rows = m1.length;
        final int m1cols = m1[0].length;
        final int m2rows = m2.length;
        final int m2cols = m2[0].length;
        if (m1cols != m2rows) {
            throw new IllegalArgumentException("matrices don't match: "
                    + m1cols + " != " + m2rows);
        }
        final double[][] result = new double[m1rows][m2cols];
        // multiply
        for (int i = 0; i < m1rows; i++) {
            for (int j = 0; j < m2cols; j++) {
                for (int k = 0; k < m1cols; k++) {
                    result[i][j] += m1[i][k] * m2[k][j];
                }
            }
        }
        
        return result;
	}
	
	/**
	 * Writes into the caller's preallocated array, which must have at least as many rows as the
	 * input has columns.
	 */
	private static void matrix_transpose(double[][] derivativeArray, double[][] transposedMatrix) {
		final int i_size = derivativeArray.length;
		
		for(int i=0; i<i_size; i++) {
			final int j_size = derivativeArray[i].length;
			for(int j=0; j<j_size; j++) {
				transposedMatrix[j][i]=derivativeArray[i][j];
			}
		}
	}

	/**
	 * Fills one row per reading, in window order, with the partial derivatives of the distance
	 * from (lat0, lng0) to that reading's station. It returns the index of the last row written.
	 */
	private static int createDerivativeArray(double[][] derivativeArray, double lat0, double lng0) {
		int count=0;
		
		for(PositionDataStorageObj psStorageObj : psDataStorageList) {
			for(PositioningData positioningData : psStorageObj.getList()) {
				derivativeArray[count][0] = derivateByLat(positioningData.getLat(), positioningData.getLng(), lat0, lng0);
				derivativeArray[count][1] = derivateByLng(positioningData.getLat(), positioningData.getLng(), lat0, lng0);
				count++;
			}
		}
		return (count-1);
	}
	
	/**
	 * Partial derivative of the distance between (lat0, lng0) and the station with respect to
	 * lng0, namely (lng0 - lng) / distance.
	 */
	private static double derivateByLng(double lat, double lng, double lat0, double lng0) {
		double byLng = lng0-lng;
		double euclidDist = (lat-lat0)*(lat-lat0) + (lng-lng0)*(lng-lng0);
		euclidDist = Math.sqrt(euclidDist);
		byLng = byLng/euclidDist;
		
		return byLng;
	}
	
	/**
	 * Same derivative taken with respect to lat0: (lat0 - lat) / distance.
	 */
	private static double derivateByLat(double lat, double lng, double lat0, double lng0) {
		
		double byLat = lat0-lat;
		double euclidDist = (lat-lat0)*(lat-lat0) + (lng-lng0)*(lng-lng0);
		euclidDist = Math.sqrt(euclidDist);
		byLat = byLat/euclidDist;
		
		return byLat;
	}
	
	/**
	 * Weighted centroid of station coordinates. Each reading weighs 1/toDist(rssi) times its
	 * scan's position in the window (1 for the oldest), so nearer stations and newer scans count
	 * more. Example: a station 2 units away in the second scan weighs 0.5*2 = 1. With no readings,
	 * sumWeight stays 0 and both results are NaN.
	 */
	private PositioningData averageMethodGetPositionResult() {
		double sumLat = 0;
		double sumLng = 0;
		double sumWeight = 0;
		
		int count = 1;
		for(PositionDataStorageObj psStorageObj : psDataStorageList) {
			for(PositioningData positiondata : psStorageObj.getList()) {
				double weight = 1/toDist(positiondata.getRssi());
				sumLat+=positiondata.getLat()*weight * count;
				sumLng+=positiondata.getLng()*weight * count;
				sumWeight+=weight * count;
			}
			count++;
		}
		
		double locLat = sumLat/sumWeight;
		double locLng = sumLng/sumWeight;
		
		PositioningData locData = new PositioningData();
		locData.setLat(locLat);
		locData.setLng(locLng);
		
		return locData;
	}
	
	/**
	 * Log-distance model d = 10^((A - rssi)/B): a reading exactly at A maps to 1, and each further
	 * B of weaker signal multiplies the distance by 10.
	 */
	private double toDist(int rssi) {
		return Math.pow(10,((paramA-rssi)/paramB));
	}

	public double getParamA() {
		return paramA;
	}

	public double getParamB() {
		return paramB;
	}

	public String toString() {
		return "{ParamA="+paramA+", ParamB="+paramB+"}";
	}
	
	/**
	 * Returns the shared list itself, so callers see the same objects.
	 */
	private static List<PlaceStickerDataObj> getListPlaceSticker() {
		return placeStickerDataList;
	}
}
