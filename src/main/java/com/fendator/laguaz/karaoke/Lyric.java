package com.fendator.laguaz.karaoke;

import com.fendator.laguaz.karaoke.parser.Sentence;

import java.util.ArrayList;

/**
 * A timed lyric: its lines in the order they are sung.
 */
public class Lyric {
    private final ArrayList<Sentence> sentences;

    public Lyric(ArrayList<Sentence> sentences) {
        this.sentences = sentences;
    }

    public ArrayList<Sentence> getSentences() {
        return sentences;
    }

    public boolean isEmpty() {
        return sentences.isEmpty();
    }

    public String[] findAllContents() {
        String[] contents = new String[sentences.size()];
        for (int i = 0; i < contents.length; i++)
            contents[i] = sentences.get(i).getContent();
        return contents;
    }

    /**
     * The line sung at the time: the last one started by then, or the first before any has
     * started; null only for an empty lyric.
     */
    public Sentence findNearestSentence(long time) {
        Sentence nearest = sentences.isEmpty() ? null : sentences.get(0);
        for (Sentence sentence : sentences) {
            if (sentence.getFromTime() > time)
                break;
            nearest = sentence;
        }
        return nearest;
    }
}
