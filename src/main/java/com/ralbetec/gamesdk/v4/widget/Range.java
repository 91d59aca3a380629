/*
 * Mutable start/end pair read by EditableText.deleteRange. Both bounds start at -1, and with those
 * defaults deleteRange keeps neither a prefix nor a suffix.
 */
package com.ralbetec.gamesdk.v4.widget;

public final class Range {

    private int end;
    private int start;

    Range() {
        this.start = -1;
        this.end = -1;
        return;
    }

    public final int getEnd() {
        return this.end;
    }

    public final int getStart() {
        return this.start;
    }

    public final void setEnd(int end) {
        this.end = end;
        return;
    }

    public final void setStart(int start) {
        this.start = start;
        return;
    }
}
