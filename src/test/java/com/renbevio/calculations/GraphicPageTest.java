/*
 * Tests of the graphing page that type a function, press Go, and move, pinch and trace the graph
 * with touch events built in send. After each step the graph view is drawn into a Drawing. Drawing
 * records the text, line, circle and path calls instead of painting them, so positions are read as
 * numbers: axes from drawLine calls, grid lines from drawLines arrays, and labels with their
 * places from drawText. graphicPage must run first, since it stores the preferences, starts the
 * app and sets the activity field that the pager checks use; graphParabola then types x^2-4 on the
 * page it returns.
 */
package com.renbevio.calculations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The graphing page: plotting the typed function, moving, zooming and tracing the graph.
 * What the graph view draws is read back from a canvas that records the drawing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicPageTest {

	/**
	 * Set by graphicPage; the swipe checks read the ViewPager from it.
	 */
	private MainActivity activity;

	//the app with the main and the graphing calculators only; the graphing page is at position 1
	private View graphicPage(int theme) {
		// Saved before start so the new activity reads them; deselecting calculators 1 to 4 leaves
		// the main calculator at position 0.
		AppTestSupport.preferences().saveUnSelectedCalculators(
				new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4)));
		// The trace test uses theme 2, the others theme 1.
		AppTestSupport.preferences().saveThemeSettings(theme);
		activity = AppTestSupport.start().get();
		return AppTestSupport.page(activity, 1);
	}

	//types x^2-4 and presses Go
	private static View graphParabola(View page) {
		// CarRotFunctionButton types the power sign, so the keys give x^2-4.
		AppTestSupport.click(page, R.id.XVariableButton, R.id.CarRotFunctionButton, R.id.digitTwoButton,
				R.id.MinusButton, R.id.digitFourButton, R.id.GoButton);
		return page.findViewById(R.id.graph);
	}

	private static void send(View view, int action, float[] xs, float[] ys) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids equal the array index, so the second finger of a pinch has id 1.
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = ys[i];
		}
		long now = SystemClock.uptimeMillis();
		// After the pointer arrays come metaState and buttonState 0, x and y precision 1, and
		// device, edge flags, source and flags all 0.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xs.length, properties, coords,
				0, 0, 1, 1, 0, 0, 0, 0));
		// Runs the work the touch posted before the next event is sent or the view is drawn.
		ShadowLooper.idleMainLooper();
	}

	private static void drag(View view, float x, float y, float toX, float toY) {
		send(view, MotionEvent.ACTION_DOWN, new float[] { x }, new float[] { y });
		// Four moves, each a quarter of the way: from 40 to 400 the finger passes 130, 220, 310
		// and then 400.
		for (int step = 1; step <= 4; step++) {
			send(view, MotionEvent.ACTION_MOVE, new float[] { x + (toX - x) * step / 4 },
					new float[] { y + (toY - y) * step / 4 });
		}
		send(view, MotionEvent.ACTION_UP, new float[] { toX }, new float[] { toY });
	}

	/** A canvas that keeps what is drawn on it */
	static class Drawing extends Canvas {
		/**
		 * texts and textPlaces are filled together, so the same index gives a label and its x, y.
		 */
		ArrayList<String> texts = new ArrayList<String>();
		ArrayList<float[]> textPlaces = new ArrayList<float[]>();
		/**
		 * drawLine calls, which carry the axes.
		 */
		ArrayList<float[]> lines = new ArrayList<float[]>();
		/**
		 * drawLines arrays, four values (x1, y1, x2, y2) per segment, which carry the ticks and
		 * grid lines.
		 */
		ArrayList<float[]> ticks = new ArrayList<float[]>();
		ArrayList<float[]> dots = new ArrayList<float[]>();
		/**
		 * Holds a copy of the last path drawn only, so one drawPath call must hold the whole
		 * curve.
		 */
		Path curve = new Path();

		Drawing(View view) {
			// 480 by 800 pixels matches the w480dp-h800dp qualifier at mdpi, where a dp is one
			// pixel; drawing in the constructor makes each Drawing a snapshot, so a new one is
			// needed after each touch.
			super(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
			view.draw(this);
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			// No super call, so nothing reaches the bitmap; the call is only recorded.
			texts.add(text);
			textPlaces.add(new float[] { x, y });
		}

		@Override
		public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
			lines.add(new float[] { x1, y1, x2, y2 });
		}

		@Override
		public void drawLines(float[] points, Paint paint) {
			// Cloned so that later changes the view makes to its array don't alter what was
			// recorded.
			ticks.add(points.clone());
		}

		@Override
		public void drawCircle(float x, float y, float radius, Paint paint) {
			dots.add(new float[] { x, y });
		}

		@Override
		public void drawPath(Path path, Paint paint) {
			// Copied so a later reset of the view's path leaves the recorded curve as it was
			// drawn.
			curve = new Path(path);
		}

		//the pixel row of the x axis
		float xAxis() {
			for (float[] line : lines) {
				// The first drawLine segment with equal start and end rows is taken as the x axis.
				if (line[1] == line[3]) {
					return line[1];
				}
			}
			throw new AssertionError("No x axis");
		}

		//the pixel column of the y axis
		float yAxis() {
			for (float[] line : lines) {
				if (line[0] == line[2]) {
					return line[0];
				}
			}
			throw new AssertionError("No y axis");
		}

		//the labels under the x axis, left to right
		ArrayList<String> xLabels() {
			ArrayList<String> labels = new ArrayList<String>();
			for (int i = 0; i < texts.size(); i++) {
				// X labels are drawn 15 pixels below the x axis row.
				if (textPlaces.get(i)[1] == xAxis() + 15) {
					labels.add(texts.get(i));
				}
			}
			return labels;
		}

		//the pixel of the tick of an x axis label, which sits 5 pixels left of it
		float xTick(String label) {
			for (int i = 0; i < texts.size(); i++) {
				if (texts.get(i).equals(label) && textPlaces.get(i)[1] == xAxis() + 15) {
					float x = textPlaces.get(i)[0] + 5;
					// A label must have a vertical grid line at its tick column, or the test fails
					// here.
					assertTrue("grid line at " + label, hasGridLine(x, true));
					return x;
				}
			}
			throw new AssertionError("No x label " + label);
		}

		//the pixel row of a y axis label, drawn at its tick 5 pixels right of the axis
		float yTick(String label) {
			for (int i = 0; i < texts.size(); i++) {
				// A y label's x is the axis column plus 5, and its y is the tick row itself.
				if (texts.get(i).equals(label) && textPlaces.get(i)[0] == yAxis() + 5) {
					float y = textPlaces.get(i)[1];
					assertTrue("grid line at " + label, hasGridLine(y, false));
					return y;
				}
			}
			throw new AssertionError("No y label " + label);
		}

		int yLabelCount() {
			int count = 0;
			for (float[] place : textPlaces) {
				// Counts every text at the y-label column, which is compared with
				// horizontalGridLines to prove a label per grid line.
				if (place[0] == yAxis() + 5) {
					count++;
				}
			}
			return count;
		}

		int horizontalGridLines() {
			int count = 0;
			for (float[] points : ticks) {
				for (int i = 0; i < points.length; i += 4) {
					// A segment counts when both ends share a row and its ends differ in x, so
					// zero-length segments are left out.
					if (points[i + 1] == points[i + 3] && points[i] != points[i + 2]) {
						count++;
					}
				}
			}
			return count;
		}

		boolean hasGridLine(float at, boolean isVertical) {
			for (float[] points : ticks) {
				for (int i = 0; i < points.length; i += 4) {
					// A vertical match needs both ends on the column and an end row below 0; a
					// horizontal match needs both ends on the row and an end column above 0.
					if (isVertical && points[i] == at && points[i + 2] == at && points[i + 3] > 0) {
						return true;
					}
					if (!isVertical && points[i + 1] == at && points[i + 3] == at && points[i + 2] > 0) {
						return true;
					}
				}
			}
			return false;
		}

		//the points of the curve, x and y after each other
		float[] curvePoints() {
			// Path.approximate gives triples of fraction, x and y to within half a pixel; the
			// fraction is dropped.
			float[] approximation = curve.approximate(0.5f);
			float[] points = new float[approximation.length / 3 * 2];
			for (int i = 0; i < approximation.length / 3; i++) {
				points[2 * i] = approximation[3 * i + 1];
				points[2 * i + 1] = approximation[3 * i + 2];
			}
			return points;
		}

		//the pixel row of the curve at a pixel column
		float curveAt(float x) {
			float[] points = curvePoints();
			for (int i = 0; i < points.length; i += 2) {
				// The first approximated point within half a pixel of the column wins.
				if (Math.abs(points[i] - x) < 0.5f) {
					return points[i + 1];
				}
			}
			throw new AssertionError("No curve at " + x);
		}

		int curvePieces() {
			PathMeasure measure = new PathMeasure(curve, false);
			// PathMeasure starts on the first contour, counted only if it has length; each
			// nextContour adds one more, so an empty path gives 0.
			int pieces = measure.getLength() > 0 ? 1 : 0;
			while (measure.nextContour()) {
				pieces++;
			}
			return pieces;
		}
	}

	@Test
	public void goDrawsTheTypedFunctionAndTheInputEditsItAgain() {
		View page = graphicPage(1);
		View graph = graphParabola(page);

		assertEquals(View.GONE, page.findViewById(R.id.NumberPad).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.AdvancedFunctionsGraphView).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.GraphicMenuButton).getVisibility());
		Drawing drawing = new Drawing(graph);
		//axes, ticks and labels
		assertEquals(240, drawing.yAxis(), 0);
		// Steps of 2 units with the origin label left blank; ticks are 60 pixels apart, so -2 sits
		// at 240 - 60 = 180 and 2 at 300.
		assertEquals(Arrays.asList("-8", "-6", "-4", "-2", "", "2", "4", "6"), drawing.xLabels());
		assertEquals(180, drawing.xTick("-2"), 0);
		assertEquals(300, drawing.xTick("2"), 0);
		assertEquals(drawing.xAxis() + 60, drawing.yTick("-2"), 0);
		assertEquals(drawing.xAxis() - 60, drawing.yTick("2"), 0);
		// -10 is five steps of 60 pixels below the x axis.
		assertEquals(drawing.xAxis() + 300, drawing.yTick("-10"), 0);
		//the parabola crosses the x axis at -2 and 2, and has its lowest point at -4
		assertEquals(drawing.xAxis(), drawing.curveAt(180), 1);
		assertEquals(drawing.xAxis(), drawing.curveAt(300), 1);
		assertEquals(drawing.yTick("-4"), drawing.curveAt(240), 1);

		//while the graph shows, a swipe moves the graph, not the page
		ViewPager pager = (ViewPager) activity.findViewById(R.id.awesomepager);
		// A swipe from 40 to 400 pixels across the pager leaves it on page 1.
		drag(pager, 40, 200, 400, 200);
		assertEquals(1, pager.getCurrentItem());

		//touching the input shows the keys again and drops the curve
		AppTestSupport.touch(page.findViewById(R.id.DisplayInputExpArea));
		assertFalse(DataUtility.isGraphiCalculatorVisible);
		assertEquals(View.VISIBLE, page.findViewById(R.id.NumberPad).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.AdvancedFunctionsGraphView).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.GoButton).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.GraphicMenuButton).getVisibility());
		// Zero pieces: the view now draws no curve.
		assertEquals(0, new Drawing(graph).curvePieces());
		drag(pager, 40, 200, 400, 200);
		// With the keys shown, the same swipe moves the pager to page 0.
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void aDragMovesAndAPinchZoomsTheGraph() {
		View graph = graphParabola(graphicPage(1));
		Drawing before = new Drawing(graph);

		//right by a tick and up by more than two: the labels keep to their ticks
		drag(graph, 200, 300, 260, 170);
		Drawing moved = new Drawing(graph);
		assertEquals(before.yAxis() + 60, moved.yAxis(), 0);
		assertEquals(before.xAxis() - 130, moved.xAxis(), 0);
		// The labels move one step: -10 now appears and 6 drops off the right.
		assertEquals(Arrays.asList("-10", "-8", "-6", "-4", "-2", "", "2", "4"), moved.xLabels());
		// The tick of 2 moves from 300 to 300 + 60.
		assertEquals(360, moved.xTick("2"), 0);
		assertEquals(before.yTick("-2") - 130, moved.yTick("-2"), 0);
		assertEquals(moved.horizontalGridLines(), moved.yLabelCount());
		// The moved parabola still crosses the x axis at 2, now at column 360.
		assertEquals(moved.xAxis(), moved.curveAt(360), 1);
		assertEquals(moved.yTick("-4"), moved.curveAt(moved.yAxis()), 1);

		//two fingers moving apart zoom in around the origin
		send(graph, MotionEvent.ACTION_DOWN, new float[] { 200 }, new float[] { 300 });
		// The pointer index goes in the action's upper bits, so this is the second finger going
		// down at (300, 300).
		send(graph, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				new float[] { 200, 300 }, new float[] { 300, 300 });
		// The fingers spread from 100 to 140 pixels apart; the test expects one move to scale the
		// label step from 2 to 2 × 0.95 = 1.9.
		send(graph, MotionEvent.ACTION_MOVE, new float[] { 180, 320 }, new float[] { 300, 300 });
		Drawing zoomed = new Drawing(graph);
		assertEquals(moved.yAxis(), zoomed.yAxis(), 0);
		//the ticks stay, their steps are 1.9 now (Graph labels to 2 decimals)
		assertLabelSteps(zoomed.xLabels(), 1.9);
		//2 is now further than the tick of 1.9
		float two = zoomed.yAxis() + (zoomed.xTick("1.9") - zoomed.yAxis()) * 2 / 1.9f;
		assertEquals(zoomed.xAxis(), zoomed.curveAt(Math.round(two)), 1);

		//zoomed in until the steps are below a tenth
		for (int step = 1; step <= 60; step++) {
			send(graph, MotionEvent.ACTION_MOVE, new float[] { 180 - step, 320 + step }, new float[] { 300, 300 });
		}
		// Sixty more moves give 2 × 0.95^61, about 0.088, below a tenth.
		assertLabelSteps(new Drawing(graph).xLabels(), 2 * Math.pow(0.95, 61));
	}

	private static void assertLabelSteps(ArrayList<String> labels, double step) {
		// Eight labels with the blank origin at index 5; label i should be (i - 5) × step, within
		// 0.011 to allow two-decimal rounding.
		assertEquals(8, labels.size());
		assertEquals("", labels.get(5));
		for (int i = 0; i < labels.size(); i++) {
			if (i != 5) {
				assertEquals(labels.toString(), (i - 5) * step, Double.parseDouble(labels.get(i)), 0.011);
			}
		}
	}

	@Test
	@Config(qualifiers = "w160dp-h800dp-mdpi")
	public void aTallNarrowGraphDrawsALabelForEachGridLine() {
		// 160 pixels wide and 800 tall.
		Drawing drawing = new Drawing(graphParabola(graphicPage(1)));
		// The tall graph has more than 8 horizontal grid lines, and each must carry a label.
		assertTrue(drawing.horizontalGridLines() > 8);
		assertEquals(drawing.horizontalGridLines(), drawing.yLabelCount());
		assertEquals(drawing.xAxis(), drawing.curveAt(drawing.xTick("2")), 1);
	}

	@Test
	public void traceShowsThePointOfTheCurveAtTheTouch() {
		View page = graphicPage(2);
		View graph = graphParabola(page);
		// The graph menu's trace entry turns on tracing before the touch.
		AppTestSupport.click(page, R.id.GraphicMenuButton);
		AppTestSupport.menuContent().findViewById(R.id.TraceIncludeView).performClick();
		ShadowLooper.idleMainLooper();

		Drawing drawing = new Drawing(graph);
		// Three quarters of the way from the -2 tick to the 2 tick is x = -2 + 0.75 × 4 = 1.
		float one = (drawing.xTick("-2") + 3 * drawing.xTick("2")) / 4;
		send(graph, MotionEvent.ACTION_DOWN, new float[] { one }, new float[] { 100 });
		send(graph, MotionEvent.ACTION_UP, new float[] { one }, new float[] { 100 });
		drawing = new Drawing(graph);
		// 1^2 - 4 = -3, so the trace label reads "(1, -3)".
		assertTrue(drawing.texts.toString(), drawing.texts.contains("(1, -3)"));
		// Exactly one dot, at the touched column and on the curve's row there.
		assertEquals(1, drawing.dots.size());
		assertEquals(one, drawing.dots.get(0)[0], 0);
		assertEquals(drawing.curveAt(one), drawing.dots.get(0)[1], 0);
	}

	@Test
	public void goAgainPlotsTheEditedFunctionBrokenWhereItHasNoValue() {
		View page = graphicPage(1);
		View graph = graphParabola(page);
		// Touching the input brings the keys back so the function can be typed anew.
		AppTestSupport.touch(page.findViewById(R.id.DisplayInputExpArea));
		//√(x^2-4) has no value between -2 and 2
		AppTestSupport.click(page, R.id.ClearButton, R.id.SqrtButton, R.id.LeftParenthesisButton, R.id.XVariableButton,
				R.id.CarRotFunctionButton, R.id.digitTwoButton, R.id.MinusButton, R.id.digitFourButton,
				R.id.RightParenthesisButton, R.id.GoButton);

		Drawing drawing = new Drawing(graph);
		// The square root has no value between -2 and 2, so the curve has two pieces, one on each
		// side.
		assertEquals(2, drawing.curvePieces());
		float[] points = drawing.curvePoints();
		for (int i = 0; i < points.length; i += 2) {
			// No point lies strictly between columns 180 and 300, the columns of x = -2 and x = 2.
			assertTrue("point at " + points[i], points[i] <= 180 || points[i] >= 300);
		}
		// √(2^2 - 4) = 0, so the curve meets the x axis at x = 2.
		assertEquals(drawing.xAxis(), drawing.curveAt(300), 1);
	}
}
