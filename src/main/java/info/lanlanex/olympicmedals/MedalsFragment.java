/*
 * A list fragment that, when created, runs a managed query on the medals content provider through
 * its activity; the returned cursor is not stored or bound to any adapter here.
 */
package info.lanlanex.olympicmedals;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

import info.lanlanex.olympicmedals.db.MedalsProvider;

public class MedalsFragment extends ListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fillData();
    }

    private void fillData() {
        getActivity().managedQuery(MedalsProvider.CONTENT_URI, null, null, null, null);
    }
}
