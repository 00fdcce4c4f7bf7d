/*
 * Receives a broadcast whose extras carry a referrer string and a timestamp in seconds, passes
 * both to ApiClient.saveReferrer and logs the referrer. Any exception is only logged.
 */
package io.draveza.service.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import io.draveza.service.main.util.ApiClient;

public class DravezaInstallReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		try {

			Bundle data = intent.getExtras();
			if( data != null )
			{
				String referrer = data.getString("referrer");
				// getLong returns 0 when this key is absent.
				long timestamp = data.getLong("referrer_timestamp_seconds");

				ApiClient.getInstance(context).saveReferrer(referrer, timestamp);
				Log.d("DravezaLog", "referrer : " + referrer);
			}
		} catch (Exception e) {
			Log.e("DravezaLog", "Error DravezaInstallReceiver : " + e.getMessage());
		}
	}

}
