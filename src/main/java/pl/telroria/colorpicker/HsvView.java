/*
 * Draws a hue ring around a saturation/value square and turns touches on them into a color for its
 * listener. onMeasure fixes the geometry, and reloadSelectorPositions places the markers from
 * currentHSV, so markers set before the first measure are corrected then. Touches change
 * currentHSV and go through updateColorAfterTouch, while colorChanged takes a color from outside.
 * Hue equals the screen angle plus 180 degrees, so cyan lies to the right and red to the left.
 */
package pl.telroria.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HsvView extends View implements OnColorChangedListener
{
	public static Paint blackPaint;
	private static final int MOVE_OVAL = 1;
	private static final int MOVE_SQUARE = 0;
	private static final float PI = 3.1415925f;
	private static final float SQRT2 = 1.4142135623731f;
	public int strokeWidth = 40;

	public HsvView(Context context)
	{
		super(context);
		this.init();
	}

	public HsvView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.init();
	}

	public HsvView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.init();
	}

	private OnColorChangedListener listener;

	public void setListener(OnColorChangedListener listener)
	{
		this.listener = listener;
	}

	private Shader innerShader;
	private Shader outerShader;

	private int lastMeasuredSize = -1;

    private int center = 100;
    
	private Paint ovalPaint;
	private int[] ovalColors;
	
	private Paint squarePaint;
	private int squareSize = 10;
	
	private void init()
	{
		// Stops run clockwise from the right to match the hue mapping: cyan 180, blue 240, magenta
		// 300, red 0, yellow 60, green 120. The sweep is centred at the origin because onDraw
		// draws the ring after moving the canvas to the view centre.
		this.ovalColors = new int[] { 0xFF00FFFF, // cyan
		                              0xFF0000FF, // blue
		                              0xFFFF00FF, // magenta
		                              0xFFFF0000, // red
		                              0xFFFFFF00, // yellow
		                              0xFF00FF00, // green
		                              0xFF00FFFF, // cyan
		};

		Shader oval = new SweepGradient(0, 0, ovalColors, null);
		ovalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ovalPaint.setShader(oval);
        ovalPaint.setStyle(Paint.Style.STROKE);
        ovalPaint.setStrokeWidth(strokeWidth);
        
        squarePaint = new Paint();
        
        currentHSV[0] = 0;
        currentHSV[1] = 0;
        currentHSV[2] = 0;
        
        blackPaint = new Paint();
        blackPaint.setColor(Color.BLACK);
        blackPaint.setAntiAlias(true);
        blackPaint.setStyle(Paint.Style.STROKE);
        blackPaint.setStrokeWidth(2);
        blackPaint.setShadowLayer(1, 1, 1, Color.WHITE);
	}
	
	private void reloadSelectorPositions()
	{
		// Inverse of the touch mapping: saturation grows rightwards, value falls from 1 at the top
		// to 0 at the bottom, and hue 180 sits at angle 0.
		svSelectorX = (int) (squarePosX + currentHSV[1] * squareSize);
		svSelectorY = (int) (squarePosY + (1 - currentHSV[2]) * squareSize);
		hueAngle = (currentHSV[0] - 180)/(180/PI);
	}

	private void drawSquare(Canvas canvas)
	{
		// Multiplying white-to-black downwards by white-to-pure-hue rightwards gives white top
		// left, the pure hue top right and black along the bottom.
		outerShader = new LinearGradient(0, 0, 0, squareSize, 0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
		float[] hsv = new float[3];
		hsv[2] = 1;
		hsv[1] = 1;
		hsv[0] = currentHSV[0];
		int color = Color.HSVToColor(hsv);
		
		innerShader = new LinearGradient(0, 0, squareSize, 0, 0xFFFFFFFF, (color), Shader.TileMode.CLAMP);
		
		ComposeShader cs = new ComposeShader(outerShader, innerShader, PorterDuff.Mode.MULTIPLY);
		squarePaint.setShader(cs);
		
		canvas.translate(squarePosX, squarePosY);
		canvas.drawRect(0, 0, squareSize, squareSize, squarePaint);
		canvas.translate(-squarePosX, -squarePosY);
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		lastMeasuredSize = Math.min(getMeasuredHeight(), getMeasuredWidth());
		strokeWidth = lastMeasuredSize / 8;
		ovalPaint.setStrokeWidth(strokeWidth);
		
		setMeasuredDimension(lastMeasuredSize, lastMeasuredSize);
		
		center = (lastMeasuredSize)/2;
		// The square's diagonal equals the inner circle's diameter, so it fits inside the ring: a
		// 400 px side gives stroke 50, centre 200, inner radius 150, squareSize 212 and corner 94.
		squareSize = (int) (SQRT2 * (center - strokeWidth));
		squarePosX = center - (squareSize/2);
		squarePosY = center - (squareSize/2);
		
		reloadSelectorPositions();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		drawSquare(canvas);
		
		RectF r = new RectF(svSelectorX - 5, svSelectorY - 5, svSelectorX + 4, svSelectorY + 4);
		canvas.drawOval(r, blackPaint);
		
		// Stroked on its middle radius, the ring spans from the inner radius to the view edge, 150
		// to 200 for a 400 px side.
		float tmpR = center - 0.5f * ovalPaint.getStrokeWidth();
		canvas.translate(center, center);
		canvas.drawOval(new RectF(-tmpR, -tmpR, tmpR, tmpR), ovalPaint);

		drawHueSelector(canvas);
	}
	
	private void drawHueSelector(Canvas canvas)
	{
		double s = Math.sin(hueAngle);
		double c = Math.cos(hueAngle);
		
		// The marker runs along the radius from 3 px inside the ring to 3 px beyond it, in the
		// centred coordinates that onDraw leaves.
		int startX = (int) ((center - strokeWidth - 3) * c);
		int startY = (int) ((center- strokeWidth - 3) * s);

		int stopX = (int) ((center + 3) * c);
		int stopY = (int) ((center + 3) * s);
		
		canvas.drawLine(startX, startY, stopX, stopY, blackPaint);
	}

	private int squarePosX = 0, squarePosY = 0, svSelectorX = 0, svSelectorY = 0;
    
	private int currentColor = 0;
    private float[] currentHSV = new float[3];
    
	private float hueAngle = 1;
	private int moveType = -1;
	
    @Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				boolean isSquare = x > squarePosX && x < squarePosX + squareSize && y > squarePosY && y < squarePosY + squareSize;
				// inside the inner circle enclosed by the hue ring
				boolean isCenter = Math.sqrt((x - center) * (x - center) + (y - center) * (y - center)) <= center - strokeWidth;
				// A press outside the inner circle grabs the ring, one in the square grabs the
				// square, and one between them grabs nothing; later moves keep that choice.
				moveType = -1;
				
				if (!isCenter)
				{
					moveType = MOVE_OVAL;
					break;
				}
				
				if (isSquare)
				{
					moveType = MOVE_SQUARE;
				}
				break;
			}
			case MotionEvent.ACTION_MOVE:
				break;
			// Up, cancel and other actions change nothing, while a press breaks out of the switch
			// and is applied below like a move.
			default:
				return true;
		}
		if (moveType == MOVE_OVAL)
		{
			hueAngle = (float) Math.atan2(y-center, x-center);
			currentHSV[0] = hueAngle * (180/PI) +180;
			
			updateColorAfterTouch();
		}
		else if (moveType == MOVE_SQUARE)
		{
		    // Clamping keeps saturation and value within 0 to 1 when a drag leaves the square.
		    if (x<squarePosX) x = squarePosX;
		    if (x>squarePosX+squareSize) x = squarePosX+squareSize;
		    
		    if (y<squarePosY) y = squarePosY;
		    if (y>squarePosY+squareSize) y = squarePosY+squareSize;

			svSelectorX = (int) x;
			svSelectorY = (int) y;
			
			currentHSV[1] = ((x-squarePosX) / squareSize); // S
			currentHSV[2] = 1 - ((y-squarePosY) / squareSize); // V
			
			updateColorAfterTouch();
		}
		
 		return true;
    }
    
	private void updateColorAfterTouch()
	{
		// Only hue, saturation and value come from touch, so the previous alpha is kept.
		int alpha = Color.alpha(currentColor);
		currentColor = Color.HSVToColor(alpha, currentHSV);
		if (listener!=null) {
		    listener.colorChanged(null, currentColor);
		}
		invalidate();
	}
	
	@Override
	public void colorChanged(String tag, int color)
	{
		// Skipping an unchanged color ends the round trip with the dialog's helper, which calls
		// back here.
		if (currentColor != color)
		{
			currentColor = color;
			Color.colorToHSV(color, currentHSV);
			
			reloadSelectorPositions();
			
			if (listener!=null) {
				listener.colorChanged(null, currentColor);
			}
			
			invalidate();
		}
    }
}
