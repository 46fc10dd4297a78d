/*
 * Checks how LrcParser turns LRC text into a Lyric. Timed lines come out sorted by start, and a
 * line with two time tags appears once per tag. The title tag and the untimed line yield no
 * entries, and each line lasts until the next one starts.
 */
package com.fendator.laguaz.karaoke;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;

public class LrcParserTest {

    @Test
    public void timedLinesAreOrderedWithTheirDurations() throws Exception {
        Lyric lyric = LrcParser.create(new StringReader(
                "[ti:Senja]\n[00:05.50]dua\n[00:01.00][00:09.00]satu\nno time\n[01:00]tiga\n"));
        assertArrayEquals(new String[]{"satu", "dua", "satu", "tiga"}, lyric.findAllContents());
        // The first satu starts at 1.00 and dua at 5.50, so 5500 - 1000 = 4500 ms.
        assertEquals(4500, lyric.getSentences().get(0).getDuring());
        // The second satu at 9.00 runs until tiga at 1:00, so 60000 - 9000 = 51000; a tag with no
        // fraction part still parses.
        assertEquals(51000, lyric.getSentences().get(2).getDuring());
        // The final line has no successor, so it gets the fixed LAST_DURING.
        assertEquals(LrcParser.LAST_DURING, lyric.getSentences().get(3).getDuring());
    }

    @Test
    public void theNearestLineIsTheLastOneStarted() throws Exception {
        Lyric lyric = LrcParser.create(new StringReader("[00:02.00]a\n[00:04.00]b\n[00:06.00]c\n"));
        // Position 0 is before the first line starts, yet the first line is returned rather than
        // null.
        assertEquals("a", lyric.findNearestSentence(0).getContent());
        // 5999 is 1 ms before c starts, so b at index 1 is still the latest line begun.
        assertEquals(1, lyric.findNearestSentence(5999).getIndex());
        assertEquals("c", lyric.findNearestSentence(60000).getContent());
    }

    @Test
    public void textWithoutTimesIsAnEmptyLyric() throws Exception {
        Lyric lyric = LrcParser.create(new StringReader("just words\nno times"));
        assertTrue(lyric.isEmpty());
        assertEquals(0, lyric.findAllContents().length);
        // With no timed lines, findNearestSentence gives null.
        assertNull(lyric.findNearestSentence(1000));
    }
}
