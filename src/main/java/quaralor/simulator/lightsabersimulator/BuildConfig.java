package quaralor.simulator.lightsabersimulator;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
