package info.lanlanex.olympicmedals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	@Test
	public void splashOpensMedalsAfterOneSecond() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		LaunchActivity activity = (LaunchActivity) Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();

		TextView logo = (TextView) activity.findViewById(R.id.logo_text);
		assertEquals(View.VISIBLE, logo.getVisibility());
		assertNotNull(logo.getTypeface());
		assertEquals(View.GONE, activity.findViewById(R.id.days_left_text).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.days_text).getVisibility());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(MedalsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
