// Stand-in for the StartApp ad SDK, which is not served to this build: it shows no ads and calls
// no network. Only the members MainActivity calls are here.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String developerId, String appId, SDKAdPreferences preferences) {
	}
}
