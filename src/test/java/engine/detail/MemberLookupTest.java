/*
 * A MemberLookup built from a comma-separated list finds each name's position, spaces after commas
 * included, and an absent name raises GameException code 4.
 */
package engine.detail;

import static org.junit.Assert.*;

import engine.GameException;

import org.junit.Test;

public class MemberLookupTest {
    @Test
    public void findsIndicesAndRejectsAbsentNames() {
        String[] names = {"Up", "Down", "Left", "Right", "Fire"};
        MemberLookup m = new MemberLookup("Dir", String.join(", ", names));
        for (int i = 0; i < names.length; i++) assertEquals(i, m.findIndex(names[i]));
        // Positions follow the list order, so "a" in "b,a" is at 1.
        assertEquals(1, new MemberLookup("AB", "b,a").findIndex("a"));
        try {
            m.findIndex("Jump");
            fail();
        } catch (GameException e) {
            assertEquals(4, e.getCode());
        }
    }
}
