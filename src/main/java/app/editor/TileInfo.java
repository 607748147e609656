/*
 * Describes a tile linking two frames of a Board, with two direction flags and a kind that
 * together pick an easing curve. The curve is chosen once in the constructor and cached, since
 * none of its inputs can change later. The owner resolves frames to indices when the tile is
 * written and receives it through register. Both calls need the owner still set, so they must come
 * before dispose.
 */
package app.editor;

import com.badlogic.gdx.math.Interpolation;
import app.editor2.Frame;
import app.ui2.Settings;

import com.badlogic.gdx.utils.Disposable;

import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class TileInfo implements Disposable {
    private Board owner;
    private Frame first, second;
    private boolean horizontal, vertical;
    private short kind;
    private Interpolation style;

    public TileInfo(Board owner, Frame first, Frame second, boolean horizontal, boolean vertical, short kind) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.kind = kind;
        this.style = chooseStyle(kind, horizontal, vertical);
    }

    /**
     * With neither flag the result is linear for any kind. Otherwise kind picks the family (0
     * pow2, 1 pow3, 2 pow4, 3 sine, any other circle), and the flags pick the variant: both give
     * the plain curve, horizontal alone the In curve, vertical alone the Out curve. So kind 1 with
     * only vertical gives pow3Out, and kind 9 with both gives circle.
     */
    public static Interpolation chooseStyle(short kind, boolean horizontal, boolean vertical) {
        if (!horizontal && !vertical)
            return Interpolation.linear;
        else {
            if (kind == 0) {
                if (horizontal && vertical) return Interpolation.pow2;
                else if (horizontal)        return Interpolation.pow2In;
                else                        return Interpolation.pow2Out;
            } else if (kind == 1) {
                if (horizontal && vertical) return Interpolation.pow3;
                else if (horizontal)        return Interpolation.pow3In;
                else                        return Interpolation.pow3Out;
            } else if (kind == 2) {
                if (horizontal && vertical) return Interpolation.pow4;
                else if (horizontal)        return Interpolation.pow4In;
                else                        return Interpolation.pow4Out;
            } else if (kind == 3) {
                if (horizontal && vertical) return Interpolation.sine;
                else if (horizontal)        return Interpolation.sineIn;
                else                        return Interpolation.sineOut;
            } else {
                if (horizontal && vertical) return Interpolation.circle;
                else if (horizontal)        return Interpolation.circleIn;
                else                        return Interpolation.circleOut;
            }
        }
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public boolean isVertical() {
        return vertical;
    }

    /**
     * The cached style does not depend on the owner, so this only changes where the tile registers
     * and how frame indices resolve.
     */
    public void setOwner(Board owner) {
        this.owner = owner;
    }

    @Override
    public void dispose() {
        owner = null;
        first = null;
        second = null;
        style = null;
    }

    public void register() {
        owner.registerTile(this);
    }

    /**
     * Record order is first frame index and second frame index as ints, one byte each (1 or 0) for
     * horizontal and vertical, then kind as a short; a reader must use the same order.
     */
    public void write(GZIPOutputStream stream) throws IOException {
        Settings.writeInt(owner.indexOfFrame(first), stream);
        Settings.writeInt(owner.indexOfFrame(second), stream);
        stream.write(horizontal ? 1 : 0);
        stream.write(vertical ? 1 : 0);
        Settings.writeShort(kind, stream);
    }

    public Frame getFirst() {
        return first;
    }

    public Frame getSecond() {
        return second;
    }

    public Interpolation getStyle() {
        return style;
    }

    public short getKind() {
        return kind;
    }
}
