package dictinfo;

/**
 * Where a dictionary lies: a file and the byte range of the dictionary in it.
 */
public final class DictionaryInfo {

    public final String filename;
    public final long offset;
    public final long length;

    public DictionaryInfo(final String filename, final long offset, final long length) {
        this.filename = filename;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public String toString() {
        return filename + " [" + offset + ", " + (offset + length) + ")";
    }
}
