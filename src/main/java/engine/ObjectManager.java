package engine;

import adapter.AdaEGL11;

import android.graphics.Matrix;

import extend.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the registered objects and draws them. While an object draws, transform maps its local
 * coordinates to the screen (a Button keeps it to map touches back for its hit test): an object
 * aligned to the right or bottom edge is drawn from that edge, as its bounds are measured.
 */
public final class ObjectManager {
    public static final Matrix transform = new Matrix();

    private static final List<Object> objects = new ArrayList<Object>();

    public static synchronized void register(Object object) {
        objects.add(object);
    }

    public static synchronized void drawAll(AdaEGL11 gl) {
        for (Object object : objects) {
            if (!(object instanceof Button)) continue;
            Button button = (Button) object;
            // the sprite's draw flags carry its alignment; a button without sprite has screen bounds
            int alignment = (button.sprite != null) ? button.sprite.drawFlags : 0;
            transform.setTranslate(Layout.alignX(alignment, 0), Layout.alignY(alignment, 0));
            gl.canvas.save();
            gl.canvas.concat(transform);
            button.draw(gl);
            gl.canvas.restore();
            // one game frame drawn: the sprite moves on to its next frame
            if (button.sprite != null) button.sprite.nextFrame();
        }
    }
}
