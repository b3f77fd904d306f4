/*
 * Checks the path from the repeating alarm to a download. The alarm the app has scheduled, with a
 * 60-second interval, broadcasts to MedalsAlarmReceiver, which starts MedalsDownloaderService with
 * the app's server address as its data.
 */
package info.lanlanex.olympicmedals;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import info.lanlanex.olympicmedals.receiver.MedalsAlarmReceiver;
import info.lanlanex.olympicmedals.service.MedalsDownloaderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class OlympicAppTest {

	@Test
	public void repeatingAlarmStartsDownloadFromServer() {
		OlympicApp app = (OlympicApp) RuntimeEnvironment.getApplication();
		// The alarm already exists when only the application has been created, with no activity
		// started.
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(60000, alarm.getIntervalMs());

		// Android hands the alarm's broadcast to the receiver that its intent names.
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(MedalsAlarmReceiver.class.getName(), broadcast.getComponent().getClassName());
		// The receiver is called directly, because Robolectric does not fire scheduled alarms on
		// its own.
		new MedalsAlarmReceiver().onReceive(app, broadcast);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MedalsDownloaderService.class.getName(), started.getComponent().getClassName());
		assertEquals(app.getServerAddr(), started.getDataString());
	}
}
