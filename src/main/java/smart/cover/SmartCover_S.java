/*
 * Runs as a background service that watches the proximity sensor and configuration changes, and
 * holds the flags and system handles that its listener, receiver and handler objects are built
 * around. On creation it stops its twin, SmartCover_S2, so the pair does not run side by side. It
 * then reads the orientation and interval settings from the shared "fromActivity" preferences,
 * samples whether the screen is on, and registers the sensor listener and the configuration
 * receiver. On destruction it unregisters both and sends a broadcast to SmartCover_R2.
 */
package smart.cover;

import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.view.WindowManager;

public class SmartCover_S extends Service{

	ComponentName adminComponent;
	DevicePolicyManager devicePolicyManager;
	Intent screenOnOffIntent;

	boolean ready;
	boolean screenOn;
	boolean sameOrientation;
	boolean intervalLong;

	/**
	 * Each helper is handed this service while the fields are initialised, which is before
	 * onCreate runs; the listener and receiver are only registered later, in onCreate.
	 */
	BroadcastReceiver configReceiver = new SmartCoverReceiver(this);
	SensorEventListener proximityListener = new SmartCoverSensorListener(this);
	Handler handler = new SmartCoverLockHandler(this);

	final void loadSettings(){
		SharedPreferences prefs = getSharedPreferences("fromActivity", MODE_PRIVATE);
		// sameOrientation is true when the orientation check is off ("orien" false) or the
		// display's current orientation equals the stored "rotate" value. For example, with
		// "orien" true, rotate 0 and the display at 1, it becomes false. A missing "orien" counts
		// as true and a missing "rotate" as 0.
		if (!(prefs.getBoolean("orien", true)) || ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getOrientation() == prefs.getInt("rotate", 0)){
			sameOrientation = true;
		}else{
			sameOrientation = false;
		}
		intervalLong = prefs.getBoolean("intervalLong?", false);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.d("", "xxxxxx SmartCover_S");

		super.onCreate();

		Intent twin = new Intent(this, SmartCover_S2.class);
		// Stopping the twin first means only this service keeps a proximity listener and
		// configuration receiver registered.
		stopService(twin);

		loadSettings();

		// The screen state is sampled only once, at creation.
		if(((PowerManager)getSystemService(POWER_SERVICE)).isScreenOn())
			screenOn = true;
		else
			screenOn = false;

		//센서 설정
		SensorManager sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);//근접센서
		// The field instance is registered so that onDestroy can unregister the same object.
		sensorManager.registerListener(proximityListener,
				proximitySensor,
				SensorManager.SENSOR_DELAY_UI); 

		devicePolicyManager = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
		adminComponent = new ComponentName(this, Rcv.class);

		screenOnOffIntent = new Intent(this, ScreenOnOff_S.class);

		//오리엔테이션 변화를 감지
		IntentFilter configIntentFilter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
		// The receiver is registered at run time, so it only hears configuration changes while
		// this service is alive.
		registerReceiver(configReceiver, configIntentFilter);

	}

	@Override
    public void onDestroy() {
        super.onDestroy();
        SensorManager sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        sensorManager.unregisterListener(proximityListener);
        unregisterReceiver(configReceiver);
        
        // On teardown an explicit broadcast goes to SmartCover_R2, while the twin service sends to
        // SmartCover_R instead.
        Intent reboot = new Intent(this, SmartCover_R2.class);
        sendBroadcast(reboot);
    }
	
	@Override 
	public void onStart(Intent intent, int startId){ 
	    super.onStart(intent, startId); 
	}
	
	
}
