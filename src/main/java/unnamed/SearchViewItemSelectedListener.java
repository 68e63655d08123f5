/*
 * Passes each item selection from an AdapterView to the SearchView's onItemSelected, using only
 * the position; when the selection clears, nothing happens.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

public final class SearchViewItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final SearchView searchView;

    public SearchViewItemSelectedListener(SearchView searchView) {
        this.searchView = searchView;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        this.searchView.onItemSelected(position);
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
