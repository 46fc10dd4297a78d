/*
 * Turns LRC lyric text into a Lyric. Each line's leading time tags are read, and each tag pairs
 * its time with that line's words. The pairs are then sorted by time, and each becomes a Sentence
 * that lasts until the next one starts.
 */
package com.fendator.laguaz.karaoke;

import com.fendator.laguaz.karaoke.parser.Sentence;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads LRC text: each line starts with one or more [mm:ss.xx] times and holds the words sung
 * from then on. Tags such as [ti:...] and lines without a time are left out.
 */
public class LrcParser {
    /** How long the last line lasts, as nothing follows it. */
    public static final long LAST_DURING = 5000;
    /**
     * Minutes, then one or two digits of seconds, then an optional fraction of one to three digits
     * after a dot or colon: "[01:02.5]" gives groups 01, 02 and 5.
     */
    private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    public static Lyric create(Reader reader) throws IOException {
        BufferedReader lines = reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader);
        final ArrayList<long[]> times = new ArrayList<>();
        final ArrayList<String> contents = new ArrayList<>();
        String line;
        while ((line = lines.readLine()) != null) {
            Matcher m = TIME.matcher(line);
            int end = 0;
            ArrayList<Long> starts = new ArrayList<>();
            // Only tags packed one after another from the line's start count; the first gap or
            // text stops the loop, so a time later in the words stays part of the text.
            while (m.find() && m.start() == end) {
                String fraction = m.group(3) == null ? "0" : m.group(3);
                // The fraction is scaled to ms by its number of digits: ".5" is 500, ".05" is 50,
                // ".005" is 5.
                long ms = fraction.length() == 1 ? Long.parseLong(fraction) * 100
                        : fraction.length() == 2 ? Long.parseLong(fraction) * 10 : Long.parseLong(fraction);
                // "[01:02.5]" gives 1*60000 + 2*1000 + 500 = 62500 ms.
                starts.add(Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000 + ms);
                end = m.end();
            }
            for (Long start : starts) {
                // Each time keeps the index of its own copy of the text, so a line with two tags
                // gives two entries that stay tied to their words after sorting.
                times.add(new long[]{start, contents.size()});
                contents.add(line.substring(end).trim());
            }
        }
        // Lines may come out of order, and one line may carry several times; sorting gives time
        // order, and the sort is stable, so equal times keep file order.
        Collections.sort(times, new Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                return Long.compare(a[0], b[0]);
            }
        });
        ArrayList<Sentence> sentences = new ArrayList<>();
        for (int i = 0; i < times.size(); i++) {
            // With starts 1000 and 4000, the first line lasts 3000 ms; the last line lasts
            // LAST_DURING.
            long during = i + 1 < times.size() ? times.get(i + 1)[0] - times.get(i)[0] : LAST_DURING;
            sentences.add(new Sentence(i, times.get(i)[0], during, contents.get((int) times.get(i)[1])));
        }
        return new Lyric(sentences);
    }
}
