// Stand-in for appcompat's SearchView, whose onItemSelected(int) is package-private: only what the project calls.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    private Adapter suggestions;
    private CharSequence query = "";

    public SearchView(Context context) {
        super(context);
    }

    public void setSuggestionsAdapter(Adapter adapter) {
        suggestions = adapter;
    }

    public CharSequence getQuery() {
        return query;
    }

    /** Puts the suggestion at that position into the query. */
    public void onItemSelected(int position) {
        query = String.valueOf(suggestions.getItem(position));
    }
}
