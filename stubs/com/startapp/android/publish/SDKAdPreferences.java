// Stand-in for the StartApp ad SDK, which is not served to this build: the targeting the app gives
// goes nowhere. Only the members MainActivity calls are here.
package com.startapp.android.publish;

public class SDKAdPreferences {

	public enum Gender { MALE }

	public SDKAdPreferences setAge(int age) {
		return this;
	}

	public SDKAdPreferences setGender(Gender gender) {
		return this;
	}
}
