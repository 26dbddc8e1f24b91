/*
 * Checks when the detector calls back to a listener as accelerometer samples change or hold
 * steady. Only the x value of each event varies. The test expects onNotLeave once, after the third
 * changing accelerometer sample. It expects onLeave once, after a run of samples that stay at 4.
 * Events tagged with the gyroscope are expected neither to count as samples nor to move the value
 * later samples are compared against.
 */
package jp.ac.selvevik.cs.ubi.library.stepdetctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class LeaveDetectorTest {
	/**
	 * Kept as fields because the anonymous listener can change enclosing fields but not local
	 * variables; JUnit builds a new instance for each test, so both start at zero.
	 */
	private int notLeaves;
	private int leaves;

	@Test
	public void firesOnceWhenThreeSamplesInARowAgree() {
		SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadow = shadowOf(sensorManager);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
		// Only the accelerometer is added, so getDefaultSensor below finds it; the gyroscope
		// exists only to tag events.
		shadow.addSensor(accelerometer);

		LeaveDetector detector = new LeaveDetector();
		detector.addStepListener(new LeaveListener() {
			public void onNotLeave() {
				notLeaves++;
			}

			public void onLeave() {
				leaves++;
			}
		});
		sensorManager.registerListener(detector,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

		send(shadow, accelerometer, 1);
		send(shadow, accelerometer, 2);
		// Another sensor's event is no third moving sample.
		send(shadow, gyroscope, 9);
		assertEquals(0, notLeaves);
		send(shadow, accelerometer, 3);
		assertEquals(1, notLeaves);
		send(shadow, accelerometer, 4);
		// A fourth changing sample must not fire onNotLeave again.
		assertEquals(1, notLeaves);

		send(shadow, accelerometer, 4);
		// Nor does it move the baseline: the next sample at 4 is still still.
		send(shadow, gyroscope, 0);
		send(shadow, accelerometer, 4);
		assertEquals(0, leaves);
		send(shadow, accelerometer, 4);
		send(shadow, accelerometer, 4);
		// The earlier onNotLeave count must stay at one through the steady run.
		assertEquals(1, leaves);
		assertEquals(1, notLeaves);
	}

	/**
	 * Builds an event for the given sensor with values {x, 0, 0} and hands it to the shadow
	 * manager's listeners.
	 */
	private static void send(ShadowSensorManager shadow, Sensor sensor, float x) {
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(new float[] {x, 0, 0}).build());
	}
}
