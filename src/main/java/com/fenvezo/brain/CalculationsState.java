package com.fenvezo.brain;

import com.melvevo.Calculations.Graph;
import com.solretec.view.GraphView;

/**
 * The state of the graphing calculator: the function typed in, the function being plotted and
 * its points on the graph view.
 */
public class CalculationsState
{
	/**
	 * The calculator that the keypad of the graph page edits
	 */
	private Calculator graphCalc = new Calculator();
	
	/**
	 * Holds the function being plotted, so editing the input does not change the graph
	 */
	private Calculator plotCalc = new Calculator();
	
	/**
	 * Whether a function is taken for plotting
	 */
	private boolean hasFunction = false;
	
	/**
	 * The view that draws the graph
	 */
	private GraphView graphView = null;
	
	/**
	 * The plotted values, one a pixel column of the graph view, in graph units.
	 * NaN where the function has no value.
	 */
	private double[] plottedValues = new double[0];
	
	/**
	 * @return the calculator of the graph page's input
	 */
	public Calculator getGraphCalc()
	{
		return this.graphCalc;
	}
	
	/**
	 * Attaches the view the functions are plotted on
	 */
	public void setGraphView(GraphView graphView)
	{
		this.graphView = graphView;
	}
	
	/**
	 * Takes the function typed so far for plotting
	 */
	public void initFns()
	{
		// The text is taken as it stands. Later keys edit graphCalc only, and the plot changes
		// when this is called again.
		this.plotCalc.setExpression(this.graphCalc.getExpression());
		this.hasFunction = true;
	}
	
	/**
	 * Evaluates the function over the visible x range of the graph, a point a pixel, and redraws
	 */
	public void plotFns()
	{
		// setGraphView must have run first; unlike resetCalcs, this does not check for a missing
		// view.
		Graph graph = this.graphView.getGraph();
		// xpix + 1 points cover both edges: with xpix 480, point 0 is at getXMin() and point 480
		// at getXMin() + 480 * xUnitLen.
		this.plottedValues = new double[graph.xpix + 1];
		for(int px = 0; px < this.plottedValues.length; px++)
		{
			this.plottedValues[px] = Double.NaN;
			if(this.hasFunction)
			{
				try
				{
					// evaluate also throws for a malformed expression, so such an input plots an
					// empty graph instead of failing.
					this.plottedValues[px] = this.plotCalc.evaluate(graph.getXMin() + px * graph.xUnitLen);
				}
				catch(ArithmeticException e)
				{
					//no point here, the curve breaks
				}
			}
		}
		// invalidate only asks for a redraw; the view reads the new array through
		// getPlottedValues.
		this.graphView.invalidate();
	}
	
	/**
	 * @return the plotted values, one a pixel column, NaN where there is no point
	 */
	public double[] getPlottedValues()
	{
		// A new array is made on each plot or reset, so an array handed out earlier is never
		// changed afterwards.
		return this.plottedValues;
	}
	
	/**
	 * Drops the plotted function, the input is being edited again
	 */
	public void resetCalcs()
	{
		this.hasFunction = false;
		this.plottedValues = new double[0];
		if(this.graphView != null)
		{
			this.graphView.invalidate();
		}
	}
}
