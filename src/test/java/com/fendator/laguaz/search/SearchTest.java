package com.fendator.laguaz.search;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.fendator.laguaz.ServerTestBase;
import com.fendator.laguaz.bean.SearchObj;
import com.fendator.laguaz.db.DbSupport;
import com.renvinor.frame.object.BaseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ServerTestBase {

    private static void keep(String word) {
        BaseObject key = new BaseObject();
        key.set(SearchObj.key_word, word);
        DbSupport.saveKeySearch(key);
    }

    @Test
    public void suggestionsAreTheKeptSearchesHoldingTheTextNewestFirst() {
        keep("Cinta Malam");
        keep("Hujan");
        keep("cinta abadi");
        SearchSuggestionsAdapter adapter = new SearchSuggestionsAdapter(context());
        adapter.textChange("CINTA");
        Cursor cursor = adapter.getCursor();
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("cinta abadi", cursor.getString(1));
        adapter.textChange("");
        assertEquals(3, adapter.getCount());
    }
}
