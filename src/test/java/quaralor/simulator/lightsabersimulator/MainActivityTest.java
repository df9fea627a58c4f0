/*
 * Drives MainActivity through Robolectric and checks what the user sees and hears: the blade
 * image, the hilt, the camera preview, vibration, sounds and the looping background track.
 * setUpDevice resets the activity's static flags, registers a fake accelerometer and captures each
 * new MediaPlayer in musica before any activity exists. Each test calls start() first, then acts
 * through clicks, surface callbacks and accelerometer readings sent by read, shake and swing.
 * Animation threads are joined and the main looper is advanced by hand, so every timing check
 * follows the looper's clock. played() checks sounds through the shadow of MainActivity.soundPool
 * and shares the loaded set across calls within a test.
 */
package quaralor.simulator.lightsabersimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;

/** What the app does, each part driven through the MainActivity that Robolectric builds from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The eight hit sounds; played(GOLPES) is true when any one of them played, so the check holds
	 * whichever one the activity picks.
	 */
	private static final int[] GOLPES = {R.raw.golpe2, R.raw.golpe3, R.raw.golpe4, R.raw.golpe5,
			R.raw.golpe6, R.raw.golpe7, R.raw.golpe8, R.raw.golpe9};
	/**
	 * The four swing sounds, checked as a group in the same way as GOLPES.
	 */
	private static final int[] SWINGS = {R.raw.s1, R.raw.s2, R.raw.s3, R.raw.s4};

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	/**
	 * Set by the create listener registered in setUpDevice, so it is the background track's player
	 * once the activity has started.
	 */
	private MediaPlayer musica;
	private Sensor accelerometer;
	/**
	 * Sound resource ids already reported as loaded in this test, so notifyResourceLoaded is sent
	 * only once for each id.
	 */
	private final Set<Integer> loaded = new HashSet<>();

	/** The host's part: the device has an accelerometer and can play the background track. */
	@Before
	public void setUpDevice() {
		// These flags are static, so they are reset here to keep a blade left on in one test from
		// carrying over to the next.
		MainActivity.bEspadaOn = false;
		MainActivity.bEstaSonando = false;
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensorManager()).addSensor(accelerometer);
		// Every media source reports a length of 3000 ms and no preparation delay, so the
		// background track can start as soon as the activity starts.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> musica = player);
	}

	/** Closes the app, which also frees the camera that MainActivity holds in a static field. */
	@After
	public void closeApp() {
		// Some tests destroy the activity themselves, and a test could fail before start() runs,
		// so the lifecycle is closed only when there is still an open activity.
		if (controller != null && !activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void startShowsHiddenBladeOverCameraAndPlaysMusic() throws Exception {
		start();
		ImageView blade = activity.findViewById(R.id.luz);
		assertNotNull(activity.findViewById(R.id.cameraSurfaceView));
		assertEquals(R.drawable.verde, shownResource(blade));
		assertEquals(R.drawable.s1, shownResource(activity.findViewById(R.id.btnEspada)));
		assertEquals(View.INVISIBLE, blade.getVisibility());
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Once started, the activity has the ShakeDetector registered as the first listener on the
		// sensor manager.
		assertTrue(shadowOf(sensorManager()).getListeners().get(0) instanceof ShakeDetector);
		assertTrue(musica.isPlaying());
		assertTrue(musica.isLooping());
	}

	@Test
	public void surfaceOpensCameraPreviewAndReleasesIt() throws Exception {
		start();
		SurfaceHolder holder = createSurface();
		Camera camera = MainActivity.getCameraInstance();
		assertTrue(shadowOf(camera).isPreviewing());
		assertSame(holder, shadowOf(camera).getPreviewDisplay());

		// Every registered callback hears surfaceDestroyed, just as they all heard surfaceCreated
		// in createSurface.
		for (SurfaceHolder.Callback callback : shadowOf(surfaceView()).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void hiltSwitchesBladeOnAndOff() throws Exception {
		start();
		ImageView blade = activity.findViewById(R.id.luz);
		View hilt = activity.findViewById(R.id.btnEspada);

		hilt.performClick();
		runAnimation();
		assertEquals(View.VISIBLE, blade.getVisibility());
		assertTrue(blade.getHeight() > 0);
		assertEquals(R.drawable.verde, shownResource(blade));
		assertTrue(played(R.raw.on));
		// Advances the clock 1000 ms with the blade on before it is switched off again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

		hilt.performClick();
		runAnimation();
		assertEquals(View.INVISIBLE, blade.getVisibility());
		assertTrue(played(R.raw.off));
		assertFalse(musica.isPlaying());

		// Switching the blade on again brings the music back exactly 1250 ms after the tap.
		long tap = SystemClock.uptimeMillis();
		hilt.performClick();
		runAnimation();
		// Moves the clock to tap + 1249 ms, whatever time the animation already took, so the music
		// is still silent here and starts on the very next millisecond.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tap + 1249 - SystemClock.uptimeMillis()));
		assertFalse(musica.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(musica.isPlaying());
	}

	@Test
	public void changeButtonWalksHiltAndColourTogether() throws Exception {
		start();
		// The screen starts on hilt s1 with green; each click on btnCambio moves both one step,
		// and after eight clicks they are back at s1 and green.
		int[] hilts = {R.drawable.s2, R.drawable.s3, R.drawable.s4, R.drawable.s5, R.drawable.s6,
				R.drawable.s7, R.drawable.s8, R.drawable.s1};
		int[] colours = {R.drawable.rojo, R.drawable.azul, R.drawable.naranja, R.drawable.turquesa,
				R.drawable.amarillo, R.drawable.lila, R.drawable.blanco, R.drawable.verde};
		for (int i = 0; i < hilts.length; i++) {
			activity.findViewById(R.id.btnCambio).performClick();
			assertEquals(hilts[i], shownResource(activity.findViewById(R.id.btnEspada)));
			assertEquals(colours[i], shownResource(activity.findViewById(R.id.luz)));
			assertTrue(played(R.raw.clic));
		}
	}

	@Test
	public void hardShakeHitsOnlyWhileBladeIsOn() throws Exception {
		// The device reports a camera flash, so the hit's flash handling runs against the real
		// Camera shadow.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		start();
		createSurface();
		Camera camera = MainActivity.getCameraInstance();
		ImageView blade = activity.findViewById(R.id.luz);
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

		// With the blade off, a hard shake neither vibrates the phone nor changes the blade image.
		shake();
		assertFalse(shadowOf(vibrator).isVibrating());
		assertEquals(R.drawable.verde, shownResource(blade));

		// Moves to red and then switches the blade on, so the test can later tell the hit image
		// apart from the colour it returns to.
		activity.findViewById(R.id.btnCambio).performClick();
		activity.findViewById(R.id.btnEspada).performClick();
		runAnimation();
		shake();
		assertEquals(R.drawable.golpe, shownResource(blade));
		assertEquals(110, shadowOf(vibrator).getMilliseconds());
		assertTrue(played(GOLPES));
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		// 400 ms after the hit, the blade shows its colour again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(R.drawable.rojo, shownResource(blade));
	}

	@Test
	public void swingPlaysOnceThenHoldsBackForASecond() throws Exception {
		start();
		// A swing with the blade off plays nothing.
		swing();
		assertFalse(played(SWINGS));

		activity.findViewById(R.id.btnEspada).performClick();
		runAnimation();
		swing();
		assertTrue(played(SWINGS));

		// A second swing right after the first is held back, and after 1000 ms a swing plays
		// again.
		swing();
		assertFalse(played(SWINGS));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		swing();
		assertTrue(played(SWINGS));
	}

	@Test
	public void pauseFreesDeviceAndResumeRestoresIt() throws Exception {
		start();
		createSurface();
		Camera camera = MainActivity.getCameraInstance();

		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
		assertFalse(musica.isPlaying());
		assertTrue(shadowOf(sensorManager()).getListeners().isEmpty());

		controller.resume();
		assertTrue(musica.isPlaying());
		assertTrue(shadowOf(sensorManager()).getListeners().get(0) instanceof ShakeDetector);

		// Pressing back finishes the activity and stops the music; destroying it afterwards leaves
		// the player in its END state.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertFalse(musica.isPlaying());

		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(musica).getState());
	}

	private void start() throws InterruptedException {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		runAnimation();
		// The zero reading comes after the animation, so every reading a test sends later is
		// measured against a resting baseline.
		read(0, 0, 0); // the first reading only sets the detector's gravity estimate
	}

	/**
	 * Waits for MainActivity's thread to post the blade animation, then lets it run to its end; the
	 * looper moves the clock on to the animation's end.
	 */
	private void runAnimation() throws InterruptedException {
		// Joins every live thread whose class is nested inside MainActivity (its name starts with
		// "MainActivity$"), then runs 450 ms of looper time for the animation they posted.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().startsWith(MainActivity.class.getName() + "$")) {
				thread.join();
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
	}

	private SurfaceView surfaceView() {
		return activity.findViewById(R.id.cameraSurfaceView);
	}

	private SurfaceHolder createSurface() {
		SurfaceHolder holder = surfaceView().getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(surfaceView()).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			// Gives the preview a 360 by 640 RGBA surface, which is what the camera is started on.
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 360, 640);
		}
		return holder;
	}

	private void shake() {
		// Two readings of size 20 along different axes make one hard shake.
		read(20, 0, 0);
		read(0, 20, 0);
	}

	private void swing() {
		// Three readings of size 6 along different axes make one swing.
		read(6, 0, 0);
		read(0, 6, 0);
		read(0, 0, 6);
	}

	private void read(float x, float y, float z) {
		shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {x, y, z}).build());
	}

	/**
	 * Reports each of the given sounds as loaded the first time it is asked for after its load, and
	 * tells whether one of them played since the last look.
	 */
	private boolean played(int... sounds) {
		ShadowSoundPool pool = shadowOf(MainActivity.soundPool);
		boolean played = false;
		for (int sound : sounds) {
			try {
				// notifyResourceLoaded throws IllegalArgumentException for a sound the pool has
				// not loaded yet; the id is then forgotten, so the next call tries again.
				if (loaded.add(sound)) {
					pool.notifyResourceLoaded(sound, true);
				}
			} catch (IllegalArgumentException notLoaded) {
				loaded.remove(sound);
				continue;
			}
			played |= pool.wasResourcePlayed(sound);
		}
		// Clears the pool's record of plays, so each call reports only the plays since the call
		// before it.
		pool.clearPlayed();
		return played;
	}

	private static int shownResource(ImageView view) {
		// The resource id that the shown drawable was created from, which is how every image check
		// in these tests compares views.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}
}
