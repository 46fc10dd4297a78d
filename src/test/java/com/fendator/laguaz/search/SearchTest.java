/*
 * Drives keyword search from start to finish: suggestions drawn from kept keywords, submitting
 * from the main toolbar, and the results screen's song, album and artist tabs with paging. It also
 * covers the empty state and the history tab. Keywords are saved through DbSupport before a screen
 * starts, and the assertions read them back newest first. One test calls useProxy for a single
 * scroll so that the page load after it fails once and must be retried.
 */
package com.fendator.laguaz.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.fendator.laguaz.MainActivity;
import com.fendator.laguaz.R;
import com.fendator.laguaz.ServerTestBase;
import com.fendator.laguaz.adapter.AlbumDetaiItemAdapterHolder;
import com.fendator.laguaz.adapter.ListBaiHatAdapterHolder;
import com.fendator.laguaz.adapter.NgheSyAdapterHeader;
import com.fendator.laguaz.album.AlbumDetailActivity;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.bean.SearchObj;
import com.fendator.laguaz.db.DbSupport;
import com.fendator.laguaz.nghesy.NgheSyDetailActivity;
import com.fendator.laguaz.player.MusicPlayerActivity;
import com.renvinor.frame.object.BaseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ServerTestBase {

    /**
     * Saves a word as a kept search keyword under SearchObj.key_word, so that suggestions and
     * history have entries to show.
     */
    private static void keep(String word) {
        BaseObject key = new BaseObject();
        key.set(SearchObj.key_word, word);
        DbSupport.saveKeySearch(key);
    }

    private static MenuItem searchItem(android.app.Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
    }

    private static RecyclerView results(SearchFullActivity search) {
        // A one-element array lets the lambda, which can capture only effectively final locals,
        // hand the found list out. The list is looked up again on each poll because the view may
        // not exist yet.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> (list[0] = (RecyclerView) search.findViewById(R.id.list)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0);
        return list[0];
    }

    @Test
    public void suggestionsAreTheKeptSearchesHoldingTheTextNewestFirst() {
        keep("Cinta Malam");
        keep("Hujan");
        keep("cinta abadi");
        SearchSuggestionsAdapter adapter = new SearchSuggestionsAdapter(context());
        // Matching ignores case: CINTA picks Cinta Malam and cinta abadi but not Hujan.
        adapter.textChange("CINTA");
        Cursor cursor = adapter.getCursor();
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        // cinta abadi was kept last, so it comes first. Column 1 of the cursor holds the keyword
        // text.
        assertEquals("cinta abadi", cursor.getString(1));
        // Empty text lists every kept keyword, here all three.
        adapter.textChange("");
        assertEquals(3, adapter.getCount());
    }

    @Test
    public void typingSuggestsAndSubmittingKeepsTheKeywordAndOpensTheResults() {
        keep("hujan malam");
        MainActivity main = startMain();
        SearchView box = (SearchView) searchItem(main).getActionView();
        searchItem(main).expandActionView();
        box.setQuery("huj", false);
        // huj matches the single kept keyword, hujan malam.
        assertEquals(1, box.getSuggestionsAdapter().getCount());

        // Submitting with spaces around the word: the intent carries the query exactly as typed,
        // while the keyword is kept trimmed, as Rindu, at the head of the list.
        box.setQuery(" Rindu ", true);
        Intent results = nextStarted();
        assertEquals(SearchFullActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(" Rindu ", results.getStringExtra(SearchManager.QUERY));
        assertEquals("Rindu", DbSupport.getListKeySearch().get(0).get(SearchObj.key_word));
    }

    @Test
    public void resultsForSongsAlbumsAndArtistsEachOpenTheirScreen() {
        SearchFullActivity search = launch(SearchFullActivity.class,
                new Intent(context(), SearchFullActivity.class).putExtra("query", "an"));
        RecyclerView songs = results(search);
        ListBaiHatAdapterHolder songAdapter = (ListBaiHatAdapterHolder) songs.getAdapter();
        // The first page holds 20 songs, so anything past 20 must come from a later page.
        assertEquals(20, songAdapter.getAll().size());
        // The second page fails once, then comes when the list is scrolled again.
        useProxy(1);
        songs.scrollToPosition(19);
        pause(1000);
        useProxy(port);
        songs.scrollToPosition(0);
        waitFor(() -> true);
        songs.scrollToPosition(19);
        waitFor(() -> songAdapter.getAll().size() > 20);
        assertTrue(songAdapter.getAll().size() > 20);
        // Every song found, on both pages, has an in its title regardless of case.
        for (BaseObject song : songAdapter.getAll())
            assertTrue(song.get(MusicObj.TITLE).toLowerCase().contains("an"));
        clickRow(songs, 3);
        assertEquals(MusicPlayerActivity.class.getName(), nextStarted().getComponent().getClassName());

        search.findViewById(R.id.tvAlbum).performClick();
        // Each tab swaps the adapter of the same list. The wait therefore checks the adapter's
        // type, and results() is called again to read the current one.
        waitFor(() -> results(search).getAdapter() instanceof AlbumDetaiItemAdapterHolder);
        clickRow(results(search), 0);
        assertEquals(AlbumDetailActivity.class.getName(), nextStarted().getComponent().getClassName());

        search.findViewById(R.id.tvNgheSi).performClick();
        waitFor(() -> results(search).getAdapter() instanceof NgheSyAdapterHeader);
        NgheSyAdapterHeader artists = (NgheSyAdapterHeader) results(search).getAdapter();
        // Artists match on their name field the same way songs match on title.
        assertTrue(artists.getItem(0).get("name").toLowerCase().contains("an"));
        clickRow(results(search), 0);
        assertEquals(NgheSyDetailActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A new query on the results screen searches again, here for songs by default.
        search.findViewById(R.id.tvBaihat).performClick();
        ((SearchView) searchItem(search).getActionView()).setQuery("senja", true);
        // The first title holds Senja with a capital while the kept keyword stays senja as typed,
        // so the search ignores case yet stores the text unchanged.
        waitFor(() -> results(search).getAdapter() instanceof ListBaiHatAdapterHolder
                && ((ListBaiHatAdapterHolder) results(search).getAdapter()).getAll().get(0).get(MusicObj.TITLE).contains("Senja"));
        assertEquals("senja", DbSupport.getListKeySearch().get(0).get(SearchObj.key_word));
    }

    @Test
    public void aSearchWithNoResultsShowsTheEmptyText() {
        SearchFullActivity search = launch(SearchFullActivity.class,
                new Intent(context(), SearchFullActivity.class).putExtra("query", "tidak ada lagu ini"));
        // The null check comes first so that polling does not fail before the message view can be
        // found.
        waitFor(() -> search.findViewById(R.id.mesage) != null && search.findViewById(R.id.mesage).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, search.findViewById(R.id.mesage).getVisibility());
    }

    @Test
    public void theSearchTabListsHistoryNewestFirstSearchesAgainAndClears() {
        MainActivity empty = startMain();
        // With no history, opening the search tab goes straight to the expanded search box.
        empty.findViewById(R.id.tabSearch).performClick();
        assertTrue(searchItem(empty).isActionViewExpanded());

        keep("pagi");
        keep("laut");
        // A new MainActivity is started so that its tab reads the two keywords saved after the
        // first activity was created.
        MainActivity main = startMain();
        main.findViewById(R.id.tabSearch).performClick();
        RecyclerView[] history = new RecyclerView[1];
        waitFor(() -> (history[0] = (RecyclerView) main.findViewById(R.id.listHistory)) != null && history[0].getChildCount() == 2);
        // Row 0 is laut, the newer keyword, and clicking it starts a search for it.
        clickRow(history[0], 0);
        assertEquals("laut", nextStarted().getStringExtra("query"));

        // Clearing empties the list, shows the empty message and deletes the stored keywords as
        // well.
        main.findViewById(R.id.tvClearAll).performClick();
        assertEquals(0, history[0].getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvMessage).getVisibility());
        assertTrue(DbSupport.getKeySearch().isEmpty());
    }
}
