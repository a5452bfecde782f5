/*
 * An EditText that rules a blue line under every text line and across the empty space below the
 * text.
 */
package renmerix.ymtgroup.com.renmerix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText {

    private Rect bounds;
    private Paint paint;

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.bounds = new Rect();
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.paint.setColor(Color.BLUE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws at least as many lines as fit in the view height, or more when the text is longer:
        // height 400 and line height 50 give 8 lines, but 10 lines of text give 10.
        int count = getHeight() / getLineHeight();
        if (getLineCount() > count) {
            count = getLineCount();
        }

        Rect r = this.bounds;
        Paint paint = this.paint;
        int baseline = getLineBounds(0, r);

        for (int i = 0; i < count; i++) {
            int s = r.left;
            int e = r.right;
            canvas.drawLine(s, baseline + 1, e, baseline + 1, paint);
            baseline += getLineHeight();
        }
        // Called after the lines are drawn, so the text paints over them.
        super.onDraw(canvas);
    }
}
