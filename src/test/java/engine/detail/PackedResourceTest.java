/*
 * Writes files in the packed resource layout and checks that PackedResource.load reads each part
 * back, charges MemoryBudget by the computed size, reports staleness through ResourceUtil's
 * current flag, and rejects a truncated body. write is public and static because ButtonTest builds
 * its button resources with it.
 */
package engine.detail;

import static org.junit.Assert.*;

import adapter.AdaResource;

import engine.GameException;
import engine.MemoryBudget;
import engine.ResourceUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PackedResourceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes a resource file; the strings serve as the group strings too. */
    public static void write(File file, String[] strings, short[][] groups, int[][] ints, short[][] shorts)
            throws IOException {
        // The body goes to memory first because the file must start with its byte length.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        // The string list is written twice; the second copy is read back as the group strings.
        for (int k = 0; k < 2; k++) {
            d.writeShort(strings.length);
            for (String s : strings) d.writeUTF(s);
        }
        // String groups hold indices into the group strings, so {1, 0} gives "xyz", "ab".
        writeShorts(d, groups);
        // Each list and each group starts with a short count.
        d.writeShort(ints.length);
        for (int[] g : ints) {
            d.writeShort(g.length);
            for (int v : g) d.writeInt(v);
        }
        writeShorts(d, shorts);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // Int length prefix, then the body; load checks the body against it.
            out.writeInt(bytes.size());
            bytes.writeTo(out);
        }
    }

    private static void writeShorts(DataOutputStream d, short[][] part) throws IOException {
        d.writeShort(part.length);
        for (short[] g : part) {
            d.writeShort(g.length);
            for (short v : g) d.writeShort(v);
        }
    }

    @Test
    public void loadsPartsWithBudgetReleaseAndStaleness() throws IOException {
        AdaResource.baseDirectory = tmp.getRoot();
        write(new File(tmp.getRoot(), "p.res"), new String[] {"ab", "xyz"}, new short[][] {{1, 0}},
            new int[][] {{7, -1, 65536}}, new short[][] {{3, -4}});
        int before = MemoryBudget.getReserved();
        PackedResource r = PackedResource.load("p.res");
        assertArrayEquals(new String[] {"ab", "xyz"}, r.strings);
        assertArrayEquals(new String[] {"xyz", "ab"}, r.stringGroups[0]);
        assertArrayEquals(new int[] {7, -1, 65536}, r.intGroups[0]);
        assertArrayEquals(new short[] {3, -4}, r.shortGroups[0]);
        // two lists of (2 * 2 + 40) + (3 * 2 + 40), a string group 2 * 2, ints 3 * 4, shorts 2 * 2
        assertEquals(200, r.getSize());
        assertEquals(before + 200, MemoryBudget.getReserved());
        // A loaded resource counts as stale until its name is set current with true.
        assertTrue(r.isStale());
        ResourceUtil.setCurrent("p.res", true);
        assertFalse(r.isStale());
        ResourceUtil.setCurrent("p.res", false);
        assertTrue(r.isStale());
        // release drops the groups and gives the size back to the budget; the second release
        // leaves the budget unchanged.
        r.release();
        assertNull(r.intGroups);
        assertEquals(before, MemoryBudget.getReserved());
        r.release();
        assertEquals(before, MemoryBudget.getReserved());

        // The header claims 100 body bytes but only 2 follow, so load fails with code 1.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(tmp.getRoot(), "bad.res")))) {
            out.writeInt(100);
            out.writeShort(1);
        }
        try {
            PackedResource.load("bad.res");
            fail();
        } catch (GameException e) {
            assertEquals(1, e.getCode());
        }
    }
}
