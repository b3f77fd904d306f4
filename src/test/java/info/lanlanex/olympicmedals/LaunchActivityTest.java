/*
 * Robolectric tests of the splash screen. The first test runs on the real clock, where the
 * countdown is hidden, and checks that MedalsActivity starts after one second of main-looper time.
 * The second pins Joda's clock to July 2012 and checks that the days-left text follows the clock
 * on each tick, and that it stops changing once the activity is destroyed.
 */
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

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	@Test
	public void splashOpensMedalsAfterOneSecond() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();

		TextView logo = (TextView) activity.findViewById(R.id.logo_text);
		assertEquals(View.VISIBLE, logo.getVisibility());
		assertNotNull(logo.getTypeface());
		assertEquals(View.GONE, activity.findViewById(R.id.days_left_text).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.days_text).getVisibility());

		// Together with the next idle, this pins the delay between 900 and 1000 ms: nothing has
		// started after 900 ms, and MedalsActivity has started after 1000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(MedalsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void countdownBeforeStartShowsDaysLeft() {
		DateTimeZone london = DateTimeZone.forID("Europe/London");
		// DateTimeUtils fixes the clock that Joda-Time reads; the finally block restores the
		// system clock so that later tests don't see 2012.
		DateTimeUtils.setCurrentMillisFixed(new DateTime(2012, 7, 24, 12, 0, london).getMillis());
		try {
			ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
			LaunchActivity activity = controller.get();
			TextView daysLeft = (TextView) activity.findViewById(R.id.days_left_text);
			assertEquals(View.VISIBLE, daysLeft.getVisibility());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.days_text).getVisibility());
			// At noon London time on 24 July 2012 the count is 3, and a day later it is 2.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertEquals("3", daysLeft.getText().toString());

			DateTimeUtils.setCurrentMillisFixed(new DateTime(2012, 7, 25, 12, 0, london).getMillis());
			// One second of looper time lets the next refresh run and read the moved clock; the
			// splash must not open the list while it is counting down.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals("2", daysLeft.getText().toString());
			assertNull(shadowOf(activity).getNextStartedActivity());

			// A destroyed splash no longer counts down.
			controller.destroy();
			// The clock moves one more day, which would show 1 if the refresh were still running.
			DateTimeUtils.setCurrentMillisFixed(new DateTime(2012, 7, 26, 12, 0, london).getMillis());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals("2", daysLeft.getText().toString());
		} finally {
			DateTimeUtils.setCurrentMillisSystem();
		}
	}
}
