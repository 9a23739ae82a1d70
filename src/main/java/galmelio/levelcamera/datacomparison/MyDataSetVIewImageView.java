/*
 * Draws a thumbnail for one data set row, a square cut from the center of the set's image file.
 * The drawable is built lazily in onDraw, only once the view's top is within the main background
 * layout's height or the previous bitmap was recycled. Until then it posts another invalidate,
 * which repeats the check on later draws. createDrawable reuses a bitmap cached in the bitmap
 * handler under the set id. Failing that, it decodes a downsampled copy, crops it and caches the
 * result.
 */
package galmelio.levelcamera.datacomparison;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import galmelio.levelcamera.BitmapHandler;
import galmelio.levelcamera.MainActivity;

import java.io.File;

public class MyDataSetVIewImageView extends View
{
	private MainActivity main = MainActivity.INSTANCE;
	private MyDataSetView mdsv;
	private File myImgFile;
	
	public Drawable drawable;
	private int centerX, centerY;
	private int radius;	
	/**
	 * The 50 px defaults are replaced in the constructor by 70 dp in pixels.
	 */
	private int reqImgWidth = 50, reqImgHeight = 50;	
	private float base;
			
	public MyDataSetVIewImageView(Context context, MyDataSetView mdsv)
	{
		super(context);
		this.mdsv = mdsv;
        base = main.getResources().getDisplayMetrics().density;
        // With density 2.0 the target becomes 140 x 140 px.
        reqImgWidth = (int)(70 * base);
        reqImgHeight = (int)(70 * base);              		
		myImgFile= new File(mdsv.mds.imgPath);
		this.setWillNotDraw(false);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		if(mdsv.mds != null && myImgFile.exists())
		{
			// The cast relies on createDrawable, which only ever makes a BitmapDrawable.
			if(drawable == null || ((BitmapDrawable) drawable).getBitmap().isRecycled())//need drawable
			{
	//-----------------------------------------------------------------------------------------------------------------------------------------
				int[] location = new int[2];
		        this.getLocationOnScreen(location);//get absolute screen coordinates
		        // location[1] is the view's top in screen pixels; rows below the background's
		        // bottom keep redrawing without decoding until they scroll into view.
		        if((location[1] < main.rellayBg.getHeight() && main.rellayBg.getHeight() > 0) || (drawable != null && ((BitmapDrawable) drawable).getBitmap().isRecycled()))
		        {
			        createDrawable();		
		        }
		        else
		        {
		        	postInvalidate();
		        }
			}
			if(drawable != null)
				drawable.draw(canvas);
		}
	}	
	
	public void createDrawable()
	{	
		if(mdsv.mds != null && mdsv.mds.imgPath != null)
		{
			Bitmap bmp;
			// 35 dp radius gives a 70 dp square crop, matching the decode target.
			radius = (int)(35 * base);
			if(main.bmpHandler == null)
				main.bmpHandler = new BitmapHandler();
			bmp = main.bmpHandler.getDataSetBitmap(mdsv.mds.id);
			if(bmp == null || bmp.isRecycled())
			{
				final BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(mdsv.mds.imgPath, opts);
			    // The picture's pixel bounds are compared with the 70 dp target in pixels.
			    final int imgHeight = opts.outHeight;
			    final int imgWidth = opts.outWidth;
			    int inSampleSize = 1;
				
				// The sample size doubles while both halved sides still exceed the target; for
				// 4000x3000 and 140 px it goes 1, 2, 4, 8, 16, stopping at 16 because 2000/16 =
				// 125, giving about 250x187.
				if (imgHeight > reqImgHeight || imgWidth > reqImgWidth) 
				{
					final int halfHeight = imgHeight / 2;
					final int halfWidth = imgWidth / 2;
					
					while ((halfHeight / inSampleSize) > reqImgHeight && (halfWidth / inSampleSize) > reqImgWidth) 
					{
						inSampleSize *= 2;
					}
				}		
				//setScaleOptions with inSampleSize
			    opts.inSampleSize = inSampleSize;
			    opts.inJustDecodeBounds = false;
				Bitmap bmpSource = BitmapFactory.decodeFile(mdsv.mds.imgPath, opts);			
				// A failed decode leaves drawable null, so the next onDraw tries again.
				if(bmpSource == null)
					return;
				// The radius shrinks to fit the decoded image; with centerY 60 and radius 70 it
				// becomes 59, cropping 118 px starting at y = 1.
				centerX = bmpSource.getWidth() / 2;
				centerY = bmpSource.getHeight() / 2;
				//radius has to be smaller! or its out of bound! 
				if(centerY < radius)
					radius = centerY - 1;
				if(centerX < radius)
					radius = centerX - 1;
				
				bmp = Bitmap.createBitmap(bmpSource, centerX - radius, centerY - radius, radius*2, radius*2);
				// createBitmap can return the source itself when the crop covers it whole, so the
				// source is recycled only when a separate bitmap was made.
				if(!bmp.equals(bmpSource))
				{
					bmpSource.recycle();
				}
				main.bmpHandler.addDataSetBmpIfNotAvailable(mdsv.mds.id, bmp);
			}
			drawable = new BitmapDrawable(main.getResources(), bmp);
			// Bounds are the view's size at creation; a later resize does not update them.
			drawable.setBounds(0,0,this.getWidth(),this.getHeight());
		}
	}	
	
}
