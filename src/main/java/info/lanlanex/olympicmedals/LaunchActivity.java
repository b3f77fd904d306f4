/*
 * Splash screen that either counts down the days to the app's start date or, once that date has
 * passed, moves on to the medals screen. onCreate compares the current London time with the start
 * date from OlympicApp and picks one branch. The countdown task redraws the day count once a
 * second through the shared Handler, and onDestroy removes it.
 */
package info.lanlanex.olympicmedals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

public class LaunchActivity extends Activity {
	final Handler handler = new Handler();
	 
    protected boolean _active = true;
    protected int _splashTime = 2000;
    private TextView daysLeft;
 
    /**
     * Posted only in the branch where the start date has passed, one second after creation.
     */
    private Runnable startMedals = new Runnable() {
      public void run() {
            Intent intent = new Intent(getApplicationContext(), MedalsActivity.class);
            startActivity(intent);
      }
    };
    
    private Runnable mUpdateTimeTask = new Runnable() {
    	public void run() {
    		DateTimeZone zone = DateTimeZone.forID("Europe/London");
    		DateTime updateTime = new DateTime(zone);
    		DateTime nulDate = new DateTime(updateTime.getYear(), updateTime.getMonthOfYear(), updateTime.getDayOfMonth(), 0, 0);
    		DateTime startDate = ((OlympicApp)getApplicationContext()).getStartDate();
    		// Example: three days before the start day, the span from today's midnight to 23:00 on
    		// the day after the start is four days and 23 hours. daysBetween counts whole days, so
    		// 4 is shown.
    		startDate = startDate.plusDays(1);
	        DateTime lastDate = new DateTime(startDate.getYear(), startDate.getMonthOfYear(), startDate.getDayOfMonth(), 23, 0);
	        long days = Days.daysBetween(new DateTime(nulDate), new DateTime(lastDate)).getDays();
    		daysLeft.setText(String.valueOf(days));
    		
    		// The task reposts itself, so the countdown keeps updating every second until onDestroy
    		// removes it.
    		handler.postDelayed(this, 1000);
    	}
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
      	setContentView(R.layout.launch);
      	      	  
      	TextView title_txt =  (TextView)findViewById(R.id.logo_text);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/london.ttf");
        title_txt.setTypeface(tf);

        TextView days_text = (TextView)findViewById(R.id.days_text);
        daysLeft = (TextView)findViewById(R.id.days_left_text);
        
        DateTimeZone zone = DateTimeZone.forID("Europe/London");
		DateTime updateTime = new DateTime(zone);
		DateTime startDate = ((OlympicApp)getApplicationContext()).getStartDate();
		// True only while now is before the start date.
		if (updateTime.compareTo(startDate) == -1) {
			daysLeft.setVisibility(View.VISIBLE);
	        days_text.setVisibility(View.VISIBLE);
			// The first tick runs after 100 ms, so the count appears almost at once.
			handler.postDelayed(mUpdateTimeTask, 100);
		} else {
			daysLeft.setVisibility(View.GONE);
	        days_text.setVisibility(View.GONE);
	        title_txt.setVisibility(View.VISIBLE);
		    	
			handler.removeCallbacks(mUpdateTimeTask);
	        handler.postDelayed(startMedals, 1000);
		}
    }

    @Override
    protected void onDestroy() {
    	handler.removeCallbacks(mUpdateTimeTask);
    	super.onDestroy();
    }
}
