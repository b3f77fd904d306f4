/*
 * Application object that, at process start, picks a server address at random and fixes the start
 * date, both read by the activities through getters. Once the start date has passed, it also
 * schedules a repeating broadcast to MedalsAlarmReceiver.
 */
package info.lanlanex.olympicmedals;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import info.lanlanex.olympicmedals.receiver.MedalsAlarmReceiver;

import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class OlympicApp extends Application {

    /**
     * Null until onCreate has run setRecurringAlarm, which assigns it.
     */
    private DateTime startDate;
	private String serverAddr;
	
    @Override
    public void onCreate(){
        super.onCreate();
        Context context = getApplicationContext();

        setRecurringAlarm(context);
    }
    
    public DateTime getStartDate() {
    	return startDate;
    }
    
    public String getServerAddr() {
    	return serverAddr;
    }

    private void setRecurringAlarm(Context context) {
    	CharSequence[] servers = getResources().getTextArray(R.array.servers);
        Random random = new Random();
        // An empty servers array would make nextInt(0) throw IllegalArgumentException.
        serverAddr = servers[random.nextInt(servers.length)].toString();
        
        DateTimeZone zone = DateTimeZone.forID("Europe/London");
		DateTime updateTime = new DateTime(zone);
    	startDate = new DateTime(2012, 7, 26, 0, 0, zone);
    	
    	// Before the start date the method returns here without setting an alarm; the address and
    	// date are already assigned.
    	if (updateTime.compareTo(startDate) == -1)
    		return;
    	
        Intent downloader = new Intent(context, MedalsAlarmReceiver.class);
        PendingIntent recurringDownload =
                PendingIntent.getBroadcast(context, 0, downloader,
                        PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The first broadcast fires 500 ms from now and then every 60000 ms, waking the device if
        // it is asleep.
        alarms.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
        		SystemClock.elapsedRealtime() + 500,
                60000, recurringDownload);
    }

}
