/*
 * Checks NoteText's per-character styles. Setters apply a value to a range and split the
 * surrounding run, and getters return a value only when the whole range shares it.
 * writeItselfToString and readItselfFromString must round-trip the JSON exactly. readBack chains
 * both calls, relying on readItselfFromString returning the NoteText it read.
 */
package pl.telroria.stickynoteswidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NoteTextTest {

    /**
     * Written as a signed int in the stored forms below, this value is -65536.
     */
    private static final int RED = 0xFFFF0000;

    private static String readBack(String stored) throws Exception {
        return new NoteText().readItselfFromString(stored).writeItselfToString();
    }

    @Test
    public void lastCharacterKeepsItsBoldWhenReadBack() throws Exception {
        NoteText text = AppTestBase.text("ab");
        text.setBold(true, 1, 2);
        // The last character is the edge case here: its style must survive being written and read
        // back.
        String stored = text.writeItselfToString();

        NoteText read = new NoteText().readItselfFromString(stored);
        assertTrue(read.isBold(1, 2));
        assertFalse(read.isBold(0, 1));
        assertEquals(stored, read.writeItselfToString());
    }

    @Test
    public void lastCharacterKeepsItsSizeAndColourWhenReadBack() throws Exception {
        NoteText text = AppTestBase.text("ab");
        text.setSize(30, 1, 2);
        text.setColor(RED, 1, 2);
        String stored = text.writeItselfToString();

        NoteText read = new NoteText().readItselfFromString(stored);
        assertEquals(Integer.valueOf(30), read.getSize(1, 2));
        assertEquals(Integer.valueOf(RED), read.getColor(1, 2));
        // The untouched first character keeps DEFAULT_TEXT_SIZE.
        assertEquals(Integer.valueOf(NoteText.DEFAULT_TEXT_SIZE), read.getSize(0, 1));
        assertEquals(stored, read.writeItselfToString());
    }

    @Test
    public void storedFormsReadBackUnchanged() throws Exception {
        String[] forms = {
                // the writer's example: only "b" bold, red and size 30
                "{\"length\":2,\"text\":\"ab\",\"bold\":[0,1],\"underline\":[0,0],\"italic\":[0,0],"
                        + "\"size\":[20,30],\"color\":[-16777216,-65536]}",
                // only the first character styled
                "{\"length\":2,\"text\":\"ab\",\"bold\":[1,0],\"underline\":[1,0],\"italic\":[0,1],"
                        + "\"size\":[30,20],\"color\":[-65536,-16777216]}",
                // the comments' examples: runs 0..2 and 3..5; 20 on 0..1 and 30 on 1..3
                "{\"length\":5,\"text\":\"abcde\",\"bold\":[1,1,0,1,1],\"underline\":[0,0,0,0,0],"
                        + "\"italic\":[0,0,0,0,0],\"size\":[20,30,30,30,30],"
                        + "\"color\":[-16777216,-16777216,-16777216,-16777216,-16777216]}",
                // an empty note keeps the style of its zero-length spans
                "{\"length\":0,\"text\":\"\",\"bold\":[1],\"underline\":[0],\"italic\":[1],"
                        + "\"size\":[44],\"color\":[-65536]}",
        };
        // Each form must come back character for character, including the empty one, whose style
        // arrays hold one entry for zero characters.
        for (String form : forms) {
            assertEquals(form, readBack(form));
        }
    }

    @Test
    public void settingAValueSplitsTheRunAroundTheRange() {
        NoteText text = AppTestBase.text("0123456789");
        text.setSize(30, 3, 6);
        // Setting 30 on 3..6 leaves 20 on either side, which makes three runs.
        assertEquals(Integer.valueOf(20), text.getSize(0, 3));
        assertEquals(Integer.valueOf(30), text.getSize(3, 6));
        assertEquals(Integer.valueOf(20), text.getSize(6, 10));
        assertNull("a range over two sizes has none", text.getSize(2, 4));

        // a reversed range is the same range
        text.setColor(RED, 8, 7);
        // Only character 7 changes colour.
        assertEquals(Integer.valueOf(RED), text.getColor(7, 8));
        // Characters 6 and 7 now differ in colour, so the range has none.
        assertNull(text.getColor(6, 8));
    }

    @Test
    public void clearingAStyleInsideARunSplitsIt() {
        NoteText text = AppTestBase.text("0123456789");
        text.setItalic(true, 0, 10);
        // Clearing inside a run that is italic throughout leaves true, false, true.
        text.setItalic(false, 3, 6);
        assertTrue(text.isItalic(0, 3));
        assertFalse(text.isItalic(3, 6));
        assertTrue(text.isItalic(6, 10));

        // an empty selection means the whole text
        text.setUnderline(true, 4, 4);
        assertTrue(text.isUnderline(0, 1));
        assertTrue(text.isUnderline(9, 10));
    }

    @Test
    public void nothingStoredReadsAsNull() throws Exception {
        // Both empty and null input give null rather than an empty NoteText.
        assertNull(new NoteText().readItselfFromString(""));
        assertNull(new NoteText().readItselfFromString(null));
    }
}
