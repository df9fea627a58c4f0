package quaralor.simulator.lightsabersimulator;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Classifies accelerometer readings as shakes or swings by the largest gravity-free component.
 */
public class ShakeDetector implements SensorEventListener {

	private static final int MIN_SHAKE_ACCELERATION = 14;
	private static final int MIN_SWING_ACCELERATION = 3;
	private static final int MAX_SWING_ACCELERATION = 9;
	private static final int MIN_MOVEMENTS_SWING = 2;
	private static final int MIN_MOVEMENTS = 1;
	private static final int MAX_SHAKE_DURATION = 300;
	private static final int MAX_SWING_DURATION = 800;
	private static final int X = 0;
	private static final int Y = 1;
	private static final int Z = 2;
	/**
	 * Gravity is taken whole from the first reading, so a phone at rest does not read as moving
	 * while the filter settles.
	 */
	private float[] mGravity = { 0.0f, 0.0f, 0.0f };
	private boolean bGravedadLeida = false;
	private float[] mLinearAcceleration = { 0.0f, 0.0f, 0.0f };
	/**
	 * startTime and moveCount are shared by both gestures, so swing readings count inside a shake
	 * window and the reverse.
	 */
	long startTime = 0;
	int moveCount = 0;
	private OnShakeListener mShakeListener;
	private OnShakeListener shakeListenerTemp;

	public ShakeDetector(OnShakeListener shakeListener) {
		mShakeListener = shakeListener;
	}

	@Override
    public void onSensorChanged(SensorEvent event) {
         setCurrentAcceleration(event);
         // Signed maximum: only movement in the positive direction of an axis counts, and negative
         // components are ignored.
         float maxLinearAcceleration = getMaxCurrentLinearAcceleration();
        //Check for shaking
         if (maxLinearAcceleration > MIN_SHAKE_ACCELERATION) {
              final long now = System.currentTimeMillis();
              //Set off next major movement is start of timer
              if (startTime == 0) {
                   // The reading that opens the window counts as a movement, so two readings above
                   // 14 within 300 ms fire onShake.
                   startTime = now;
              }
              long elapsedTime = now - startTime;
              // A late reading only closes the window. It does not start a new one.
              if (elapsedTime > MAX_SHAKE_DURATION) {
                   //Too much time has elapsed - new movement
                   resetShakeDetection();
              } else {
                   moveCount++;
                   //If we have enough movements then fire event
                   if (moveCount > MIN_MOVEMENTS) {
                        if (mShakeListener != null){mShakeListener.onShake();}
                        resetShakeDetection();
                   }
              }
          }else  if (maxLinearAcceleration > MIN_SWING_ACCELERATION & maxLinearAcceleration < MAX_SWING_ACCELERATION) {
        	  // Swing band is strictly between 3 and 9. Readings from 9 to 14 are ignored without
        	  // resetting the window.
        	  final long now = System.currentTimeMillis();
              //Set off next major movement is start of timer
              if (startTime == 0) {
                   startTime = now;
              }
              long elapsedTime = now - startTime;
              if (elapsedTime < MAX_SWING_DURATION) {
                   // Three readings within 800 ms of the first fire onSwing.
                   moveCount++;
                   //If we have enough movements then fire event
                   if (moveCount > MIN_MOVEMENTS_SWING) {
                        resetShakeDetection();
                        // The window is reset even when the swing is suppressed because a sound is
                        // still playing.
                        if (!MainActivity.bEstaSonando && mShakeListener != null){mShakeListener.onSwing();}
                       
                   }
              }else{
            	  resetShakeDetection();
              }
        	 
          }

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Ignored
	}
	
	public void stop(){
		shakeListenerTemp = mShakeListener;
		mShakeListener = null;
	}
	
	public void restart(){
		mShakeListener = shakeListenerTemp;
	}
/**
* Store the current acceleration from the sensor filtering out gravity.
* Individual components are also stored.
*
* @param event
*/
     private void setCurrentAcceleration(SensorEvent event) {
      // The first reading sets the gravity estimate; each later one moves it 10% of the way toward
      // the raw value.
      final float alpha = bGravedadLeida ? 0.9f : 0.0f;
      bGravedadLeida = true;
      // Gravity components are removed from acceleration
      mGravity[X] = alpha * mGravity[X] + (1 - alpha) * event.values[X];
      mGravity[Y] = alpha * mGravity[Y] + (1 - alpha) * event.values[Y];
      mGravity[Z] = alpha * mGravity[Z] + (1 - alpha) * event.values[Z];
      mLinearAcceleration[X] = event.values[X] - mGravity[X];
      mLinearAcceleration[Y] = event.values[Y] - mGravity[Y];
      mLinearAcceleration[Z] = event.values[Z] - mGravity[Z];
}
 /**
* Get the highest single component of the current linear acceleration.
*/
     private float getMaxCurrentLinearAcceleration() {
          //Start by setting the value to the x value
          float maxLinearAcceleration = mLinearAcceleration[X];
//Check if the y value is greater
          if ( mLinearAcceleration[Y] > maxLinearAcceleration) {
               maxLinearAcceleration = mLinearAcceleration[Y];
          }
//Check if the z value is greater
          if ( mLinearAcceleration[Z] > maxLinearAcceleration) {
               maxLinearAcceleration = mLinearAcceleration[Z];
          }      
          return maxLinearAcceleration;
     }
 
     private void resetShakeDetection() {
          startTime = 0;
          moveCount = 0;
     }
}
