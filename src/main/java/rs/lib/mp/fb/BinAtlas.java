/*
 * Reads an atlas's region list directly from a FlatBuffers byte buffer, and each region(j) call
 * wraps a new reader over that same buffer.
 */
package rs.lib.mp.fb;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reader of the BinAtlas table of src/main/fb/atlas.fbs.
 */
public final class BinAtlas extends Table {
    public static BinAtlas getRootAsBinAtlas(ByteBuffer bb) {
        // FlatBuffers data is little-endian, and the root table's offset is stored at the buffer's
        // current position.
        bb.order(ByteOrder.LITTLE_ENDIAN);
        BinAtlas atlas = new BinAtlas();
        atlas.__reset(bb.getInt(bb.position()) + bb.position(), bb);
        return atlas;
    }

    public int regionCount() {
        int o = __offset(4);
        return o != 0 ? __vector_len(o) : 0;
    }

    public BinAtlasRegion region(int j) {
        int o = __offset(4);
        return new BinAtlasRegion().assign(__indirect(__vector(o) + j * 4), bb);
    }
}
