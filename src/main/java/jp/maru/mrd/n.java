package jp.maru.mrd;

import android.graphics.Bitmap;

/**
 * One loaded icon ad: its title, the URL a tap opens, and one image or the frames of an animation
 * with their cumulative end times in ms.
 */
public class n {
    private final String title;
    final String url;
    private final Bitmap[] frames;
    private final int[] endTimes;

    n(String title, String url, Bitmap[] frames, int[] endTimes) {
        this.title = title;
        this.url = url;
        this.frames = frames;
        this.endTimes = endTimes;
    }

    public String a() {
        return title;
    }

    public Bitmap b() {
        return frames[0];
    }

    public Bitmap b(int index) {
        return frames[index];
    }

    public int c() {
        return frames.length;
    }

    public int c(int index) {
        return endTimes[index];
    }

    @Override
    public String toString() {
        return "n[title=" + title + ", frames=" + frames.length + ", url=" + url + "]";
    }
}
