package com.melvevo.Calculations;

import android.util.Log;

import java.util.ArrayList;

/**
 * Keeps tick positions and axis labels for a pannable, zoomable graph; pixel offsets are tracked
 * so labels are added or removed incrementally while panning.
 */
public class Graph 
{
	/**
	 * getLabStr and updateLabel stop emitting digits once the remainder is at or below this, so
	 * labels show about two decimal places.
	 */
	static float labelTol = .01f;//granularity of sub-pixel value labeling
	
	public int zero='0';
	public int tickDist;//distance between tick marks in pixels
	public float xUnitLen,yUnitLen;
	public float rTickDist;//distance between tick marks in graph units
	public float xMinInit,yMinInit;//minimum values of graph axes (meaning the initial conditions when no translation has been done)
	public int xorig=0,yorig=0;//pixel coordinates of the origin
	public int xpix,ypix;//size of the graphing area
	public int yoff=0,xoff=0;
	public int xcheck1=0,ycheck1=0,xcheck2=0,ycheck2=0;
	public int numTicks=8;//set this number according to how dense you want your ticks
	public int nxLabels,nyLabels;//number of visible tick labels, for the user's reference
	public float zoomx,zoomy;//multipliers to graph units per pixel
	public float convx,convy;//position conversion factors
	int i,x,y,n;	
	public float xl=0,xr=0,yb=0,yt=0;	
	
	/**
	 * Each tick takes four floats (two endpoints), so these hold 20 ticks; getXTicks and getYTicks
	 * stop there if more fit on screen.
	 */
	private float[] xticks=new float[80];
	private float[] yticks=new float[80];
	public int[] xLabelIndex=new int[40];//indices for the labels within their char array
	public int[] yLabelIndex=new int[40];
	public char[] xLabels=new char[200];
	public char[] yLabels=new char[200];
	public int[] xLabelLocs=new int[40];//location for the left corner of each label, in pixels
	public int[] yLabelLocs=new int[40];
	public char[] tempLabel=new char[100];
	
	private boolean initx=true,inity=true;
	
	public ArrayList<String> xlabs = new ArrayList<String>();
	public ArrayList<String> ylabs = new ArrayList<String>();

	
	public float getXMin()//returns the beginning of the graph window in graph units
	{
		// Example: xMinInit -4, xoff 10, xUnitLen 0.02 gives -3.8.
		return xMinInit+xoff*xUnitLen;
	}
	
	public float getXMax()//returns the end of the graph window in graph units
	{
		return xMinInit+(xoff+xpix)*xUnitLen;
	}
	
	public float getYMin()//returns the beginning of the graph window in graph units
	{
		return yMinInit+yoff*yUnitLen;
	}
	
	public float getYMax()//returns the end of the graph window in graph units
	{
		return yMinInit+(yoff+ypix)*yUnitLen;
	}
	
	public void reset()
	{
		xoff=0;
		yoff=0;
		setOrigin(xpix/2,ypix/2);//set the origin to the center of the screen
		rTickDist=2;//set the tick distance in graph units
		// Example: xpix 800 and numTicks 8 give tickDist 100, so each pixel is 2/100 = 0.02 graph
		// units.
		xUnitLen=rTickDist/tickDist;//set the conversion scale
		yUnitLen=rTickDist/tickDist;//set the conversion scale
		xMinInit=(xpix/2)*xUnitLen*-1;
		yMinInit=(ypix/2)*yUnitLen*-1;
		xcheck1=0;
		xcheck2=0;
		ycheck1=yorig%tickDist;
		// These counters measure how far the edge ticks are from the window edges; move() adds or
		// drops a label each time one crosses a whole tickDist.
		ycheck2=((ypix-ycheck1)%tickDist);
		initx=true;
		inity=true;
		buildXLabels();
		buildYLabels();
		
	}
	public void setBounds(int newXpix,int newYpix)
	{
		// Keeps the size even so xpix/2 and ypix/2 place the origin exactly in the centre.
		if(newXpix%2==0)//if the window size is odd in either direction, adjust it so the size is even
		{
			xpix=newXpix;
		}
		else
		{
			xpix=newXpix-1;
		}
		
		if(newYpix%2==0)//if the window size is odd in either direction, adjust it so the size is even
		{
			ypix=newYpix;
		}
		else
		{
			ypix=newYpix-1;
		}
		
		// numTicks must not exceed xpix, or tickDist is 0 and the modulo below divides by zero.
		tickDist=xpix/numTicks;
		rTickDist=2;
		xUnitLen=rTickDist/tickDist;//set the conversion scale
		yUnitLen=rTickDist/tickDist;//set the conversion scale
		
		
		
		// Uses the unadjusted size, so an odd size puts the minimum half a unit off the evened
		// window.
		xMinInit=(newXpix/2)*xUnitLen*-1;
		yMinInit=(newYpix/2)*yUnitLen*-1;
		// The offsets are cleared with the origin back in the centre, so the range matches the axes.
		xoff=0;
		yoff=0;
		initOrigin();
		
		xcheck1=0;
		ycheck1=yorig%tickDist;
		xcheck2=0;
		ycheck2=((ypix-ycheck1)%tickDist);
		initx=true;
		inity=true;
		buildXLabels();
		buildYLabels();
	}
	
	/** Set the origin to the center of the screen*/
	public void initOrigin()
	{
		setOrigin(xpix/2,ypix/2);
	}
	
	/** Set the location of the origin in pixels*/
	public void setOrigin(int newx, int newy){
		xorig=newx;
		yorig=newy;
	}
	
	/**
	 * Pixel deltas move the origin; xoff and yoff move opposite ways because screen y grows
	 * downwards.
	 */
	public void move(int deltax,int deltay)//settings offsets to the graphing window
	{
		xorig+=deltax;
		yorig+=deltay;
		xoff-=deltax;
		yoff+=deltay;
		xcheck1+=deltax;
		xcheck2+=deltax;
		ycheck1+=deltay;
		ycheck2-=deltay;
		
		// The while loops handle drags larger than one tick spacing in a single call.
		while(xcheck1>=tickDist)//add a label on the left
		{
			xl-=rTickDist;
			addLabelLeft(xlabs,xl);
			nxLabels+=2;
			xcheck1-=tickDist;
		}
		
		while(xcheck1<0)//remove a label from the left
		{
			xl+=rTickDist;
			remLabelLeft(xlabs,xl);
			nxLabels-=2;
			xcheck1+=tickDist;
		}
		
		while(xcheck2<0)//add a label on the right
		{
			xr+=rTickDist;
			addLabelRight(xlabs,xr);
			nxLabels+=2;
			xcheck2+=tickDist;
		}
		
		while(xcheck2>=tickDist)//remove a label from the right
		{
			nxLabels-=2;
			xr-=rTickDist;
			remLabelRight(xlabs,xr);
			xcheck2-=tickDist;
		}
		
		while(ycheck1<0)//remove a label from the top
		{
			yt-=rTickDist;
			remLabelLeft(ylabs,yt);
			// Counts the removed label down, so nyLabels stays twice the size of ylabs.
			nyLabels-=2;
			ycheck1+=tickDist;
		}
		
		while(ycheck1>=tickDist)//add a label on the top
		{
			yt+=rTickDist;
			addLabelLeft(ylabs,yt);
			nyLabels+=2;
			ycheck1-=tickDist;
		}
		
		while(ycheck2<0)//remove a label from the bottom
		{
			yb+=rTickDist;
			remLabelRight(ylabs,yb);
			nyLabels-=2;
			ycheck2+=tickDist;
		}
		
		while(ycheck2>=tickDist)//add a label on the bottom
		{
			yb-=rTickDist;
			addLabelRight(ylabs,yb);
			nyLabels+=2;
			ycheck2-=tickDist;
		}
		
		
	
	}
	
	public static float abs(float a)
	{
		if(a<0)
			return a*-1;
		return a;
	}
	
	public float dist=0;
	public void setDist(float x1,float x2,float y1,float y2)
	{
		// Stores the starting finger distance for zoom() to compare against.
		dist=(float) Math.sqrt(Math.pow(x2-x1,2)+Math.pow(y2-y1,2));
	}
	
	/**
	 * Each call scales by a fixed 5% depending only on whether the pinch spread grew, not by how
	 * much.
	 */
	public void zoom(float x1,float x2,float y1,float y2)
	{
		float f= x2-x1;
		float g= y2-y1;
		float newdist=(float) Math.sqrt(Math.pow(x2-x1,2)+Math.pow(y2-y1,2));
		int dir;//zoom in or out direction
		// Equal distance counts as zooming out.
		if(newdist>dist)
		{
			dir=0;
		}else
		{
			dir=1;
		}
		dist=newdist;
		if(dir==0)//zoom in is true
		{
			xMinInit *= .95;
			yMinInit *= .95;
			xUnitLen *= .95;
			yUnitLen *= .95;
			rTickDist *= .95;
		}
		else if(dir==1)
		{
			xMinInit *= 1.05;
			yMinInit *= 1.05;
			xUnitLen *= 1.05;
			yUnitLen *= 1.05;
			rTickDist *= 1.05;
		}
		// Forces the next getXTicks and getYTicks to recount visible labels under the new scale.
		initx=true;
		inity=true;
	}
	public boolean xAxis()//if the default x axis is visible
	{
		if(yorig>=0 && yorig<ypix)
			return true;
		return false;
	}
	public boolean yAxis()//if the default y axis is visible
	{
		if(xorig>=0 && xorig<xpix)
			return true;
		return false;
	}
	
	
	public static float graphToReal(int x,float rmin, float rmax, int res)//convert the graph value to a real-world value within a window with the given bounds
	{
		
		// Example: x 50, rmin -4, rmax 4, res 100 gives 0.
		return x*(rmax-rmin)/res+rmin;
	}
	
	
	//char and int arrays designed for containing tick labels, needed methods for moving data around the arrays
	public void justifyRight(char[] arr,int n)//right justify n spaces
	{
		for(int i=arr.length-1;i>=n;i--)
		{
			arr[i]=arr[i-n];
		}
	}

	public void justifyRight(int[] arr,int n)//for integer arrays
	{
		for(int i=arr.length-1;i>=n;i--)
		{
			arr[i]=arr[i-n];
		}
	}
	
	public void justifyLeft(char[] arr, int n)//left justify n spaces
	{
		for(int i=0;i<(arr.length-n);i++)
		{
			arr[i]=arr[i+n];
		}
	}
	
	public void justifyLeft(int[] arr, int n) //left justify n spaces for integer arrays
	{
		for(int i=0;i<(arr.length-n);i++)
		{
			arr[i]=arr[i+n];
		}
	}
	
	public void printLabels(char[] labs,int[] ind)
	{
		String print="[ ";
		for(int i=0;i<ind.length;i+=2)
		{
			for(int k=0;k<ind[i+1];k++)
			{
				print+=Character.toString(labs[ind[i]+k]);
			}
			print+=", ";
		}
		print+="]";
	}
	/**
	 * ind holds pairs of start and length per label; removing the first shifts the text left by
	 * its length and rebases every start.
	 */
	private void remLabelLeft(char[] labs,int[] ind,int n)//when moving right, remove a label on the left
	{
		justifyLeft(labs,ind[1]);
		for(int i=0;i<n;i+=2)
		{
			ind[i]-=ind[1];
		}
		justifyLeft(ind,2);
	}
	private void remLabelLeft(ArrayList<String> labs,float num)//when moving right, remove a label on the left
	{
		labs.remove(0);
	}
	private void addLabelLeft(ArrayList<String> labs, float num) {//when moving left, add a label on the left
		labs.add(0,getLabStr(num));
	}

	private void addLabelRight(ArrayList<String> labs, float num) {//add a label on the right
		labs.add(getLabStr(num));
	}

	private void remLabelRight(ArrayList<String> labs, float num) {//remove a label on the right
		labs.remove(labs.size()-1);
	}

	private void addLabelLeft(char[] labs,int[] ind,float num)//when moving left, add a label on the left
	{
		int len=updateLabel(tempLabel,0,num);
		justifyRight(labs,len);
		justifyRight(ind,2);
		
		ind[0]=0;
		ind[1]=len;
		int i;
		for(i=2;i<ind.length;i+=2)
		{
			ind[i]+=len;
		}
		for(i=0;i<len;i++)
		{
			labs[i]=tempLabel[i];
		}
	}
	private void addLabelRight(char[] labs,int[] ind,int n,float num)//when moving right, add a label on the right
	{
		int newind=0;
		int i;
		for(i=0;i<n;i+=2)
		{
			newind+=ind[i+1];
		}
		int len=updateLabel(tempLabel,0,num);
		
		ind[n]=newind;
		ind[n+1]=len;
		for(i=0;i<len;i++)
		{
			labs[newind+i]=tempLabel[i];
		}
	}
	/**
	 * Builds a label digit by digit from the leading power of ten; 0 falls to an empty string.
	 */
	private String getLabStr(float f)
	{
		//determine what exponent the number is closest to
		String ret = "";
		if(f<0)
		{
			f*=-1;
			ret="-";
		}
		// Rounds to the last digit shown, so 1.9999999 is labelled 2 and not 1.99.
		f+=labelTol/2;
		int m=(int)Math.log10(f);
		// Below 1 the digits start at the units, so 0.05 is written 0.05 and not 05.
		if(m<0 && f>labelTol)
			m=0;
		//we will write the number out one digit at a time, while f is greater than 0 or whole digits are left
		while(f>labelTol || m>=0)
		{
			float weight=(float) Math.pow(10.,m);
			int digit=(int)Math.floor(f/weight);
			//remove the current digit from f
			f-=digit*weight;
			//add the digit to the list
			ret+=Integer.toString(digit);
			//if at the zeroeth digit, add the decimal point before the next digit
			if(m==0)
			{
				ret+=".";
			}
			m--;
		}
		// Drops a trailing decimal point, so 2.0 is shown as 2.
		if(ret.length()!=0)
			if(ret.charAt(ret.length()-1)=='.')
				ret=ret.substring(0, ret.length()-1);
		else
			if(ret.length()==1 && ret.charAt(0)=='-')
			{
				ret="";
			}
		return ret;
	}
	/**put labels into the target char array from start index ind, return ending position of the string*/
	private int updateLabel(char[] labs,int ind,float f)
	{
		//determine what exponent the number is closest to
		if(f<0)
		{
			f*=-1;
			labs[ind]='-';
			ind++;
		}
		// Negative sign is written before digits, and the returned index counts it.
		int m=(int)Math.log10(f);
		//we will write the number out one digit at a time, while f is greater than 0
		while(f>labelTol)
		{
			float weight=(float) Math.pow(10,m);
			int digit=(int)Math.floor(f/weight);
			//remove the current digit from f
			f-=digit*weight;
			//add the digit to the list
			labs[ind]=(char) (zero+digit);
			ind++;
			//if at the zeroeth digit, add the decimal point before the next digit
			if(m==0)
			{
				labs[ind]='.';
				ind++;
			}
			//if there are no more digits, add a zero
			else if(f==0)
			{
				labs[ind]=(char) zero;
				ind++;
			}
			m--;
		}
		if(ind!=0)
			if(labs[ind-1]=='.')
				ind--;//should remove the decimal point if it's the last character
		return ind;
	}
	
	public float[] buildXLabels()
	{
		xlabs.clear();
		float[] ret=getXTicks();
		// Labels start at the leftmost tick and step by rTickDist, so xl and xr track the edge
		// label values move() extends.
		float start=getXMin()+xticks[0]*xUnitLen;
		float add=rTickDist;
		xl=start;
		for(i=0;i<nxLabels;i+=2)//each tick has two coordinates, so increment by 2
		{
			xlabs.add(getLabStr(start));
			start+=add;
		}
		xr=start-add;
	
		return ret;
	}
	
	public float[] buildYLabels()
	{
		ylabs.clear();
		float[] ret=getYTicks();
		// Needs nyLabels of at least 2; with no ticks the index is -1 and this throws.
		float start=getYMin()+(ypix-yLabelLocs[nyLabels-1])*yUnitLen;
		float add=rTickDist;
		yb=start;
		for(i=nyLabels-2;i>=0;i-=2)//each tick has two coordinates, so decrement by 2
		{
			ylabs.add(0,getLabStr(start));
			start+=add;
		}
		yt=start-add;
	
		return ret;
	}
	
	
	
	public float[] getXTicks()
	{
		i=0;
		if(initx)
			nxLabels=0;
		
		//calculates the leftmost x coordinate where a tick should go
		if(xorig<0)
			x=xorig%tickDist+tickDist;
		else
			x=xorig%tickDist;
		while(x<xpix)//until the right boundary is crossed
		{
			if(i>=xticks.length)
			{
				Log.v("xticks",Float.toString(tickDist)+" "+Integer.toString(i));
				break;
			}
			   xticks[i]=x;
			   xticks[i+1]=0;
			   xticks[i+2]=x;
			   xticks[i+3]=ypix;
			   // Labels sit 5 pixels left of the tick and 15 below the x axis.
			   xLabelLocs[i/2]=x-5;
			   xLabelLocs[i/2+1]=yorig+15;
			   i+=4;
			   if(initx)
				   nxLabels+=2;//only want to add up labels the very first time
		   x+=tickDist;
		}
		// Zeroes unused slots so ticks from a previous wider layout are not drawn.
		for(;i<xticks.length;i++)
		{
			xticks[i]=0;
		}
		initx=false;
		return xticks;
	}
	
	public float[] getYTicks()
	{
		i=0;
		if(inity)
			nyLabels=0;
		
		
		//calculates the first y coordinate where a tick should go
		if(yorig<0)
			y=yorig%tickDist+tickDist;
		else
			y=yorig%tickDist;
		while(y<ypix)//until the bottom boundary is crossed
		{
			if(i>=yticks.length)
			{
				Log.v("yticks",Float.toString(tickDist)+" "+Integer.toString(i));
				break;
			}
		   yticks[i]=0;
		   yticks[i+1]=y;
		   yticks[i+2]=xpix;
		   yticks[i+3]=y;
		   yLabelLocs[i/2]=xorig+5;
		   yLabelLocs[i/2+1]=y;
		   i+=4;
		   if(inity)
		   	nyLabels+=2;//only want to add up labels the very first time
		   
		   y+=tickDist;
		}
		while(i<yticks.length)
		{
			yticks[i]=0;
			i++;	
		}	
		inity=false;
		return yticks;		
	}
}
