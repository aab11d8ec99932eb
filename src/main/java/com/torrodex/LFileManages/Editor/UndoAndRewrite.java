package com.torrodex.LFileManages.Editor;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * 描述：编辑器撤销重做公工类
 *
 */

public final class UndoAndRewrite {
	/**
	 * actions is the undo stack and redoActions the redo stack; the last element of each is the next
	 * entry to apply.
	 */
	public ArrayList<UndoAndRewriteAction> actions = new ArrayList<UndoAndRewriteAction>();
	public ArrayList<UndoAndRewriteAction> redoActions = new ArrayList<UndoAndRewriteAction>();

	public EditText et;
	public Editable editable;

	public String beforeString;
	public String onString;
	public String afterString;

	public int start1 = -1;
	public int end1 = -1;
	public int start2 = -1;
	public int end2 = -1;

	/**
	 * Set only while undo(...) applies an entry, so the watcher can tell its own edits from
	 * typing.
	 */
	public boolean isUndo = false;
	public boolean isRedo = false;

	public UndoAndRewrite() {
	}

	public UndoAndRewrite(EditText et) {
		setEditText(et);
	}

	public void setEditText(final EditText et) {
		editable = et.getText();

		this.et = et;
		et.addTextChangedListener(new TextWatcher() {
			String text = "";

			private UndoAndRewriteAction currentAction;

			public void afterTextChanged(Editable s) {
				// A typed or redone edit goes onto the undo stack, and only a typed edit empties
				// the redo stack. An edit made by undo goes onto the redo stack, so redo applies
				// it inverted again.
				if (isUndo == false)
				{
					actions.add(currentAction);
					if (isRedo == false)
					{
						redoActions = new ArrayList<UndoAndRewriteAction>();
					}
				}
				else
				{
					redoActions.add(currentAction);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				currentAction = new UndoAndRewriteAction();
				try {
					beforeString = editable.toString();
					currentAction.start = start;
					start1 = start;
					end1 = et.getSelectionEnd();
					// count chars from start are about to become after chars. Both nonzero means
					// replace, after 0 means delete, and anything else means insert.
					if (count != 0 && after != 0) {
						currentAction.action = UndoAndRewriteAction.ACTION_REPLACE;
						end1 = et.getSelectionEnd();
						currentAction.end = start + count;
						currentAction.text1 = s.toString().substring(currentAction.start, start + count);
					} else {
						if (after == 0) {
							currentAction.start = start;
							currentAction.text1 = beforeString.substring(start, start + count);
							currentAction.action = UndoAndRewriteAction.ACTION_DELETE;
						} else {
							currentAction.action = UndoAndRewriteAction.ACTION_INSERT;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The new text runs from start to start + count, wherever the caret is. For a
				// replace this overrides the old text's end set before the change.
				currentAction.end  = start + count;
				end2 = et.getSelectionStart();
				switch (currentAction.action) {
				case 0:
					currentAction.text1 = s.toString().substring(
							start, currentAction.end);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * undo true undoes from actions, false redoes from redoActions. Each entry is applied inverted: an
	 * insert is deleted, a delete is re-inserted, a replace is swapped back to text1.
	 */
	public void undo(boolean undo) {
		if (undo){

			isUndo = true;
			if (actions.size() != 0) {
				UndoAndRewriteAction ea = actions.get(actions.size() - 1);
				if (ea.action == UndoAndRewriteAction.ACTION_INSERT) { 
					et.setSelection(ea.start);
					editable.delete(ea.start, ea.end);
				} else if (ea.action == UndoAndRewriteAction.ACTION_DELETE) { 
					et.setSelection(ea.start);
					editable.insert(ea.start, ea.text1);
				} else if (ea.action == UndoAndRewriteAction.ACTION_REPLACE) {
					// The caret at the end moves to the end of the new text; the watcher records
					// that end from the new text's length.
					et.setSelection(ea.end);
					editable.replace(ea.start, ea.end, ea.text1);
				}
				// The watcher pushed this edit onto the other stack, so the last element here is
				// still ea.
				actions.remove(actions.size() - 1);
			}
			isUndo = false;
		}
		else
		{
			isRedo = true;
			if (redoActions.size() != 0) {
				UndoAndRewriteAction ea = redoActions.get(redoActions.size() - 1);
				if (ea.action == UndoAndRewriteAction.ACTION_INSERT) { 
					et.setSelection(ea.start);
					editable.delete(ea.start, ea.end);
				} else if (ea.action == UndoAndRewriteAction.ACTION_DELETE) { 
					et.setSelection(ea.start);
					editable.insert(ea.start, ea.text1);
				} else if (ea.action == UndoAndRewriteAction.ACTION_REPLACE) {
					et.setSelection(ea.end);
					editable.replace(ea.start, ea.end, ea.text1);
				}
				redoActions.remove(redoActions.size() - 1);
			}
			isRedo = false;
		}
	}
}
