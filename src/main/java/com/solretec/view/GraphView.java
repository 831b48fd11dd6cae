package com.solretec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvezo.brain.CalculationsState;
import com.melvevo.Calculations.Graph;
import com.renbevio.calculations.DataUtility;

/**
 * The view that draws the graph of the graphic page: grid, axes, labels and the curve.
 * A drag moves the graph, a pinch zooms it; in trace mode a touch shows the point of the curve.
 */
public class GraphView extends View
{
	/**
	 * 0 moves the graph on a drag, 1 traces the curve
	 */
	public int graphMode = 0;
	
	/**
	 * The graph arithmetic: ticks, labels, moving and zooming
	 */
	private Graph graph = new Graph();
	
	/**
	 * Whether the graph got its size, on the first layout
	 */
	private boolean isSized = false;
	
	/**
	 * Last finger position of a drag
	 */
	private float lastX = 0;
	private float lastY = 0;
	
	/**
	 * The pixel column traced, -1 when nothing is traced
	 */
	private int traceX = -1;
	
	private Paint gridPaint = new Paint();
	private Paint axisPaint = new Paint();
	private Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path curve = new Path();
	
	public GraphView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.gridPaint.setColor(Color.parseColor("#404850"));
		this.axisPaint.setColor(Color.WHITE);
		this.axisPaint.setStrokeWidth(2);
		this.labelPaint.setColor(Color.parseColor("#ACB5BE"));
		this.labelPaint.setTextSize(14);
		this.curvePaint.setColor(Color.parseColor("#33B5E5"));
		this.curvePaint.setStyle(Paint.Style.STROKE);
		this.curvePaint.setStrokeWidth(3);
		this.dotPaint.setColor(Color.WHITE);
	}
	
	/**
	 * @return the state of the calculator that plots on this view
	 */
	public CalculationsState getCalculationsState()
	{
		return DataUtility.appState;
	}
	
	/**
	 * @return the graph arithmetic of this view
	 */
	public Graph getGraph()
	{
		return this.graph;
	}
	
	/**
	 * Switches between tracing the curve and moving the graph
	 */
	public void trace()
	{
		if(this.graphMode == 1)
		{
			this.graphMode = 0;
			// Leaving trace mode drops the traced column, so no dot shows when tracing starts
			// again.
			this.traceX = -1;
		}
		else
		{
			this.graphMode = 1;
		}
		invalidate();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		//the graph is sized on the first layout only, it keeps its place when the keypad shows
		if(!this.isSized && w > 0 && h > 0)
		{
			this.graph.setBounds(w, h);
			this.graph.reset();
			this.isSized = true;
			
			//plot the function typed so far
			getCalculationsState().initFns();
			getCalculationsState().plotFns();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if(!this.isSized)
		{
			return;
		}
		
		//the grid lines at the ticks
		canvas.drawLines(this.graph.getXTicks(), this.gridPaint);
		canvas.drawLines(this.graph.getYTicks(), this.gridPaint);
		
		//the axes
		if(this.graph.xAxis())
		{
			canvas.drawLine(0, this.graph.yorig, this.graph.xpix, this.graph.yorig, this.axisPaint);
		}
		if(this.graph.yAxis())
		{
			canvas.drawLine(this.graph.xorig, 0, this.graph.xorig, this.graph.ypix, this.axisPaint);
		}
		
		//the labels, two locations a label
		for(int i = 0; i < this.graph.nxLabels / 2; i++)
		{
			canvas.drawText(this.graph.xlabs.get(i), this.graph.xLabelLocs[2 * i],
					this.graph.xLabelLocs[2 * i + 1], this.labelPaint);
		}
		for(int i = 0; i < this.graph.nyLabels / 2; i++)
		{
			canvas.drawText(this.graph.ylabs.get(i), this.graph.yLabelLocs[2 * i],
					this.graph.yLabelLocs[2 * i + 1], this.labelPaint);
		}
		
		//the curve, broken where there is no point
		double[] values = getCalculationsState().getPlottedValues();
		this.curve.reset();
		boolean isDrawing = false;
		// values holds one entry per pixel column, its index being the column. After a NaN, the
		// next point starts a new piece with moveTo.
		for(int px = 0; px < values.length; px++)
		{
			if(Double.isNaN(values[px]))
			{
				isDrawing = false;
			}
			else if(isDrawing)
			{
				this.curve.lineTo(px, toPixelY(values[px]));
			}
			else
			{
				this.curve.moveTo(px, toPixelY(values[px]));
				isDrawing = true;
			}
		}
		canvas.drawPath(this.curve, this.curvePaint);
		
		//the traced point
		if(this.graphMode == 1 && this.traceX >= 0 && this.traceX < values.length
				&& !Double.isNaN(values[this.traceX]))
		{
			float py = toPixelY(values[this.traceX]);
			canvas.drawCircle(this.traceX, py, 6, this.dotPaint);
			// The x value of a column is xMin plus the column times the units per pixel. With xMin
			// -10 and xUnitLen 0.05, column 200 is 0.
			String point = "(" + round(this.graph.getXMin() + this.traceX * this.graph.xUnitLen) +
					", " + round(values[this.traceX]) + ")";
			//the text goes to the side with more room
			if(this.traceX < this.graph.xpix / 2)
			{
				this.labelPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(point, this.traceX + 10, py - 10, this.labelPaint);
			}
			else
			{
				this.labelPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(point, this.traceX - 10, py - 10, this.labelPaint);
			}
			// labelPaint also draws the axis labels, so its alignment goes back to LEFT for the
			// next frame.
			this.labelPaint.setTextAlign(Paint.Align.LEFT);
		}
	}
	
	/**
	 * Converts a value of the graph to its pixel row, kept within some screens of the view
	 */
	private float toPixelY(double y)
	{
		// Row 0 is yMax, and rows grow downward. With yMax 5 and yUnitLen 0.1, y = 3 is row 20.
		double py = (this.graph.getYMax() - y) / this.graph.yUnitLen;
		// An infinite value lands just beyond the edge rather than in the path. With ypix 800,
		// rows are kept from -8000 to 8800.
		return (float)Math.max(-10 * this.graph.ypix, Math.min(11 * this.graph.ypix, py));
	}
	
	/**
	 * Rounds a value to 2 decimals, without trailing zeros
	 */
	private String round(double value)
	{
		String rounded = String.valueOf(Math.round(value * 100) / 100.0);
		return DataUtility.discardZerosAfterDecimal(rounded);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(!this.isSized)
		{
			return true;
		}
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				this.lastX = event.getX();
				this.lastY = event.getY();
				if(this.graphMode == 1)
				{
					this.traceX = Math.round(event.getX());
					invalidate();
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				//the second finger starts a pinch
				if(event.getPointerCount() == 2)
				{
					this.graph.setDist(event.getX(0), event.getX(1), event.getY(0), event.getY(1));
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A zoom uses the first two fingers. The labels are built again and the curve is
				// plotted again for the new scale.
				if(event.getPointerCount() >= 2)
				{
					this.graph.zoom(event.getX(0), event.getX(1), event.getY(0), event.getY(1));
					this.graph.buildXLabels();
					this.graph.buildYLabels();
					getCalculationsState().plotFns();
				}
				else if(this.graphMode == 1)
				{
					this.traceX = Math.round(event.getX());
					invalidate();
				}
				else
				{
					int deltaX = Math.round(event.getX() - this.lastX);
					int deltaY = Math.round(event.getY() - this.lastY);
					//only whole pixels move the graph, the rest waits for the next move
					this.lastX += deltaX;
					this.lastY += deltaY;
					this.graph.move(deltaX, deltaY);
					getCalculationsState().plotFns();
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				//the finger that stays goes on from where it is
				int stays = (event.getActionIndex() == 0) ? 1 : 0;
				this.lastX = event.getX(stays);
				this.lastY = event.getY(stays);
				break;
		}
		// Every event is consumed, so the view keeps receiving the rest of the gesture.
		return true;
	}
}
