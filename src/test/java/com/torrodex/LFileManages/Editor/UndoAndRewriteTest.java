package com.torrodex.LFileManages.Editor;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The editor's undo and redo stacks, on edits made the way the keyboard makes them. */
@RunWith(RobolectricTestRunner.class)
public class UndoAndRewriteTest {

    @Test
    public void insertDeleteAndReplaceAreUndoneAndRedoneInOrder() {
        EditText ed = new EditText(RuntimeEnvironment.getApplication());
        ed.setText("abc");
        UndoAndRewrite undo = new UndoAndRewrite(ed);

        // Nothing to undo or redo yet.
        undo.undo(true);
        undo.undo(false);
        assertEquals("abc", ed.getText().toString());

        ed.setSelection(3);
        ed.getText().insert(3, "12");           // typed at the caret
        ed.setSelection(1);
        ed.getText().delete(0, 1);              // backspace
        ed.setSelection(2);
        ed.getText().replace(0, 2, "XYZ");      // typed over a selection: the keyboard puts the caret at its end first
        assertEquals("XYZ12", ed.getText().toString());

        String[] undone = {"bc12", "abc12", "abc", "abc"};
        for (String s : undone) {
            undo.undo(true);
            assertEquals(s, ed.getText().toString());
        }
        String[] redone = {"abc12", "bc12", "XYZ12", "XYZ12"};
        for (String s : redone) {
            undo.undo(false);
            assertEquals(s, ed.getText().toString());
        }

        // A new edit after an undo drops what could be redone.
        undo.undo(true);
        ed.setSelection(0);
        ed.getText().insert(0, "!");
        undo.undo(false);
        assertEquals("!bc12", ed.getText().toString());
        undo.undo(true);
        assertEquals("bc12", ed.getText().toString());
    }

    @Test
    public void aReplaceAwayFromTheCaretIsUndoneAndRedoneOnItsOwnRange() {
        EditText ed = new EditText(RuntimeEnvironment.getApplication());
        ed.setText("abc");
        UndoAndRewrite undo = new UndoAndRewrite(ed);
        ed.setSelection(0);
        ed.getText().replace(2, 3, "XY");       // made by the program: the caret stays at 0
        undo.undo(true);
        assertEquals("abc", ed.getText().toString());
        ed.setSelection(0);
        undo.undo(false);
        assertEquals("abXY", ed.getText().toString());
    }
}
