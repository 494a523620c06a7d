package engine;

import com.zenravio.sankuo.npc.LogoActivity;

/**
 * Places a box against the real screen size that LogoActivity records. Alignments 2 and 4 hold the
 * box to the right edge, 2 and 6 to the bottom edge; the others keep it at 0.
 */
public final class Layout {
    public static int alignX(int alignment, int width) {
        return (alignment == 2 || alignment == 4) ? LogoActivity.ScreenRealSize[0] - width : 0;
    }

    public static int alignY(int alignment, int height) {
        return (alignment == 2 || alignment == 6) ? LogoActivity.ScreenRealSize[1] - height : 0;
    }
}
