/*
 * Makes a tapped search suggestion fill the search view with that row's text from the second
 * cursor column and submit it as the query.
 */
package zalderel.comicz.views.fragments

import android.database.Cursor
import android.widget.SearchView

class SuggestionClickListener(private val searchView: SearchView) :
    SearchView.OnSuggestionListener {
    /**
     * Returning true marks selection events as handled, so moving through suggestions leaves the
     * query text unchanged.
     */
    override fun onSuggestionSelect(pos: Int): Boolean {
        return true
    }

    override fun onSuggestionClick(pos: Int): Boolean {
        val adapter = searchView.suggestionsAdapter
        if (adapter != null) {
            val cursor = adapter.getItem(pos) as Cursor
            val selection = cursor.getString(1)
            searchView.setQuery(selection, true)
        }
        return false
    }
}
