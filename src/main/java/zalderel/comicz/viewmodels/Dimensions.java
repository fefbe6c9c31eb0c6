/*
 * Immutable width-by-height pair used as a sortable, hashable value; compareTo delegates to
 * compareDimensions, and since ordering and equals both look at exactly the two fields, compareTo
 * returns 0 exactly when equals is true.
 */
package zalderel.comicz.viewmodels;

public final class Dimensions implements Comparable<Dimensions> {
    private final int width;
    private final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // Orders by width first, then by height.
    public int compareDimensions(Dimensions other) {
        int ret = Integer.compare(this.width, other.width);

        // Height only breaks ties: (3, 4) against (3, 5) has width result 0, so the height
        // comparison decides and the result is negative.
        return ret != 0 ? ret : Integer.compare(this.height, other.height);
    }

    @Override
    public int compareTo(Dimensions other) {
        return compareDimensions(other);
    }

    @Override
    public String toString() {
        return width + " x " + height;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof Dimensions))
            return false;

        Dimensions that = (Dimensions)obj;

        if (this.width != that.width)
            return false;

        if (this.height != that.height)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int ret = width;

        // The 31-multiplier mix makes (2, 3) hash to 2 * 31 + 3 = 65.
        ret = 31 * ret + height;

        return ret;
    }


}
