/*
 * Reads one region's fields as strings, and BinAtlas calls assign to point a new reader at each
 * region table.
 */
package rs.lib.mp.fb;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * Reader of the BinAtlasRegion table of src/main/fb/atlas.fbs; the numbers are kept as text.
 */
public final class BinAtlasRegion extends Table {
    BinAtlasRegion assign(int i, ByteBuffer bb) {
        __reset(i, bb);
        return this;
    }

    public String name() { return string(4); }

    public String x() { return string(6); }

    public String y() { return string(8); }

    public String width() { return string(10); }

    public String height() { return string(12); }

    public String nativeWidth() { return string(14); }

    public String nativeHeight() { return string(16); }

    private String string(int field) {
        // Slots 4 to 16 are the vtable offsets of fields 0 to 6; __offset gives 0 for a field the
        // writer left out, which yields null.
        int o = __offset(field);
        return o != 0 ? __string(o + bb_pos) : null;
    }
}
