package engine;

import adapter.AdaEGL11;

import android.graphics.Color;

import common.IntStore;

import engine.detail.PackedResource;

import java.util.Map;
import java.util.TreeMap;

/**
 * A sprite's frames, read from a PackedResource. Int group f is frame f: parts of five ints, entry 0
 * of a part its sound number and entries 1 to 4 its x, y, width and height. Short group s is
 * sequence s: the frames it plays, in order. Labels set through setText are drawn on the frame.
 */
public class Animation {
    private static final int PART_SIZE = 5;

    // placeholder colours, one per frame so that a button's states are told apart
    private static final int[] COLOURS = { 0xFF808080, 0xFF2060E0, 0xFF20A040, 0xFFE08020, 0xFFD02020 };

    private final PackedResource resource;

    private final Map<String, String> texts = new TreeMap<String, String>();

    public Animation(PackedResource pResource) {
        this.resource = pResource;
    }

    public int frameCount(int pSequence) {
        return this.resource.shortGroups[pSequence].length;
    }

    public void setText(String pGroup, String pText) {
        this.texts.put(pGroup, pText);
    }

    public void readFrame(IntStore pStore, int pSequence, int pPart) {
        readFrame(pStore, pSequence, pPart, true);
    }

    /**
     * Appends the part's data of the frame that sequence pSequence shows first, the one draw paints
     * for it, to pStore. A missing part throws GameException 1 when pRequired, else adds nothing.
     */
    public void readFrame(IntStore pStore, int pSequence, int pPart, boolean pRequired) {
        short[][] sequences = this.resource.shortGroups;
        int[][] frames = this.resource.intGroups;
        int frame = (pSequence >= 0 && pSequence < sequences.length && sequences[pSequence].length > 0)
            ? sequences[pSequence][0] : -1;
        int at = pPart * PART_SIZE;
        if (frame < 0 || frame >= frames.length || at < 0 || at >= frames[frame].length) {
            if (pRequired) throw new GameException(1, "Don't find frame " + frame + " part " + pPart);
            return;
        }
        int end = Math.min(at + PART_SIZE, frames[frame].length);
        for (int i = at; i < end; i++) pStore.add(frames[frame][i]);
    }

    /**
     * Paints frame pIndex of the sequence, part pPart or every part when it is -1, each part as a
     * solid rectangle in the frame's colour, moved by the offset. Alignments 2 and 4 (pFlags)
     * measure x from the right edge, 2 and 6 y from the bottom, as Button measures its bounds. The
     * labels are written on the first part drawn, black or white against its colour. The
     * placeholder has no draw modes.
     */
    public void draw(AdaEGL11 pGL, int pSequence, int pPart, int pIndex,
                     int pOffsetX, int pOffsetY, int pFlags, int pMode) {
        int frame = this.resource.shortGroups[pSequence][pIndex];
        int[] data = this.resource.intGroups[frame];
        int colour = COLOURS[frame % COLOURS.length];
        int[] label = null;
        for (int at = 0; at + PART_SIZE <= data.length; at += PART_SIZE) {
            if (pPart != -1 && pPart != at / PART_SIZE) continue;
            int x = data[at + 1], y = data[at + 2], w = data[at + 3], h = data[at + 4];
            if (pFlags == 2 || pFlags == 4) x = -x - w;
            if (pFlags == 2 || pFlags == 6) y = -y - h;
            pGL.fillRect(x + pOffsetX, y + pOffsetY, w, h, colour);
            if (label == null && !this.texts.isEmpty())
                label = new int[] {x + pOffsetX + w / 2, y + pOffsetY + h / 2, h / 2};
        }
        if (label != null) {
            int light = ((colour >> 16) & 0xFF) * 299 + ((colour >> 8) & 0xFF) * 587 + (colour & 0xFF) * 114;
            pGL.drawText(String.join(" ", this.texts.values()), label[0], label[1], label[2],
                light > 128000 ? Color.BLACK : Color.WHITE);
        }
    }
}
