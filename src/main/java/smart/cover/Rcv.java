package smart.cover;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device-admin receiver that every adminComponent names; its policy (res/xml/device_admin.xml)
 * is force-lock, which lockNow() needs.
 */
public class Rcv extends DeviceAdminReceiver {
}
