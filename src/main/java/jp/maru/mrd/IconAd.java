package jp.maru.mrd;

import android.graphics.Bitmap;

/**
 * One loaded icon ad: its title, the URL a tap opens, and one image or the frames of an animation
 * with their cumulative end times in ms.
 */
public class IconAd {
    private final String title;
    final String url;
    private final Bitmap[] frames;
    /**
     * The end times are cumulative. Frames ending at 100, 250 and 400 ms last 100, 150 and 150 ms.
     */
    private final int[] endTimes;

    IconAd(String title, String url, Bitmap[] frames, int[] endTimes) {
        this.title = title;
        this.url = url;
        this.frames = frames;
        this.endTimes = endTimes;
    }

    public String getTitle() {
        return title;
    }

    public Bitmap getImage() {
        // IconLoader only builds ads whose first frame decoded, so this is never null for those
        // ads.
        return frames[0];
    }

    public Bitmap getFrame(int index) {
        // The index runs from 0 to getFrameCount() - 1.
        return frames[index];
    }

    public int getFrameCount() {
        return frames.length;
    }

    public int getFrameEndTime(int index) {
        return endTimes[index];
    }

    @Override
    public String toString() {
        return "IconAd[title=" + title + ", frames=" + frames.length + ", url=" + url + "]";
    }
}
