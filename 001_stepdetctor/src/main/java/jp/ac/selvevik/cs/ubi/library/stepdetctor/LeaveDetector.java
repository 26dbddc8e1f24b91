/*
 * Turns accelerometer samples into two sustained states and tells registered LeaveListeners when
 * the state flips. isLeave compares each axis with the previous sample. onSensorChanged counts
 * consecutive results of each kind. It fires onNotLeave after more than JUDGE_THRESHOLD changing
 * samples, or onLeave after that many steady ones, but only when the stored state differs. Other
 * sensor types are ignored.
 */
package jp.ac.selvevik.cs.ubi.library.stepdetctor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

import java.util.ArrayList;

public class LeaveDetector implements SensorEventListener {

	private static final String TAG = "LeaveDetector";

	/**
	 * Last accelerometer reading; because these start at zero, the first sample is judged against
	 * zero.
	 */
	private float prevX = 0;
	private float prevY = 0;
	private float prevZ = 0;
	/**
	 * 移動しているかどうかの判定閾値 isLeaveの返り値が1になった回数を計測しJUDGE_THRESHOLDより大きくなったときに
	 * onleaveが呼ばれる
	 */
	private static final int JUDGE_THRESHOLD = 2;

	
	//最初はtrue
	protected boolean isLeave = true;

	protected boolean isFirst = true;

	//歩行状態/静的状態判定のためのカウンター
	protected int leaveCount = 0;
	protected int notLeaveCount = 0;

	private ArrayList<LeaveListener> mLeaveListeners ;

	public LeaveDetector() {
		mLeaveListeners = new ArrayList<LeaveListener>();
	}

	public void addStepListener(LeaveListener ll) {
		this.mLeaveListeners.add(ll);
	}

	public void onSensorChanged(SensorEvent e) {
		switch (isLeave(e)) {
		case -1: break;
		case 0 :
			notLeaveCount++;
			
			//もともと移動中ならばreset状態にする
			if (JUDGE_THRESHOLD < this.notLeaveCount && isLeave) {
				Log.i(TAG, "onNotLeave");
				this.isLeave = false;//次回のためfalseに変更
				for (LeaveListener leaveListener : mLeaveListeners){
					leaveListener.onNotLeave();
				}
			}
			//カウンターの都合上最後にleaveCount=0にして置く
			this.leaveCount=0;
			break;
		case 1 :
			leaveCount++;
			// Each opposite-result sample resets this count, so only an unbroken run of three
			// steady samples fires.
			if (JUDGE_THRESHOLD < this.leaveCount && !isLeave) {
				Log.i(TAG, "onLeave");
				this.isLeave = true;
				for (LeaveListener leaveListener : mLeaveListeners)
					leaveListener.onLeave();
			}
			//カウンターの都合上最後にnotLeaveCount=0にして置く
			this.notLeaveCount =0;
			break;
		default: Log.e(TAG,"isLeave() return error"); break;
		}
		
	}

	/*
	 * -1 = 許容範囲外のsensorをgetした時 0 = 移動していると判断 1 = 移動していないと判断
	 */
	private int isLeave(SensorEvent e) {
		float difX;
		float difY;
		float difZ;
		final double SENS = 0.07; // sensitivity

		switch (e.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			difX = Math.abs(e.values[0] - prevX);
			difY = Math.abs(e.values[1] - prevY);
			difZ = Math.abs(e.values[2] - prevZ);
			prevX = e.values[0];
			prevY = e.values[1];
			prevZ = e.values[2];

			// Any one axis moving more than 0.07 counts as change; all three within it counts as
			// steady.
			if (difX > SENS || difY > SENS || difZ > SENS) {

				return 0;// 移動mode
			}
			return 1;// stop mode
		default: 
			return -1;
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
