/*
 * An EditText that paints a translucent band behind the cursor's line and a gutter of line numbers
 * before drawing its text. It also selects the first regex match for a keyword and passes
 * context-menu item ids to an optional listener. The gutter is drawn from the drawLinePosition and
 * maxDrawLine fields, which callers set to choose which numbers appear.
 */
package com.torrodex.LFileManages.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EditTextView extends EditText {

    /**
     * Grey, 40 px text used for the line numbers.
     */
    private Paint p;
    /**
     * Black at alpha 55, used for the band behind the cursor's line.
     */
    private Paint block;
    /**
     * First value of the loop that draws the numbers; each label is this index minus one.
     */
    private int drawLinePosition = 0;
    private boolean isdrawline = true;
    private boolean isdrawcover = true;
    /**
     * How many number labels are drawn per frame, starting at drawLinePosition.
     */
    private int maxDrawLine = 50;
    private int lineHeight;
    private int cursorLineBottom;
    private onOpenMenuItem listener;
    private int ki;
    private int ii;


    public EditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 95 px left padding leaves room for the number gutter; setDrawLine(false) narrows it
        // to 5 px.
        this.setPadding(95,0,0,0);
        block = new Paint();
        block.setColor(Color.BLACK);
        block.setAlpha(55);
        p = new Paint();
        p.setColor(Color.parseColor("#c6c6c6"));
        p.setTextSize(40);
        setGravity(Gravity.TOP);
    }

    public void setOnOpenMenuItem(onOpenMenuItem listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The band and numbers are painted before super.onDraw, so the text lands on top of them.
        // Because isdrawline is checked first, turning it off also hides the band.
        if (isdrawline) {
            if (isdrawcover) {
                lineHeight = getLineHeight();
                // This is the bottom of the cursor's line. For line index 2 with a 50 px line
                // height, cursorLineBottom = 150, and the band spans about one text height above.
                cursorLineBottom = (getLayout().getLineForOffset(getSelectionStart()) + 1) * lineHeight;
                canvas.drawRect(0, cursorLineBottom - getTextSize() - 5, getWidth(), cursorLineBottom + 2, block);
            }
            if (isdrawline) {
                // Empty text draws no numbers.
                if (getText().toString().length() != 0) {
                    for (int i = drawLinePosition; i < drawLinePosition + maxDrawLine; i++) {
                        // With drawLinePosition 0 and 50 px lines, i = 2 draws "1" with its
                        // baseline at y = 50. Labels with y at or below 0 fall above the view.
                        float y = (i - 1) * getLineHeight();
                        canvas.drawText(String.valueOf(i - 1), 5, y, p);
                    }
                }
            }
        }
        super.onDraw(canvas);
    }

    public void setMaxDrawLine(int lines) {
        maxDrawLine = lines;
    }

    public void setDrawLinePosition(int position) {
        drawLinePosition = position;
        // postInvalidate queues the redraw, so this may be called off the UI thread.
        postInvalidate();
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The menu action is still done by super whether or not a listener is set.
        if (this.listener != null) {
            listener.onSelectionMenu(id);
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * Returns the 1-based line of the selection start, or -1 when the text has no selection.
     */
    private int getCurrentCursorLine(EditText editText) {
        int selectionStart = Selection.getSelectionStart(editText.getText());
        Layout layout = editText.getLayout();
        if (selectionStart != -1) {
            return layout.getLineForOffset(selectionStart) + 1;
        }
        return -1;
    }

    public void setDrawLine(boolean drawline) {
        this.isdrawline = drawline;
        if(!isdrawline){
            this.setPadding(5,0,0,0);
        }
    }
    public void setDrawCover(boolean drawcover){
        this.isdrawcover = drawcover;
    }

    public interface onOpenMenuItem {
        void onSelectionMenu(int id);
    }

    /**
     * The keyword is a regex, so "." matches any character and an invalid pattern throws
     * PatternSyntaxException. lookingAt anchors at each start i in turn, so the earliest match
     * wins: for "abcabc" and "ca", i = 2 selects 2 to 4. Empty text skips the loop and leaves the
     * cursor at 0.
     */
    public void Search(String keyword) {
        int matchStart = 0;
        // Without a match nothing is selected.
        int matchLength = 0;
        Matcher matcher = Pattern.compile(keyword).matcher(getText().toString());
        for (int i = 0; i < this.getText().toString().length(); i++) {
            // The keyword is matched against the text from i on, and the match is selected.
            matcher.region(i, getText().length());
            if (matcher.lookingAt()) {
                matchStart = i;
                matchLength = matcher.end() - i;
                break;
            }
        }
        this.setSelection(0);
        this.setSelection(matchStart);
        Selection.setSelection(this.getText(), matchStart, matchStart + matchLength);
    }
}
