/*
 * Paints the picture of the selected comparison data set (MainActivity.myCurrentComparisonDataSet)
 * as a translucent, centered overlay, with corner and midpoint marks in the theme hue.
 * createDrawable decodes the image downsampled and scaled to the camera preview height, optionally
 * mirrors it, caches it per data set id in main.bmpHandler, and wraps it in a BitmapDrawable
 * centered in main.rellayBg. draw rebuilds the drawable whenever it is missing or its bitmap is
 * gone, recycled or empty. When the selection changes, updateDrawable must be called: it drops the
 * drawable and clears the cached overlay bitmaps, so the next draw decodes the new image. Clip
 * gaps are kept in SharedPref.COMP_DATA_OVERLAY_X_GAP and Y_GAP.
 */
package galmelio.levelcamera.datacomparison;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import galmelio.levelcamera.BitmapHandler;
import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.camera.CamStuff;
import galmelio.levelcamera.camera.MyCameraPreView;

import java.io.File;

public class OverlayPicView extends View
{

	public Drawable drawable;

	private Path pathLeft;
	private Path pathTop;
	private Path pathCorner;

	/**
	 * Last overlay bitmap, taken from bmpHandler's cache or freshly scaled; a freshly scaled one
	 * is also handed to that cache.
	 */
	private Bitmap bmp = null;
	/**
	 * Overlay size in pixels. While the width is 0, createDrawable sets no drawable.
	 */
	private int widthBmp = 0;
	private int heightBmp = 0;

	private int width, height;

	private float widthArrow = 0;
	/**
	 * The animation thread in drawArrowPaths writes this and running and counter; drawing reads
	 * running and counter.
	 */
	private long startTime;

	private boolean running = false;
	private int diffWidth = 0;
	private Thread thread;
	private int counter = 0;

	private MainActivity main = MainActivity.INSTANCE;
	private Paint paint = new Paint();
	/**
	 * Display density, the dp-to-pixel factor for every stroke width and mark length, e.g. 3 *
	 * base is a 3 dp stroke.
	 */
	private float base;

	public OverlayPicView(Context context)
	{
		super(context);

		paint.setAntiAlias(true);
		paint.setDither(true);

		createDrawable();
		base = main.getResources().getDisplayMetrics().density;

		// Each new overlay view starts with zero gaps, so the clip begins at the top-left corner
		// until draw raises the gaps.
		SharedPref.COMP_DATA_OVERLAY_X_GAP = 0;
		SharedPref.COMP_DATA_OVERLAY_Y_GAP = 0;

	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
	}

	@Override
	public void draw(Canvas canvas)
	{
		if (main.myCurrentComparisonDataSet != null && main.myCurrentComparisonDataSet.imgPath != null)
		{
			File img = new File(main.myCurrentComparisonDataSet.imgPath);
			if (img.exists())
			{
				if (main.rellayBg != null)
				{
					// Before the first size callback the width is 0, so the background layout's
					// size is used instead.
					if (width <= 0)
					{
						width = main.rellayBg.getWidth();
						height = main.rellayBg.getHeight();
					}
				}
				int gapLeft = SharedPref.COMP_DATA_OVERLAY_X_GAP;
				int gapTop = SharedPref.COMP_DATA_OVERLAY_Y_GAP;
				if (drawable == null || ((BitmapDrawable) drawable).getBitmap() == null
						|| (((BitmapDrawable) drawable).getBitmap() != null && (((BitmapDrawable) drawable).getBitmap().isRecycled() || ((BitmapDrawable) drawable)
								.getBitmap().getHeight() <= 0)))
				{
					createDrawable();

					// the gaps only grow to the overlay's offset while it starts left of the center
					if (drawable != null)
					{
						if (drawable.getBounds().left < width * 0.48f && gapLeft < Math.max(0, drawable.getBounds().left))
						{
							gapLeft = Math.max(0, drawable.getBounds().left);
							SharedPref.COMP_DATA_OVERLAY_X_GAP = gapLeft;
						}
						if (drawable.getBounds().left < width * 0.48f && gapTop < Math.max(0, drawable.getBounds().top))
						{
							gapTop = Math.max(0, drawable.getBounds().top);
							SharedPref.COMP_DATA_OVERLAY_Y_GAP = gapTop;
						}
					}

				}

				if (drawable != null)
				{
					// Everything drawn below is clipped to the area from the gaps to the
					// bottom-right corner.
					Rect bounds = new Rect(gapLeft, gapTop, width, height);
					canvas.save();
					canvas.clipRect(bounds);

					// Applies the user's overlay transparency, 0 to 255, on every draw, so changes
					// show on the next frame.
					drawable.setAlpha(SharedPref.COMP_DATA_APLHA);
					if (((BitmapDrawable) drawable).getBitmap() != null && !((BitmapDrawable) drawable).getBitmap().isRecycled())
					{
						drawable.draw(canvas);
					}

					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(Color.HSVToColor(new float[] { SharedPref.COLOR, 1, 1 }));
					paint.setStrokeWidth(3 * base);

					// Mark length in dp, converted to pixels with base.
					float dimensions = 10;

					// draw corner lines
					canvas.drawLine(gapLeft, gapTop, gapLeft + dimensions * base, gapTop, paint);
					canvas.drawLine(gapLeft, gapTop, gapLeft, gapTop + dimensions * base, paint);
					canvas.drawLine(width - dimensions * base, gapTop, width, gapTop, paint);
					// Half of the clipped width. With width 1000, gapLeft 100 and base 2 this is
					// 450, so the top tick runs from x 540 to 560, centered on 550, midway between
					// the gap and the right edge.
					int leftOverWidth = (width - gapLeft) / 2;
					canvas.drawLine(width - (leftOverWidth - dimensions * 0.5f * base), gapTop, width - (leftOverWidth + dimensions * 0.5f * base),
							gapTop, paint);

					// Same marks along the left side: a bottom corner tick and a tick at the
					// vertical midpoint between gapTop and the bottom edge.
					canvas.drawLine(gapLeft, height - dimensions * base, gapLeft, height, paint);
					int leftOverHeight = (height - gapTop) / 2;
					canvas.drawLine(gapLeft, height - (leftOverHeight - dimensions * 0.5f * base), gapLeft, height - (leftOverHeight + dimensions
							* 0.5f * base), paint);

					// Ends the clip, so later drawing on this canvas is not limited to the overlay
					// area.
					canvas.restore();

				}
			}
		}
	}

	public void updateDrawable()
	{
		// The null drawable makes the next draw call createDrawable for the newly selected data
		// set.
		drawable = null;
		widthBmp = 0;
		heightBmp = 0;

		main.bmpHandler.clearOverlayBitmaps();
	}

	public void createDrawable()
	{
		if (main.myCurrentComparisonDataSet != null)
		{
			if (main.myCurrentComparisonDataSet.imgPath != null)
			{
				bmp = null;

				// A newly created handler has nothing cached, so the lookup is skipped.
				if (main.bmpHandler == null)
				{
					main.bmpHandler = new BitmapHandler();
				}
				else
				{
					bmp = main.bmpHandler.getOverlayBitmap(main.myCurrentComparisonDataSet.id);
				}

				// Decoding needs the camera and its preview size, because the target size comes
				// from the preview. Without them, only a cached bitmap can be used below.
				if ((bmp == null || bmp.isRecycled() || bmp.getHeight() <= 0) && CamStuff.CAMERA != null && MyCameraPreView.CURRENT_PREVIEW_SIZE != null)
				{
					main.bmpHandler.clearOverlayBitmaps();
					// get available space for image
					int widthPreview = MyCameraPreView.CURRENT_PREVIEW_SIZE.width;
					int heightPreview = MyCameraPreView.CURRENT_PREVIEW_SIZE.height;

					if (widthPreview == 0)
					{
						return;
					}

					int reqImgWidth = widthPreview;
					int reqImgHeight = heightPreview;

					bmp = main.bmpHandler.getOverlayBitmap(main.myCurrentComparisonDataSet.id);
					if (bmp == null || bmp.isRecycled())
					{
						BitmapFactory.Options bo = new BitmapFactory.Options();
						bo.inJustDecodeBounds = true;

						// reads only the image bounds
						BitmapFactory.decodeFile(main.myCurrentComparisonDataSet.imgPath, bo);

						// gets the size from picture
						int imgHeight = bo.outHeight;
						int imgWidth = bo.outWidth;

						int inSampleSize = 1;
						// Power-of-two downsampling: the factor doubles while both halved
						// dimensions divided by it stay above the preview size. E.g. a 4000x3000
						// image for a 1280x720 preview: 2000>1280 and 1500>720 gives 2, then
						// 1000>1280 fails, so the image decodes at 2000x1500.
						if (imgHeight > reqImgHeight || imgWidth > reqImgWidth)
						{
							final int halfHeight = imgHeight / 2;
							final int halfWidth = imgWidth / 2;

							while ((halfHeight / inSampleSize) > reqImgHeight && (halfWidth / inSampleSize) > reqImgWidth)
							{
								inSampleSize *= 2;
							}
						}
						bo.inSampleSize = inSampleSize;
						bo.inJustDecodeBounds = false;

						Bitmap bmpSource = BitmapFactory.decodeFile(main.myCurrentComparisonDataSet.imgPath, bo);
						// An undecodable file leaves no drawable, so draw tries again on the next
						// frame.
						if (bmpSource == null)
						{
							return;
						}

						// The overlay height always equals the preview height and the width keeps
						// the aspect ratio, using integer division, e.g. 2000x1500 with preview
						// height 720 gives 960x720.
						heightBmp = heightPreview;
						widthBmp = heightBmp * bmpSource.getWidth() / bmpSource.getHeight();

						if (SharedPref.IS_COMPARISON_DATA_OVERLAY_MIRRORED)
						{
							// mirror the image horizontally
							Matrix matrix = new Matrix();
							matrix.preScale(-1, 1);

							Bitmap bmpMirrored = Bitmap.createBitmap(bmpSource, 0, 0, bmpSource.getWidth(), bmpSource.getHeight(), matrix, false);
							// createBitmap and createScaledBitmap can return their input object
							// unchanged, so an input is recycled only when a different bitmap came
							// back.
							if (!bmpMirrored.equals(bmpSource))
							{
								bmpSource.recycle();
							}

							bmp = Bitmap.createScaledBitmap(bmpMirrored, widthBmp, heightBmp, false);
							if (!bmp.equals(bmpMirrored))
							{
								bmpMirrored.recycle();
							}

						}
						else
						{
							bmp = Bitmap.createScaledBitmap(bmpSource, widthBmp, heightBmp, false);
							if (!bmp.equals(bmpSource))
							{
								bmpSource.recycle();
							}
						}

						// Cached under the data set id, so later calls reuse it until
						// updateDrawable clears the cache.
						main.bmpHandler.addOverlayBmpIfNotAvailable(main.myCurrentComparisonDataSet.id, bmp);
					}
				}
				// A cached bitmap was scaled like a new one, so on a cache hit its size is the
				// overlay size too.
				if (bmp != null && !bmp.isRecycled())
				{
					widthBmp = bmp.getWidth();
					heightBmp = bmp.getHeight();
				}
				// Centering uses main.rellayBg's size, so that layout must exist here. E.g. a
				// 1080x720 layout with a 960x720 bitmap gives bounds 60,0,1020,720; since 60 is
				// left of 1080 * 0.48, draw then raises the x gap to 60.
				if (widthBmp != 0)
				{
					// center the overlay in the background layout
					Rect bounds = new Rect((main.rellayBg.getWidth() / 2) - (widthBmp / 2), (main.rellayBg.getHeight() / 2) - (heightBmp / 2),
							(main.rellayBg.getWidth() / 2) + (widthBmp / 2), (main.rellayBg.getHeight() / 2) + (heightBmp / 2));

					drawable = new BitmapDrawable(main.getResources(), bmp);
					drawable.setBounds(bounds);
				}
			}
		}

	}

	/**
	 * Draws an arrow pointing right from the left edge at mid-height, one pointing down from the
	 * top edge at mid-width, and one along the 45° diagonal from the top-left corner. Each is
	 * filled with a gray-to-hue gradient and outlined in dark gray. The first call starts a thread
	 * that waits 1.5 s, then every 20 ms sets counter to a tenth of the elapsed milliseconds until
	 * it reaches 480, about 4.8 s later. While that thread runs, the gradients are shifted by
	 * counter dp; otherwise the offset is 0.
	 */
	public void drawArrowPaths(Canvas canvas)
	{
		// Shaft length of 40 dp plus diffWidth pixels. It matters only when the paths are first
		// built, because each path is created once from the width, height and widthArrow at that
		// moment.
		widthArrow = base * 40 + diffWidth;

		// animates the gradient offset once after a short delay
		if (thread == null)
		{
			thread = new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					try
					{
						Thread.sleep(1500);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}

					startTime = System.currentTimeMillis();
					running = true;

					while (running)
					{
						try
						{
							Thread.sleep(20);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}

						long diff = System.currentTimeMillis() - startTime;
						counter = (int) (diff * 0.1);

						if (counter >= 480)
						{
							running = false;
						}
					}
				}
			});
			thread.start();
		}

		int color = Color.HSVToColor(new float[] { SharedPref.COLOR, 1, 1 });

		float offset;
		if (!running)
		{
			offset = 0;
		}
		else
		{
			offset = base * counter;
		}

		if (pathLeft == null)
		{
			pathLeft = new Path();
			pathLeft.moveTo(0, height / 2 - base * 12);
			pathLeft.rLineTo(widthArrow, base * 4);
			pathLeft.rLineTo(-base * 4, -base * 16);
			pathLeft.rLineTo(base * 30, base * 24);
			pathLeft.rLineTo(-base * 30, base * 24);
			pathLeft.rLineTo(base * 4, -base * 16);
			pathLeft.rLineTo(-widthArrow, base * 4);
		}
		if (pathTop == null)
		{
			pathTop = new Path();
			pathTop.moveTo(width / 2 + base * 12, 0);
			pathTop.rLineTo(-base * 4, widthArrow);
			pathTop.rLineTo(base * 16, -base * 4);
			pathTop.rLineTo(-base * 24, base * 30);
			pathTop.rLineTo(-base * 24, -base * 30);
			pathTop.rLineTo(base * 16, base * 4);
			pathTop.rLineTo(-base * 4, -widthArrow);
		}
		if (pathCorner == null)
		{
			pathCorner = new Path();
			pathCorner.moveTo(0, -base * 12);
			pathCorner.rLineTo(widthArrow * 1.5f, base * 4);
			pathCorner.rLineTo(-base * 4, -base * 16);
			pathCorner.rLineTo(base * 30, base * 24);
			pathCorner.rLineTo(-base * 30, base * 24);
			pathCorner.rLineTo(base * 4, -base * 16);
			pathCorner.rLineTo(-widthArrow * 1.5f, base * 4);
		}

		// fill
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xff555555);

		// MIRROR tiling repeats the 40 dp ramp back and forth, so moving its start by offset makes
		// the color bands travel along the arrow.
		LinearGradient lg = new LinearGradient(offset, 0, offset + base * 40, 0, 0xff555555, color, Shader.TileMode.MIRROR);
		paint.setShader(lg);
		canvas.drawPath(pathLeft, paint);
		LinearGradient lgTop = new LinearGradient(0, offset, 0, offset + base * 40, 0xff555555, color, Shader.TileMode.MIRROR);
		paint.setShader(lgTop);
		canvas.drawPath(pathTop, paint);

		paint.setShader(null);

		// outline
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * base);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setColor(0xff222222);
		canvas.drawPath(pathLeft, paint);
		canvas.drawPath(pathTop, paint);

		// rotates canvas and draws the corner arrow paths
		canvas.save();
		// Rotating about the origin turns pathCorner, which starts at (0, -12 dp), into an arrow
		// pointing diagonally into the view.
		canvas.rotate(45, 0, 0);

		// fill
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xff555555);
		LinearGradient lgCorner = new LinearGradient(offset, offset, offset + base * 40, offset + base * 40, 0xff555555, color, Shader.TileMode.MIRROR);
		paint.setShader(lgCorner);
		canvas.drawPath(pathCorner, paint);

		paint.setShader(null);

		// outline
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * base);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setColor(0xff222222);
		canvas.drawPath(pathCorner, paint);

		// restore the canvas-matrix
		canvas.restore();
	}
}
