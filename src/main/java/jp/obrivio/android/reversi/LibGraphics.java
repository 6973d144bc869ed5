/*
 * Wraps an Android Canvas and a single shared Paint so callers can draw with integer coordinates,
 * palette colour numbers, and a current colour and font size. Every draw call uses that one Paint,
 * so setColor, setFont and setTypeface affect all later calls until they are changed again.
 * setOrigin adds translations to a matrix on the current canvas. drawArc and fillArc leave the
 * paint style at FILL.
 */
package jp.obrivio.android.reversi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

public class LibGraphics {
	public static final int BLACK = 0;
	public static final int BLUE = 1;
	public static final int LIME = 2;
	public static final int AQUA = 3;
	public static final int RED = 4;
	public static final int FUCHSIA = 5;
	public static final int YELLOW = 6;
	public static final int WHITE = 7;
	public static final int GRAY = 8;
	public static final int NAVY = 9;
	public static final int GREEN = 10;
	public static final int TEAL = 11;
	public static final int MAROON = 12;
	public static final int PURPLE = 13;
	public static final int OLIVE = 14;
	public static final int SILVER = 15;

	public static final int FONT_SIZE_LARGE = 32;
	public static final int FONT_SIZE_MEDIUM = 20;
	public static final int FONT_SIZE_SMALL = 10;
	public static final int FONT_SIZE_TINY = 12;

	/**
	 * Each row holds red, green, blue and alpha in 0..255 and is indexed by the colour constants
	 * above; getColorOfName reorders a row into the argument order Color.argb wants.
	 */
	private static final int[][] COLOR_TABLE = {
			{ 0, 0, 0, 255 }, // BLACK
			{ 0, 0, 255, 255 }, // BLUE
			{ 0, 255, 0, 255 }, // LIME
			{ 0, 255, 255, 255 }, // AQUA
			{ 255, 0, 0, 255 }, // RED
			{ 255, 0, 255, 255 }, // FUCHSIA
			{ 255, 255, 0, 255 }, // YELLOW
			{ 255, 255, 255, 255 }, // WHITE
			{ 128, 128, 128, 255 }, // GRAY
			{ 0, 0, 128, 255 }, // NAVY
			{ 0, 128, 0, 255 }, // GREEN
			{ 0, 128, 128, 255 }, // TEAL
			{ 128, 0, 0, 255 }, // MAROON
			{ 128, 0, 128, 255 }, // PURPLE
			{ 128, 128, 0, 255 }, // OLIVE
			{ 192, 192, 192, 255 }, // SILVER
	};

	private Paint mPaint = new Paint();
	private Canvas mCanvas = null;
	private Matrix mMatrix = new Matrix();
	private Typeface mTypeface = Typeface.create(Typeface.DEFAULT,
			Typeface.NORMAL);

	/**
	 * This canvas has no bitmap behind it; setCanvas can supply a different canvas later.
	 */
	public LibGraphics() {
		mCanvas = new Canvas();
		mPaint.setTypeface(mTypeface);
	}

	public LibGraphics(Bitmap bitmap) {
		mCanvas = new Canvas(bitmap);
		mPaint.setTypeface(mTypeface);
	}

	/**
	 * Translations accumulate, because postTranslate adds to the existing matrix and nothing here
	 * resets it: two calls with (10, 0) shift later drawing by 20 pixels.
	 */
	public void setOrigin(int x, int y) {
		mMatrix.postTranslate(x, y);
		mCanvas.setMatrix(mMatrix);
	}

	public void setFont(int size) {
		mPaint.setTextSize(size);
	}

	public void setColor(int col) {
		mPaint.setColor(col);
	}

	/**
	 * name must be 0..15, and any other value throws ArrayIndexOutOfBoundsException. For RED, the
	 * row {255, 0, 0, 255} becomes argb(255, 255, 0, 0).
	 */
	public static int getColorOfName(int name) {
		return Color.argb(COLOR_TABLE[name][3], COLOR_TABLE[name][0],
				COLOR_TABLE[name][1], COLOR_TABLE[name][2]);
	}

	public static int getColorOfRGB(int r, int g, int b) {
		return Color.argb(255, r, g, b);
	}

	public static int getColorOfARGB(int a, int r, int g, int b) {
		return Color.argb(a, r, g, b);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		mCanvas.drawLine(x1, y1, x2, y2, mPaint);
	}

	/**
	 * Expands the point list into the start/end pairs that drawLines expects, so each inner point
	 * appears twice. With nPoints = 3, stopIndex is 8 and the array holds p0 p1 p1 p2, giving
	 * segments p0-p1 and p1-p2. nPoints of 1 draws nothing, and 0 gives a negative array size.
	 */
	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		int stopIndex = (nPoints - 1) * 4;
		int x = 0, y = 0;
		float points[] = new float[stopIndex];
		for (int i = 0; i < stopIndex >> 1; i++) {
			// On each even slot after the first, step back one index so the previous segment's end
			// point also starts the next segment.
			if ((x > 0) && (i % 2 == 0))
				x--;
			if ((y > 0) && (i % 2 == 0))
				y--;
			points[i * 2 + 0] = xPoints[x++];
			points[i * 2 + 1] = yPoints[y++];
		}
		mCanvas.drawLines(points, mPaint);
		points = null;
	}

	/**
	 * Same pairing as the overload above, but it reads the coordinates starting at offset.
	 */
	public void drawPolyline(int[] xPoints, int[] yPoints, int offset,
			int nPoints) {
		int stopIndex = (nPoints - 1) * 4;
		int x = 0, y = 0;
		float points[] = new float[stopIndex];
		for (int i = 0; i < stopIndex >> 1; i++) {
			if ((x > 0) && (i % 2 == 0))
				x--;
			if ((y > 0) && (i % 2 == 0))
				y--;
			points[i * 2 + 0] = xPoints[offset + x++];
			points[i * 2 + 1] = yPoints[offset + y++];
		}
		mCanvas.drawLines(points, mPaint);
	}

	/**
	 * The path starts at the first point, visits every point in order and is closed back to the
	 * start; whether it is filled depends on the paint's current style.
	 */
	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		Path path = new Path();
		path.moveTo(xPoints[0], yPoints[0]);
		for (int i = 0; i < nPoints; i++)
			path.lineTo(xPoints[i], yPoints[i]);
		path.close();
		mCanvas.drawPath(path, mPaint);
	}

	public void fillPolygon(int[] xPoints, int[] yPoints, int offset,
			int nPoints) {
		Path path = new Path();
		path.moveTo(xPoints[offset], yPoints[offset]);
		for (int i = offset; i < offset + nPoints; i++)
			path.lineTo(xPoints[i], yPoints[i]);
		path.close();
		mCanvas.drawPath(path, mPaint);
	}

	/**
	 * Draws the outline as four separate segments through drawLines, and Canvas always strokes
	 * lines whatever the paint style is.
	 */
	public void drawRect(int x, int y, int w, int h) {
		float p[] = new float[] { x, y, x + w, y, x + w, y, x + w, y + h,
				x + w, y + h, x, y + h, x, y + h, x, y };
		mCanvas.drawLines(p, mPaint);
	}

	public void fillRect(int x, int y, int w, int h) {
		mCanvas.drawRect(x, y, x + w, y + h, mPaint);
	}

	/**
	 * RectF takes left, top, right and bottom, so width and height act as the right and bottom
	 * coordinates. Both angles are negated, which turns Canvas's clockwise angles into
	 * counterclockwise ones: startAngle 0 with arcAngle 90 sweeps from 3 o'clock up to 12 o'clock.
	 * The style is switched to STROKE only for this call.
	 */
	public void drawArc(int x, int y, int width, int height, int startAngle,
			int arcAngle) {
		RectF oval = new RectF(x, y, width, height);
		mPaint.setStyle(Paint.Style.STROKE);
		mCanvas.drawArc(oval, startAngle * -1, arcAngle * -1, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
	}

	public void fillArc(int x, int y, int width, int height, int startAngle,
			int arcAngle) {
		RectF oval = new RectF(x, y, width, height);
		mPaint.setStyle(Paint.Style.FILL);
		// useCenter true joins the arc to the centre, giving a pie slice.
		mCanvas.drawArc(oval, startAngle * -1, arcAngle * -1, true, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
	}

	public void drawString(String str, int x, int y) {
		mCanvas.drawText(str, x, y, mPaint);
	}

	public void drawChars(char[] data, int x, int y, int off, int len) {
		mCanvas.drawText(data, off, len, x, y, mPaint);
	}

	public void drawImage(Bitmap img, int dx, int dy) {
		mCanvas.drawBitmap(img, dx, dy, mPaint);
	}

	/**
	 * Copies a width x height region starting at (sx, sy) to (dx, dy) at the same size.
	 */
	public void drawImage(Bitmap img, int dx, int dy, int sx, int sy,
			int width, int height) {
		Rect rsrc = new Rect(sx, sy, sx + width, sy + height);
		Rect dsrc = new Rect(0, 0, width, height);
		dsrc.offset(dx, dy);
		mCanvas.drawBitmap(img, rsrc, dsrc, mPaint);
	}

	/**
	 * Rotates the bitmap by deg degrees about (ax, ay) in the bitmap's own coordinates, then moves
	 * it so its top-left lands at (dx, dy).
	 */
	public void drawImage(Bitmap img, int dx, int dy, int ax, int ay, int deg) {
		Matrix mxf = new Matrix();
		mxf.preRotate(deg, ax, ay);
		mxf.postTranslate(dx, dy);
		mCanvas.drawBitmap(img, mxf, mPaint);
	}

	public void drawImage(Bitmap img, int dx, int dy, int ax, int ay, float deg) {
		Matrix mxf = new Matrix();
		mxf.preRotate(deg, ax, ay);
		mxf.postTranslate(dx, dy);
		mCanvas.drawBitmap(img, mxf, mPaint);
	}

	/**
	 * The source region is stretched to dwidth x dheight, placed at (dx, dy).
	 */
	public void drawScaledImage(Bitmap img, int dx, int dy, int dwidth,
			int dheight, int sx, int sy, int sw, int sh) {
		Rect rsrc = new Rect(sx, sy, sx + sw, sy + sh);
		Rect dsrc = new Rect(0, 0, dwidth, dheight);
		dsrc.offset(dx, dy);
		mCanvas.drawBitmap(img, rsrc, dsrc, mPaint);
	}

	/**
	 * The accumulated origin matrix is not applied to the new canvas.
	 */
	public void setCanvas(Canvas canvas) {
		mCanvas = canvas;
	}

	/**
	 * Returns the right edge of the text's tight bounds, which measures the drawn ink rather than
	 * the advance that stringWidth sums.
	 */
	public int getBBoxWidth(String s) {
		Rect src = new Rect();
		mPaint.getTextBounds(s, 0, s.length(), src);
		return Math.abs(src.right);
	}

	/**
	 * Sums the per-character advance widths at the current text size and truncates the total to
	 * int.
	 */
	public int stringWidth(String s) {
		float[] len1 = new float[s.length()];
		float len2 = 0;
		mPaint.getTextWidths(s, len1);
		for (int i = 0; i < s.length(); i++)
			len2 += len1[i];
		return (int) len2;
	}

	/**
	 * Replaces the paint outright: colour, size and typeface set on the old paint do not carry
	 * over, and mTypeface is not applied to the new one.
	 */
	public void setPaint(Paint paint) {
		mPaint = paint;
	}

	public void setTypeface(Typeface typeface) {
		mTypeface = typeface;
		mPaint.setTypeface(mTypeface);
	}

	public Canvas getCanvas() {
		return mCanvas;
	}

	public Paint getPaint() {
		return mPaint;
	}

	public Typeface getTypeface() {
		return mTypeface;
	}

}
