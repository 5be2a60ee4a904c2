/*
 * License check callback for Inzeong_goo: a() opens Main and finishes the check screen, b() shows
 * the denied message and c() shows the error. a() and b() act only while the activity is not
 * finishing, so a late result neither starts Main nor shows a message on a closing screen.
 */
package smart.cover;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import android.content.Intent;
import android.util.Log;

final class InzeongAuthListener implements LicenseCheckerCallback {

	final Inzeong_goo activity;

	private InzeongAuthListener(Inzeong_goo activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored; it only forwards to the private constructor.
	 */
	InzeongAuthListener(Inzeong_goo activity, byte unused) {
		this(activity);
	}

	@Override
	public final void a() {

		if (!activity.isFinishing()){
			Log.d("", "=========================== 인증");


			// 인증 성공
			// 메인으로 넘어간다.
			Intent intent = new Intent(activity, Main.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	@Override
	public final void b() {

		if (!activity.isFinishing()){
			Log.d("", "=========================== No");
			// 인증 거부

			activity.showDenied();
		}
	}

	/**
	 * Unlike a() and b(), showError is called with no isFinishing check.
	 */
	@Override
	public final void c() {
		// 에러
		Log.d("", "=========================== 오류");

		activity.showError();
	}
}
