/*
 * Together with SmartCover_R2, keeps the two lock services taking turns: whichever one ends, the
 * other is started, as long as "active" is set in "fromActivity" (false when absent).
 */
package smart.cover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Told by SmartCover_S2 when it ends; starts SmartCover_S while the lock is on, so switching off
 * stays off.
 */
public class SmartCover_R extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(context.getSharedPreferences("fromActivity", Context.MODE_PRIVATE).getBoolean("active", false))
			context.startService(new Intent(context, SmartCover_S.class));
	}
}
