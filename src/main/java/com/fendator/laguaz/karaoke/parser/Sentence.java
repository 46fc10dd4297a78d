package com.fendator.laguaz.karaoke.parser;

/**
 * One timed line of a lyric: its place in the lyric, its start and how long it lasts (until the
 * next line starts), in ms.
 */
public class Sentence {
    private final int index;
    private final long fromTime;
    private final long during;
    private final String content;

    public Sentence(int index, long fromTime, long during, String content) {
        this.index = index;
        this.fromTime = fromTime;
        this.during = during;
        this.content = content;
    }

    public int getIndex() {
        return index;
    }

    public long getFromTime() {
        return fromTime;
    }

    public long getDuring() {
        return during;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return index + " " + fromTime + "+" + during + " " + content;
    }
}
