/*
 * Holds version numbers for item, champion, trait and banner data. Each defaults to -1 under the
 * no-argument constructor.
 */
package com.belderel.Model;

public class VersionModel {
    public long itemlist = -1;
    public long itemlist3 = -1;
    public long championlist = -1;
    public long traits = -1;
    public long traits3 = -1;
    public long banner = -1;

    /**
     * The argument order differs from the field order: i2 sets itemlist3 and t2 sets traits3, and
     * both come last.
     */
    public VersionModel(long i, long c, long t, long b, long i2, long t2) {
        itemlist = i;
        championlist = c;
        traits = t;
        banner = b;
        itemlist3 = i2;
        traits3 = t2;
    }

    public VersionModel() {
    }
}
