/*
 * Mirrors SmartCover_S as its twin: it shares the same fields and settings logic but is wired to
 * its own listener, receiver and handler classes. On creation it stops SmartCover_S, loads
 * "orien", "rotate" and "intervalLong?" from the "fromActivity" preferences, and records whether
 * the screen is on. It also registers for proximity readings and configuration changes. On
 * destruction it releases both registrations and broadcasts to SmartCover_R, which is the
 * counterpart of what SmartCover_S sends on its own teardown.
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

public class SmartCover_S2 extends Service{

	ComponentName adminComponent;
	DevicePolicyManager devicePolicyManager;
	Intent screenOnOffIntent;

	boolean ready;
	boolean screenOn;
	boolean sameOrientation;
	boolean intervalLong;

	/**
	 * These three helpers get this instance at construction, before onCreate has set any of the
	 * fields they may read.
	 */
	BroadcastReceiver configReceiver = new SmartCover2Receiver(this);
	SensorEventListener proximityListener = new SmartCover2SensorListener(this);
	Handler handler = new SmartCover2LockHandler(this);

	final void loadSettings(){
		SharedPreferences prefs = getSharedPreferences("fromActivity", MODE_PRIVATE);
		// The result is true if the orientation check is disabled or the current orientation
		// matches the saved one. For example, if "orien" is absent (treated as true), "rotate" is
		// absent (treated as 0) and the display reports 0, the result is true.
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
		Log.d("", "xxxxxx SmartCover_S2");

		super.onCreate();

		Intent twin = new Intent(this, SmartCover_S.class);
		// Stopping SmartCover_S here keeps only one of the two services holding the sensor and
		// receiver registrations.
		stopService(twin);

		loadSettings();

		// The screen is read once here, and this class does not refresh it afterwards.
		if(((PowerManager)getSystemService(POWER_SERVICE)).isScreenOn())
			screenOn = true;
		else
			screenOn = false;

		//센서 설정
		SensorManager sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);//근접센서
		// Registering the field object lets onDestroy remove exactly this registration.
		sensorManager.registerListener(proximityListener,
				proximitySensor,
				SensorManager.SENSOR_DELAY_UI); 

		devicePolicyManager = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
		adminComponent = new ComponentName(this, Rcv.class);

		screenOnOffIntent = new Intent(this, ScreenOnOff_S.class);

		//오리엔테이션 변화를 감지
		IntentFilter configIntentFilter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
		// The configuration receiver stays registered until onDestroy unregisters it.
		registerReceiver(configReceiver, configIntentFilter);

	}

	@Override
    public void onDestroy() {
        super.onDestroy();

        SensorManager sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        sensorManager.unregisterListener(proximityListener);
        unregisterReceiver(configReceiver);
        
        // The broadcast targets SmartCover_R, the counterpart of the SmartCover_R2 broadcast that
        // SmartCover_S sends.
        Intent reboot = new Intent(this, SmartCover_R.class);
        sendBroadcast(reboot);
    }
	
	@Override 
	public void onStart(Intent intent, int startId){ 
	    super.onStart(intent, startId); 
	}
	
	
}
