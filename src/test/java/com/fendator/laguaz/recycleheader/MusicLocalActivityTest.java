/*
 * Builds a media store of four songs in three folders, then checks the phone-music screen, the
 * player it starts and the folder screens. Songs from every folder share one list, grouped under
 * lowercase first-letter headers. A click passes the song's place among songs alone. The folder
 * list shows each folder holding music once. Opening a folder lists only its own songs, so a
 * sibling folder that shares a name prefix must stay apart.
 */
package com.fendator.laguaz.recycleheader;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fendator.laguaz.FoldersActivity;
import com.fendator.laguaz.ListBaiHatActivity;
import com.fendator.laguaz.MediaStoreHost;
import com.fendator.laguaz.R;
import com.fendator.laguaz.ServerTestBase;
import com.fendator.laguaz.player.MusicPlayerActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicLocalActivityTest extends ServerTestBase {

    @Test
    public void thePhonesMusicIsListedInLetterSectionsAndASongPlays() throws Exception {
        File music = new File(context().getFilesDir(), "Music");
        MediaStoreHost.add(music, "bulan.mp3", "Bulan", "Rina");
        MediaStoreHost.add(music, "angin.mp3", "Angin", "Budi");
        // A sibling folder whose name starts the same.
        MediaStoreHost.add(new File(context().getFilesDir(), "Music Lama"), "lampu.mp3", "Lampu", "Budi");
        MediaStoreHost.add(new File(context().getFilesDir(), "Rekaman"), "awan.mp3", "Awan", "Rina");

        MusicLocalActivity local = launch(MusicLocalActivity.class, new Intent(context(), MusicLocalActivity.class));
        RecyclerView list = (RecyclerView) local.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Sections a (Angin, Awan), b (Bulan) and l (Lampu): three headers and four songs.
        assertEquals(7, list.getAdapter().getItemCount());
        // Row 0 is the header of section a, row 1 is Angin and row 2 is Awan. Awan comes from the
        // Rekaman folder, which shows that the list spans every folder.
        assertEquals("a", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.titleTextView)).getText());
        assertEquals("Awan", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvTen)).getText());

        // The rows run a, Angin, Awan, b, Bulan, l, Lampu, so row 4 is Bulan. Its index extra is 2
        // because headers are skipped and only songs are counted: Angin 0, Awan 1, Bulan 2.
        clickRow(list, 4);
        Intent player = nextStarted();
        assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(2, player.getIntExtra("index", -1));

        // The folders with music, each opening its own songs.
        FoldersActivity folders = launch(FoldersActivity.class, new Intent(context(), FoldersActivity.class));
        RecyclerView folderList = (RecyclerView) folders.findViewById(R.id.list);
        waitFor(() -> folderList.getAdapter().getItemCount() == 3);
        assertEquals(3, folderList.getAdapter().getItemCount());
        // By path, "Music Lama" sorts before "Music".
        clickRow(folderList, 1);
        Intent folder = nextStarted();
        assertEquals(ListBaiHatActivity.TYPE_FOLDER, folder.getIntExtra("type", 0));
        ListBaiHatActivity songs = launch(ListBaiHatActivity.class, folder);
        RecyclerView songList = (RecyclerView) songs.findViewById(R.id.list);
        // Row 1 is the Music folder, so its two songs, Bulan and Angin, appear. Lampu from Music
        // Lama stays out despite the shared name prefix.
        waitFor(() -> songList.getAdapter().getItemCount() == 2);
        assertEquals(2, songList.getAdapter().getItemCount());
    }
}
