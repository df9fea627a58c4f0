// Stand-in for the StartApp ad SDK, which is not served to this build: no splash is shown, so its
// settings go nowhere. Only the members MainActivity calls are here.
package com.startapp.android.publish.splash;

public class SplashConfig {

	public enum Theme { DEEP_BLUE }

	public SplashConfig setTheme(Theme theme) {
		return this;
	}

	public SplashConfig setAppName(String appName) {
		return this;
	}

	public SplashConfig setLogo(int logo) {
		return this;
	}
}
