/*
 * Shows the medals table in a list, loading rows from the medals content provider through a
 * CursorLoader and handing each new cursor to an ItemAdapter. The first visible position is
 * tracked while scrolling, stored in the saved state and reselected when the view is rebuilt. An
 * options menu offers an about page in a browser and a share chooser.
 */
package info.lanlanex.olympicmedals;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import info.lanlanex.olympicmedals.db.MedalsProvider;

public class ItemListFragment extends ListFragment implements
	LoaderManager.LoaderCallbacks<Cursor>, AbsListView.OnScrollListener {
    /**
     * Id passed to initLoader; onCreateLoader ignores it because this fragment starts a single
     * loader.
     */
    private static final int MEDALS_LIST_LOADER = 0x01;
    private ItemAdapter adapter;
    /**
     * First visible list position, or -1 when none is known; it is rewritten by every scroll
     * callback.
     */
    private int statePosition = -1;
    private static final String STATE_POSITION = "statePosition"; 
    private int aboutMenuId;
    private int shareMenuId;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setOnScrollListener(this);

        // Read the position from saved instance
        if (savedInstanceState != null) {
            // Restored here rather than in onCreate because getListView needs the created view; a
            // missing key gives -1.
            statePosition = savedInstanceState.getInt(STATE_POSITION, -1);
            getListView().setSelection(statePosition);
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    statePosition = -1;
	    
        setHasOptionsMenu(true);
	    getLoaderManager().initLoader(MEDALS_LIST_LOADER, null, this);
	    
	    // The adapter starts with no cursor and shows rows once onLoadFinished swaps one in; the
	    // observer flag lets it react to changes in that cursor.
	    adapter = new ItemAdapter(getActivity().getApplicationContext(), null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
	    setListAdapter(adapter);
	}
	
	public void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		
        // Save current position
        outState.putInt(STATE_POSITION, statePosition);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
	    View view = inflater.inflate(R.layout.medals_list_fragment, container, false);
	    
	    return view;
	}
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.options_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
		
		MenuItem about = menu.findItem(R.id.about_option_item);
		// Ids are captured here for onOptionsItemSelected to compare against; until the menu is
		// created both fields are 0.
		aboutMenuId = about.getItemId();
		
		MenuItem share = menu.findItem(R.id.share_option_item);
		shareMenuId = share.getItemId();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		if (item.getItemId() == aboutMenuId) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://developer.example"));
			startActivity(browserIntent);
		}
		
		if (item.getItemId() == shareMenuId) {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/html");
			i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
			// The extra is styled text produced from an HTML link whose label is the app name.
			i.putExtra(Intent.EXTRA_TEXT , 
					Html.fromHtml("<a href=\"http://play.google.com/store/apps/details?id=info.lanlanex.olympicmedals\">" +
							getString(R.string.app_name)+"</a>"));
			startActivity(Intent.createChooser(i, getString(R.string.menu_share)));            
		}
		
		// True is returned for every item, including ones matching neither id.
		return true;
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Null projection, selection and sort order request every column in the provider's default
		// order.
		CursorLoader cursorLoader = new CursorLoader(getActivity(),
        		MedalsProvider.CONTENT_URI, null, null, null, null);
        return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		adapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference to the cursor the loader is releasing.
		adapter.swapCursor(null);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Both scroll callbacks record the same value, so the saved position follows the list
		// while it moves and after it stops.
		statePosition = getListView().getFirstVisiblePosition();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		statePosition = getListView().getFirstVisiblePosition();
	}
}
