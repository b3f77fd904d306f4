/*
 * Binds rows of a medals cursor to list item views: newView inflates the row layout and bindView
 * fills it from the current row. Each row's country code is used to build resource names for a
 * localized name and a flag. If the name lookup fails, the raw code and a placeholder flag are
 * shown instead. Gold, silver and bronze counts and their sum go into text views that may be
 * absent from the layout.
 */
package info.lanlanex.olympicmedals;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemAdapter extends CursorAdapter {
	
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	
	/**
	 * The flags go to CursorAdapter unchanged, and the context is kept so bindView can resolve
	 * resources by name.
	 */
	public ItemAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String title = cursor.getString(cursor.getColumnIndexOrThrow("cnt"));
		int gold = cursor.getInt(cursor.getColumnIndexOrThrow("gold"));
		int silver = cursor.getInt(cursor.getColumnIndexOrThrow("silver"));
		int bronze = cursor.getInt(cursor.getColumnIndexOrThrow("bronze"));
		// The total is computed here rather than read from the cursor; for example, 3 gold, 1
		// silver and 2 bronze give 6.
		int total = gold + silver + bronze;
		
        TextView title_text = (TextView) view.findViewById(R.id.cnt_title);
        ImageView item_image =  (ImageView) view.findViewById(R.id.cnt_flag);
        
        try {
	        // For a code of abc this looks up the string cnt_abc. A missing name yields id 0,
	        // getText(0) then throws, and control goes to the catch block.
	        int titleID = mContext.getResources().getIdentifier("cnt_" + title, "string",
	        		mContext.getPackageName());
			title_text.setText(mContext.getResources().getText(titleID));
			
			item_image.setVisibility(View.VISIBLE);
			int imageId = mContext.getResources().getIdentifier("flg_" + title, "drawable",
					mContext.getPackageName());
			item_image.setImageResource(imageId);
		} catch (Exception e) {
	        title_text.setText(title);
	        item_image.setImageResource(R.drawable.flg_not);
		}
        
        TextView gold_text = (TextView) view.findViewById(R.id.medal_gold);
        // Each medal view is null-checked, so a row layout lacking any of them still binds.
        if (gold_text != null) {
        	gold_text.setText(Integer.toString(gold));
        }
        
        TextView silver_text = (TextView) view.findViewById(R.id.medal_silver);
        if (silver_text != null) {
        	silver_text.setText(Integer.toString(silver));
        }
        
        TextView bronze_text = (TextView) view.findViewById(R.id.medal_bronze);
        if (bronze_text != null) {
        	bronze_text.setText(Integer.toString(bronze));
        }
        
        TextView total_text = (TextView) view.findViewById(R.id.medal_total);
        if (total_text != null) {
        	total_text.setText(Integer.toString(total));
        }
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// attachToRoot is false because the list attaches the returned row itself.
		View v = mLayoutInflater.inflate(R.layout.medals_list_item, parent, false);
		return v;
	}
}
