/*
 * Renders buttons into real bitmaps through Robolectric's native graphics and checks touch
 * handling, sounds, frame choice, alignment and drawing. Each case builds a packed resource with
 * PackedResourceTest.write, where each int group is a frame of sound number, x, y, width and
 * height and each short group a sequence of frame indices, then drives Button.update with
 * Input.onTouch and reads the returned state, the shown sequence, SoundPlayer.track and pixels
 * drawn by ObjectManager.drawAll. Touch, active button, base directory and screen size are static,
 * so the @Before resets touch and the active button.
 */
package extend;

import static org.junit.Assert.*;

import adapter.AdaEGL11;
import adapter.AdaResource;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zenravio.sankuo.npc.LogoActivity;

import engine.Input;
import engine.ObjectManager;
import engine.ResourceUtil;
import engine.SoundPlayer;
import engine.detail.PackedResourceTest;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ButtonTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void noButtonLeftActiveByAnotherCase() {
        // Releases any touch and clears the active button so a button left pressed by another case
        // cannot take this case's touches.
        Input.onTouch(0, 0, 0);
        Button.clearActive();
        Button.clearActive();
    }

    @Test
    public void touchSoundsFramesAlignmentAndDraw() throws IOException {
        File dir = tmp.getRoot();
        AdaResource.baseDirectory = dir;
        // The screen size that right and bottom alignment measure from.
        LogoActivity.ScreenRealSize = new int[] {800, 480};
        // frame f: sound, x, y, width, height; sequence s shows frame s
        int[][] frames = {{7, 10, 20, 100, 50}, {12, 10, 20, 100, 50}, {345, 10, 20, 100, 50}, {1000, 10, 20, 100, 50}};
        PackedResourceTest.write(new File(dir, "b.res"), new String[0], new short[0][], frames,
            new short[][] {{0}, {1}, {2}, {3}});
        // Sound files are named by the frame's sound number padded to four digits; frame 2's sound
        // 345 has no file.
        for (String s : new String[] {"0007.wav", "0012.wav", "1000.wav"}) new File(dir, s).createNewFile();

        Button b = new Button("b.res", 4, 0);
        ResourceUtil area = new ResourceUtil(true);
        assertArrayEquals(new int[] {10, 20, 100, 50}, b.getBounds());
        Input.onTouch(1, 50, 40);
        // With a ResourceUtil built false the same touch gives 0; built true it gives 1 and shows
        // the pressed sequence with frame 1's sound.
        assertEquals(0, b.update(new ResourceUtil(false)));
        assertEquals(1, b.update(area));
        assertEquals(1, b.sprite.sequence);
        assertEquals("0012.wav", SoundPlayer.track);
        SoundPlayer.track = null;
        // Moving far outside gives 2 with the idle sequence shown.
        Input.onTouch(2, 300, 300);
        assertEquals(2, b.update(area));
        assertEquals(0, b.sprite.sequence);
        // x 130 is 20 px past the right edge at 110, so the button counts as pressed again, with
        // no sound replayed.
        Input.onTouch(2, 130, 40); // back within the 32 px margin
        assertEquals(2, b.update(area));
        assertEquals(1, b.sprite.sequence);
        assertNull(SoundPlayer.track);
        Input.onTouch(0, 130, 40);
        // Releasing inside the margin gives 3, shows sequence 2 and plays 1000.wav.
        assertEquals(3, b.update(area));
        assertEquals(2, b.sprite.sequence);
        assertEquals("1000.wav", SoundPlayer.track);
        // The next update gives 0 but keeps sequence 2; only the one after returns to idle and
        // plays frame 0's sound.
        assertEquals(0, b.update(area));
        assertEquals(2, b.sprite.sequence);
        b.update(area);
        assertEquals(0, b.sprite.sequence);
        assertEquals("0007.wav", SoundPlayer.track);

        // setPressed shows the last mapped frame of each frame count and stops touches
        Button one = new Button("b.res", 1, 0), two = new Button("b.res", 2, 0);
        one.setPressed(true);
        two.setPressed(true);
        b.setPressed(true);
        assertEquals(1, one.sprite.sequence);
        assertEquals(2, two.sprite.sequence);
        assertEquals(3, b.sprite.sequence);
        Input.onTouch(1, 50, 40);
        // A button held by setPressed ignores touches.
        assertEquals(0, b.update(area));
        b.setPressed(false);
        assertEquals(0, b.sprite.sequence);

        // The offset is (5, 6) and frame 0 is at (10, 20), 100 by 50; aligned with 2, x = 5 - 100
        // - 10 = -105 and y = 6 - 50 - 20 = -64; with 4, y becomes 6 + 20 = 26; with 6, x becomes
        // 5 + 10 = 15.
        assertArrayEquals(new int[] {-105, -64, 100, 50}, new Button("b.res", 1, 5, 6, 2).getBounds());
        assertArrayEquals(new int[] {-105, 26, 100, 50}, new Button("b.res", 1, 5, 6, 4).getBounds());
        Button bottom = new Button("b.res", 1, 5, 6, 6);
        assertArrayEquals(new int[] {15, -64, 100, 50}, bottom.getBounds());
        bottom.setOffset(8, 9);
        // setOffset replaces the offset: x = 8 + 10 = 18 and y = 9 - 50 - 20 = -61.
        assertArrayEquals(new int[] {18, -61, 100, 50}, bottom.getBounds());
        // A sized button aligned with 2 sits in the bottom-right corner: 800 - 100 = 700, 480 - 50
        // = 430.
        assertArrayEquals(new int[] {700, 430, 100, 50}, new Button(100, 50, 2, 0).getBounds());

        // the game view's draw path; a right-aligned button is drawn and hit from the right edge
        Button right = new Button("b.res", 4, 4);
        right.register();
        b.register();
        Bitmap screen = drawAll();
        int idle = screen.getPixel(50, 40);
        assertNotEquals(0, idle);
        assertEquals(idle, screen.getPixel(700, 40));
        // Between the two buttons nothing is drawn, so the pixel stays transparent.
        assertEquals(0, screen.getPixel(600, 40));
        Input.onTouch(1, 700, 40);
        assertEquals(1, right.update(area));
        // Pressing the right-aligned button changes what is drawn where it is hit.
        assertNotEquals(idle, drawAll().getPixel(700, 40));
    }

    /** A registered button over a new resource. */
    private Button button(String name, int count, int[][] frames, short[][] sequences) throws IOException {
        AdaResource.baseDirectory = tmp.getRoot();
        LogoActivity.ScreenRealSize = new int[] {800, 480};
        PackedResourceTest.write(new File(tmp.getRoot(), name), new String[0], new short[0][], frames, sequences);
        Button b = new Button(name, count, 0);
        b.register();
        return b;
    }

    private static Bitmap drawAll() {
        // Fresh transparent bitmap per call, so earlier draws do not show through.
        Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        ObjectManager.drawAll(new AdaEGL11(new Canvas(screen)));
        return screen;
    }

    @Test
    public void keyDownAnimationPlaysOnceThenIdleReturns() throws IOException {
        Button b = button("k.res", 4, new int[][] {{1, 10, 300, 100, 50}, {2, 10, 300, 100, 50},
            {3, 10, 300, 100, 50}, {4, 10, 300, 100, 50}}, new short[][] {{0}, {1}, {2, 1}, {3}});
        ResourceUtil area = new ResourceUtil(true);
        // Sequence 2 is the two-frame sequence {2, 1}, shown on release.
        Input.onTouch(1, 50, 320);
        assertEquals(1, b.update(area));
        Input.onTouch(0, 50, 320);
        assertEquals(3, b.update(area));
        Input.onTouch(1, 700, 450); // another finger held elsewhere
        // A touch outside the button neither presses it nor ends the release animation early.
        assertEquals(0, b.update(area));
        // One draw steps the release sequence to its last frame and marks it finished.
        int keyDown = drawAll().getPixel(50, 320);
        assertEquals(2, b.sprite.sequence);
        assertEquals(1, b.sprite.frame);
        assertTrue(b.sprite.isFinished());
        // The update after the animation finishes returns to the idle sequence, which draws
        // differently.
        b.update(area);
        assertEquals(0, b.sprite.sequence);
        assertNotEquals(keyDown, drawAll().getPixel(50, 320));

        b.sprite.setAnimation(2);
        // With play mode 1, two draws step the two-frame sequence past its end and back to frame
        // 0.
        b.sprite.playMode = 1;
        drawAll();
        drawAll();
        assertEquals(0, b.sprite.frame);
    }

    @Test
    public void boundsComeFromTheFrameTheIdleAnimationDraws() throws IOException {
        // Idle sequence 0 shows frame 1, so bounds and hits follow frame 1 at x 450, not frame 0
        // at x 300.
        Button b = button("s.res", 2, new int[][] {{5, 300, 300, 100, 50}, {6, 450, 300, 100, 50}},
            new short[][] {{1}, {0}});
        assertArrayEquals(new int[] {450, 300, 100, 50}, b.getBounds());
        assertNotEquals(0, drawAll().getPixel(500, 320));
        ResourceUtil area = new ResourceUtil(true);
        Input.onTouch(1, 350, 320);
        // A touch inside frame 0 but outside frame 1 is ignored.
        assertEquals(0, b.update(area));
        Input.onTouch(0, 350, 320);
        b.update(area);
        Input.onTouch(1, 500, 320);
        assertEquals(1, b.update(area));
    }

    @Test
    public void soundNumberZeroOrNegativeStillBuildsTheButton() throws Exception {
        // Sound numbers 0 and -5 have no file; the build runs on its own thread so a hang fails
        // after 20 s instead of stopping the run.
        FutureTask<Button> build = new FutureTask<>(() -> button("z.res", 2,
            new int[][] {{0, 300, 400, 100, 50}, {-5, 300, 400, 100, 50}}, new short[][] {{0}, {1}}));
        Thread t = new Thread(build);
        t.setDaemon(true); // a hung build must not keep the run alive
        t.start();
        assertArrayEquals(new int[] {300, 400, 100, 50}, build.get(20, TimeUnit.SECONDS).getBounds());
    }

    @Test
    public void labelIsWrittenReadablyOnTheButton() throws IOException {
        Button b = button("l.res", 1, new int[][] {{8, 600, 300, 150, 60}}, new short[][] {{0}});
        // Without a label the grey frame has no pure white pixels.
        assertEquals(0, labelPixels(drawAll()));
        b.setLabel("name", "OK");
        assertTrue(labelPixels(drawAll()) > 20);
    }

    /** White pixels on the grey idle placeholder of the label case. */
    private static int labelPixels(Bitmap screen) {
        int n = 0;
        // Counts pure opaque white pixels inside the frame's rectangle, 600 to 750 by 300 to 360.
        for (int x = 600; x < 750; x++) for (int y = 300; y < 360; y++) if (screen.getPixel(x, y) == 0xFFFFFFFF) n++;
        return n;
    }
}
