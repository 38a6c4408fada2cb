/*
 * Holds a labelled span as integer start and end values, reporting its length as end minus start
 * and counting it as non-empty only when end is greater than start.
 */
package bc.gn.app.video.mp3.converter.b;

public class TimeRange {

    private String mLabel;
    private int mIndex = 0;
    private int mStart = 0;
    private int mEnd = 0;

    public String getLabel() {
        return mLabel;
    }

    public void setStart(int start) {
        this.mStart = start;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }

    public int getStart() {
        return mStart;
    }

    public void setEnd(int end) {
        this.mEnd = end;
    }

    public int getLength() {
        return mEnd - mStart;
    }

    /**
     * Start 10 with end 4 gives length -6 and false here, since the setters accept any order.
     */
    public boolean isNonEmpty() {
        return mEnd > mStart;
    }
}
