/*
 * Exercises the static KeyState tables: held and one-frame triggered key flags, repeat timing
 * counted in ticks, and the maps from key codes to indices and actions. resetKeys runs first
 * because the state is static and shared between tests.
 */
package engine;

import static org.junit.Assert.*;

import org.junit.Test;

public class KeyStateTest {
    @Test
    public void pressTriggerRepeatMapsAndNames() {
        KeyState.resetKeys();
        KeyState.setKeyState(5, true);
        assertEquals(5, KeyState.firstActiveKey());
        // A fresh press reports once; after that it stays false through 10 ticks and turns true on
        // the 11th.
        assertTrue(KeyState.isKeyRepeat(5, 10, 3));
        assertFalse(KeyState.isKeyRepeat(5, 10, 3));
        for (int i = 0; i < 10; i++) KeyState.tickHeldFrames();
        assertFalse(KeyState.isKeyRepeat(5, 10, 3));
        KeyState.tickHeldFrames();
        assertTrue(KeyState.isKeyRepeat(5, 10, 3));
        KeyState.setKeyState(5, false);
        assertFalse(KeyState.isKeyDown(5));
        // a tap within one frame stays down until the triggers are cleared
        KeyState.setKeyState(2, true);
        KeyState.setKeyState(2, false);
        assertTrue(KeyState.isKeyDown(2));
        KeyState.clearTriggered();
        assertFalse(KeyState.isKeyDown(2));

        // Indices from the first map count from 1, with 0 for an absent code; in the pair map the
        // second value of pair k gives action 30 plus k, so 51 in pair 0 gives 30 and 29 in pair 2
        // gives 32.
        KeyState.setKeyMaps(new int[] {19, 20, 21}, new int[] {19, 51, 20, 52, 21, 29});
        assertEquals(2, KeyState.indexOfKeyCode(20));
        assertEquals(0, KeyState.indexOfKeyCode(99));
        assertEquals(30, KeyState.actionOf(51));
        assertEquals(32, KeyState.actionOf(29));
        assertEquals(0, KeyState.actionOf(99));
        // An unknown name gives 0, as do unknown codes.
        assertEquals(36, KeyState.findKeyByName("Act_Fire"));
        assertEquals(0, KeyState.findKeyByName("Act_Jump"));
    }
}
