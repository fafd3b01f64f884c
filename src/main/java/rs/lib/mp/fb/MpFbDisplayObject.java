/*
 * Reads one node of a display tree from a FlatBuffers buffer: its name, position, frame rectangle
 * and child nodes. Each child is read through a new reader over the same buffer, and SpriteTree
 * walks these readers to build display objects.
 */
package rs.lib.mp.fb;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reader of the MpFbDisplayObject table of src/main/fb/atlas.fbs: a node of a display tree.
 */
public final class MpFbDisplayObject extends Table {
    public static MpFbDisplayObject getRootAsMpFbDisplayObject(ByteBuffer bb) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
        MpFbDisplayObject node = new MpFbDisplayObject();
        node.__reset(bb.getInt(bb.position()) + bb.position(), bb);
        return node;
    }

    public String name() {
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public float x() { return number(6); }

    public float y() { return number(8); }

    public float frameX() { return number(10); }

    public float frameY() { return number(12); }

    public float frameWidth() { return number(14); }

    public float frameHeight() { return number(16); }

    public int childrenLength() {
        int o = __offset(18);
        // Returns zero when the children vector is absent, so loops over the children simply do
        // nothing.
        return o != 0 ? __vector_len(o) : 0;
    }

    public MpFbDisplayObject children(int j) {
        int o = __offset(18);
        MpFbDisplayObject child = new MpFbDisplayObject();
        child.__reset(__indirect(__vector(o) + j * 4), bb);
        return child;
    }

    private float number(int field) {
        int o = __offset(field);
        // A field the writer left out reads as 0, so a node without a frame has frameWidth 0 and
        // SpriteTree builds it as a container.
        return o != 0 ? bb.getFloat(o + bb_pos) : 0f;
    }
}
