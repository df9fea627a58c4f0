/*
 * Gesture callbacks from ShakeDetector: onShake on strong jolts, onSwing on milder motion.
 */
package quaralor.simulator.lightsabersimulator;

public interface OnShakeListener {
	public void onShake();
	public void onSwing();
}
