/*
 * Calls ShakeDetector.onSensorChanged directly with hand-made accelerometer readings and counts
 * the hits and swings it reports to its listener. setUp clears MainActivity.bEstaSonando, which
 * the detector checks before reporting a swing, and sends a zero reading first as the baseline.
 * Each test sends a series of readings and then checks the two counts.
 */
package quaralor.simulator.lightsabersimulator;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The rules by which ShakeDetector tells a hit from a swing, reading by reading. */
@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

	private int shakes;
	private int swings;
	private ShakeDetector detector;

	@Before
	public void setUp() {
		MainActivity.bEstaSonando = false;
		detector = new ShakeDetector(new OnShakeListener() {
			@Override
			public void onShake() {
				shakes++;
			}

			@Override
			public void onSwing() {
				swings++;
			}
		});
		read(0, 0, 0); // the first reading only sets the detector's gravity estimate
	}

	@Test
	public void singleHardReadingFiresNothingAndLateOneClosesWindow() throws InterruptedException {
		// A single hard reading is not a hit.
		read(20, 0, 0);
		assertEquals(0, shakes);
		Thread.sleep(350); // ShakeDetector reads the wall clock, which Robolectric leaves running
		// After the 350 ms pause, the next two hard readings still fire nothing, and only the
		// third one gives a hit.
		read(0, 20, 0);
		read(0, 0, 20);
		assertEquals(0, shakes);
		read(20, 0, 0);
		assertEquals(1, shakes);
	}

	@Test
	public void readingsBetweenSwingAndHitAreIgnored() {
		read(6, 0, 0);
		read(0, 6, 0);
		// A reading of size 12 falls between a swing and a hit, so it fires nothing, and one more
		// reading of size 6 then completes the swing.
		read(0, 0, 12);
		assertEquals(0, swings + shakes);
		read(6, 0, 0);
		assertEquals(1, swings);
	}

	@Test
	public void swingHeldBackWhileSoundPlaysStillResetsWindow() {
		// While a sound plays, three swing readings report nothing but still use up the window, so
		// three new readings are needed after the flag clears.
		MainActivity.bEstaSonando = true;
		read(6, 0, 0);
		read(0, 6, 0);
		read(0, 0, 6);
		MainActivity.bEstaSonando = false;
		read(6, 0, 0);
		read(0, 6, 0);
		assertEquals(0, swings);
		read(0, 0, 6);
		assertEquals(1, swings);
	}

	@Test
	public void stoppedDetectorCallsNoListenerUntilRestarted() {
		// While stopped, neither shakes nor swings reach the listener, and after restart one hard
		// shake gives exactly one hit.
		detector.stop();
		read(20, 0, 0);
		read(0, 20, 0);
		read(6, 0, 0);
		read(0, 6, 0);
		read(0, 0, 6);
		detector.restart();
		read(20, 0, 0);
		read(0, 20, 0);
		assertEquals(1, shakes);
		assertEquals(0, swings);
	}

	private void read(float x, float y, float z) {
		detector.onSensorChanged(SensorEventBuilder.newBuilder(
				ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), new float[] {x, y, z}).build());
	}
}
