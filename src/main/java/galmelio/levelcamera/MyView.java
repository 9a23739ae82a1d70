package galmelio.levelcamera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import galmelio.levelcamera.camera.CamStuff;
import galmelio.levelcamera.datacomparison.MotionHandlerDrawable;
import galmelio.levelcamera.datacomparison.OverlayPicView;
import galmelio.levelcamera.mybaseobjects.MyBaseObject;
import galmelio.levelcamera.mybaseobjects.MyButton;
import galmelio.levelcamera.mybaseobjects.MyCompass;
import galmelio.levelcamera.mybaseobjects.MyGeo;
import galmelio.levelcamera.mybaseobjects.MyLevel;
import galmelio.levelcamera.mydrawables.BgDrawable;
import galmelio.mylibsurfaceview.MySurfaceView;

import java.io.File;
import java.util.Date;

public class MyView extends MySurfaceView {

	/**
	 * Placeholder value; nothing in this class reads it.
	 */
	public static String HUBS3 = "YOUR_LICENSE_KEY_PART";
	
	public MainActivity mainActivity;
	
	public Ether ether;			//object manager
	

	//my objects	
	public MyCompass myCompass;	
	public MyGeo myGeo;
	public MyButton myBtnCalibration;
	public MyButton myBtnDataComparison;
    public MyButton myBtnSettings;
    public MyButton myBtnCamera;
    public MyButton myBtnColor;
    public MyButton myBtnGallery;
    private boolean buttonsCreated = false;
    
    
    //colors
	public int colorWhiteFont = 0xffeeeeee;
    public int colorFontBackground = 0xcc999999;
	
	
	//cam appearance
	public float widthCamBtn;
	public float heightCamBtn;
	
	//size constants	
	public float width = 0;	
	public float height = 0;
	public float space;	
	public float centerX;
	public float centerY;

	public float spaceLevel;	
	public float widthLevel;
	
	public float spaceButton;
	public float widthButton;//sides are equall
	
	
	//some things for alt Layout
	public float lineSpaceAltLayout;
	public float heightTopDataSetTitle;
	public float heightDataBgInPortraitAltLayout;
	public float heightDataBgInAltLayout;
	public float bottomDataBgInPortraitAltLayout;
	public float textSizeAltLayout;
	
	public BgDrawable bgDrawable;
	public MotionHandlerDrawable motionHandlerDrawable;
	public OverlayPicView myOverlayView;
	
	File filePicture = null;
	
	
	//top of the ad layout at the bottom
	public int topLinlayAd; 
	private int oldTopLinLayAd;
	private boolean isFirstDrawing;
	
	
	public float spaceTextCompData;


	
	public boolean isPortraitMode;
	private boolean isBoundsCamInPortrait;
	public boolean isAltLayDoubleLined;
	public boolean isAltLayCompassCompacted;
	
    public MyView(Context context) 
    {
    	super(context);  
    	
    	// The context must be a MainActivity, otherwise this cast throws ClassCastException.
    	this.mainActivity = (MainActivity) context;
    	
    	ether = new Ether(this);
    	
    	isFirstDrawing = true;
    	
    } 
      
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh){
    	
        super.onSizeChanged(w, h, oldw, oldh);
             
        
        // Reset so the next resizeBoundsAfterAdSizeChanged sees a changed ad top and resizes once
        // more.
        oldTopLinLayAd = 0;
        width = w;
        height = h;
        
        
        //set constants
        space = height * 0.12f;
		centerX = width / 2.0f;
		centerY = height / 2.0f;
		
		spaceLevel = space * 0.25f;
		// but no problem on levels and the text is more readable, one problem:
		// i have to do it with display density, so if it is too small on a high
		// res display use a higher value...
		widthLevel = 15 * mainActivity.getResources().getDisplayMetrics().density;
		
		spaceButton = space * 0.25f;
		// 36 dp; at density 3.0 this is 108 px, so the camera button is 270 px square.
		widthButton = 36 * mainActivity.getResources().getDisplayMetrics().density;

		widthCamBtn = widthButton * 2.5f;
		heightCamBtn = widthCamBtn;
			
		//here alt layout
		lineSpaceAltLayout = 12 * MainActivity.INSTANCE.getResources().getDisplayMetrics().density * 1.1f ;
		heightTopDataSetTitle = 20 * mainActivity.getResources().getDisplayMetrics().density;
		heightDataBgInPortraitAltLayout = 16 * mainActivity.getResources().getDisplayMetrics().density * 4;
		heightDataBgInAltLayout = 18 * mainActivity.getResources().getDisplayMetrics().density ;
		// Takes the midpoint between height and width; in landscape width exceeds height, so this
		// lies below the view's bottom edge.
		bottomDataBgInPortraitAltLayout = height + (width - height) / 2;
			
		spaceTextCompData = 15 * mainActivity.getResources().getDisplayMetrics().density;	
		textSizeAltLayout = 14 * mainActivity.getResources().getDisplayMetrics().density;
		
		
		// On the first layout no objects exist yet; onDraw creates them later, and their bounds
		// are set then.
		if (!ether.allMyBaseObjects.isEmpty()){
	        
	        //and now size all Objects (in this method because bounds for objects are in relation to the size of the layout)
	        for(MyBaseObject mbo : ether.allMyBaseObjects){
	        	
	        	mbo.setBounds();        	
	        }
	        
	        setAllButtonBounds();
	    
	    }//if
        
    }
    
    /**
     * Layout depends on the ad banner's top, not the view height. When ads are removed the banner
     * is hidden and the background height is used instead.
     */
    public void resizeBoundsAfterAdSizeChanged(){
    		

    		topLinlayAd = mainActivity.linlayAd.getTop();

    		
    		
    		if (SharedPref.IS_REMOVED_ADS){
    			mainActivity.linlayAd.setVisibility(View.GONE);
    			
    			//linlayAd is invisible, so use the height of the background layout instead
        		topLinlayAd = mainActivity.rellayBg.getHeight();
        		
    		}else{
        		MainActivity.INSTANCE.linlayAd.setVisibility(View.VISIBLE);
    		}
    		
    		
    		// Bounds are only recomputed when the top really changes, because this runs on every
    		// frame.
    		if (topLinlayAd != oldTopLinLayAd){
    			
    			oldTopLinLayAd = topLinlayAd;
    			
        		//resize space, centerY and all ether.allMyBaseObjects
        		
        		space = topLinlayAd * 0.12f;
        		// Integer division: an odd top such as 901 gives centerY 450, not 450.5.
        		centerY = topLinlayAd / 2;
        		
        		
        		
        		if (!ether.allMyBaseObjects.isEmpty()){
        			
        			//and now size all Objects (in this method because bounds for objects are in relation to the size of the layout)
        	        for(MyBaseObject mbo : ether.allMyBaseObjects){
        	        	
        	        	mbo.setBounds();        	
        	        }//for
        	        
        	        setAllButtonBounds();
        	    
        	    }//if
        		
        		
    		
    		}//if
    		
    	
    }
    
    
    
   
    @Override
	public void onDraw(Canvas canvas) {


       // prohibit instant calling before all relevant stuff is declared (width and height are the last items before onDraw is called)
       if (width <= 0) {return;}
    
       
       // A tilt beyond -45 degrees on the x axis counts as portrait, and the camera button is
       // moved to match.
       if (mainActivity.xDegree < -45.f) {
    	   isPortraitMode = true;
       }else{
    	   isPortraitMode = false;
       }
       
       
       //create all objects if they don't exist yet
   	   if (ether.allMyBaseObjects.isEmpty()){

   		   createAllObjects();
   	   }
   	   
       //for safety: check if bounds changed due to change in AdBanner size
   	   resizeBoundsAfterAdSizeChanged();

   	   
   	   //first: if overlay is needed, create and draw the myOverlayView
   	   if (SharedPref.SHOW_COMPARISON_DATA_OVERLAY){
   		   if (mainActivity.checkIfShowDataSet()){
   		   if(mainActivity.myCurrentComparisonDataSet.imgPath != null){
   			   
   			   
   	    	   	if (myOverlayView == null){
   	   	    		   
   	    	   		myOverlayView = new OverlayPicView(mainActivity);
   	   	    	   }
   	    	   		   
   	    	   	myOverlayView.draw(canvas);
   	    	  
   		   
   		   }
   		   }
   	   }
   	   

		// Camera button bounds are rebuilt only on an orientation change or after onResume; the
		// flag is consumed here so this happens just once.
		if (isPortraitMode != isBoundsCamInPortrait || mainActivity.onResumeWasCalled){
			
			mainActivity.onResumeWasCalled = false;
			
			if (isPortraitMode){
				
				setCamButtonBoundsInPortrait();
				isBoundsCamInPortrait = true;
				
			}else{
								
				setCamButtonBoundsInLandscape();
				isBoundsCamInPortrait = false;
			}
			
			
		}

		// myGeo is drawn once by hand on the first frame, after createAllObjects has made sure it
		// exists.
		if (isFirstDrawing){
			isFirstDrawing = false;
        	
        	myGeo.draw(canvas);
        }
		
		
		//second: create and draw bgDrawable
	  	if (bgDrawable == null){
	 
	  		bgDrawable = new BgDrawable(mainActivity);
	  		// Sized to the whole display, not to this view, and set once; later size changes do
	  		// not update it.
	  		bgDrawable.setBounds(new Rect(0,0,mainActivity.getResources().getDisplayMetrics().widthPixels,mainActivity.getResources().getDisplayMetrics().heightPixels));

	  	}
	  	bgDrawable.draw(canvas);
	  	
	  	
	  	
	  	//motionHandlerDrawable
	  	if (motionHandlerDrawable == null){
	  		motionHandlerDrawable = new MotionHandlerDrawable(mainActivity);
	  		motionHandlerDrawable.setBounds(new Rect(0,0,mainActivity.getResources().getDisplayMetrics().widthPixels, mainActivity.getResources().getDisplayMetrics().heightPixels));
	  	
	  	}
  		motionHandlerDrawable.draw(canvas); 
	  	

            
        //now draw the ether (compass, levels, buttons etc.)     
        if (canvas != null) {
		
			ether.draw(canvas);
			super.onDraw(canvas);

        }
        
	  	//sounds only play while no dialog and no cam settings are open
        if (mainActivity.diaManager.checkIfAnyDialogIsActive() || MainActivity.CAM_SETTINGS_ARE_OPEN){
        	mainActivity.soundHandler.stopDataSetSound();
		  	mainActivity.soundHandler.stopLevelSound();
        }else{
        	mainActivity.soundHandler.playDataSetSound();
		  	mainActivity.soundHandler.playLevelSound(MyLevel.checkIfXisLevelled(), MyLevel.checkIfYisLevelled());	
        }
		

	}//onDraw
    

    public void drawDataInfo(Canvas canvas){
    	
    	float tSize = 12 * mainActivity.getResources().getDisplayMetrics().density;
    	
    	// Packed ARGB colour written as a signed int: colorBg is a dark grey background.
    	int colorBg = -12303241;
    	int colorText = Color.LTGRAY; 
    	
    	paint.setColor(colorBg);
    	paint.setStyle(Paint.Style.FILL);
    	
    	
    	float lines = 13;
    	
    	// Height grows with the text size: 13 lines at 12 dp. At density 2 this is 100 + 312 = 412
    	// px.
    	Rect bgRect = new Rect(70, 70, mainActivity.getResources().getDisplayMetrics().widthPixels - 100, (int) (100 + lines * tSize));
    	canvas.drawRect(bgRect, paint);
    	
    	paint.setColor(colorText);
    	paint.setTextSize(tSize);
    	
    	float l = 80;//leftspace
    	float t = 85;//topspace
    	
    	canvas.drawText(("is External Storage Writable: " + Stuff.isExternalStorageMountedWritable()), l, 1 * tSize + t, paint);
    	canvas.drawText(("is External Storage Readable: " + Stuff.isExternalStorageMountedReadable()), l, 2 * tSize + t, paint);
    	
    	canvas.drawText(("External Directory Pictures: " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)), l, 3 * tSize + t, paint);
    	canvas.drawText(("My Standard Directory: " + CamStuff.MY_STANDARD_EXTERNAL_STORAGE_DIRECTORY), l, 4 * tSize + t, paint);
    
    	
    	// Built once and cached, so the example name keeps its first timestamp.
    	if (filePicture == null){filePicture = CamStuff.createFileNameForFotoOnExternal(CamStuff.getDateAsString(new Date()));}
    	
    	canvas.drawText(("Example File Name: "), l, 5 * tSize + t, paint);    	
    	canvas.drawText(("   " + filePicture.getAbsolutePath()), l, 6 * tSize + t, paint);
    	
    	
        canvas.drawText(("Custom Directory: " + SharedPref.CUSTOM_STORAGE_PATH), l, 8 * tSize + t, paint);
        
        File customDirectory = new File(SharedPref.CUSTOM_STORAGE_PATH);
        
        // listFiles returns null when the path is not a readable directory, and then the remaining
        // lines are skipped.
        if (customDirectory == null || customDirectory.listFiles() == null){return;}
        int dicSize = customDirectory.listFiles().length;
        
        
        canvas.drawText(("Custom Directory Size: " + dicSize), l, 9 * tSize + t, paint);
        canvas.drawText(("is selected File Writable: " + Stuff.isSelectedStorageCanWrite()), l, 10 * tSize + t, paint);
        canvas.drawText(("is selected File Readable: " + Stuff.isSelectedStorageCanRead()), l, 11 * tSize + t, paint);
       // Environment.getExternalStorageState(File) needs API 21.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           canvas.drawText(("External Storage State: " + getCustomExternalStorageState(customDirectory)), l, 12 * tSize + t, paint);
        }
    	
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getCustomExternalStorageState(File f){
                return Environment.getExternalStorageState(f);
    }


    
	
	/**
	 * Objects in the ether get the touch first; only unhandled events reach the superclass.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
				
		//return true if any object was hit successfully

		boolean actionDone = ether.onTouchHandler(event);//onTouchHandler of the ether
		
		if (actionDone){
			
			return true;
			
			//motionEvent was handled within a MyBaseObject so we don't need to call the super class
			
		}else{
			
			//if motionEvent was not handled within a MyBaseObject we need to call it from the super class
			return super.onTouchEvent(event);
		}

		
	}//onDouch event
	
	
	
	
//object creation
	
	public void createAllObjects() {

		// Clearing first keeps a repeat call from adding duplicates. Insertion order is the
		// drawing order.
		ether.allMyBaseObjects.clear();
		// first create the main Objects in the needed order, so that they
		// will be drawn according to this order in ether

		createGeo();
		
		createCompass();

		createAllLevels();
		
		createAllButtons();
		
	}// createAllObjects

	public void createCompass() {
		
		myCompass = new MyCompass(this);
		ether.allMyBaseObjects.add(myCompass);
		
	}// createCompass

	public void createAllLevels() {
		
		MyLevel myLevelX = new MyLevel(this, true);
		ether.allMyBaseObjects.add(myLevelX);

		MyLevel myLevelY = new MyLevel(this, false);
		ether.allMyBaseObjects.add(myLevelY);
		
	}// createLevels

	public void createGeo() {
		
		myGeo = new MyGeo(this);
		ether.allMyBaseObjects.add(myGeo);
		
		
	}// createGeo

	
	public void createAllButtons() {

		
		//calibration
		myBtnCalibration = new MyButton(this);
		
        myBtnCalibration.setIcon(R.drawable.icon_calibrate);
          
        //make the click on the object
        myBtnCalibration.setOnClickListener(new MyButton.OnClickListener()  
        {
			
			@Override
			public void onClick() {

				if (mainActivity.isCalibrated){
					
					myBtnCalibration.setIcon(R.drawable.icon_calibrate);
					mainActivity.resetCalib();
					
				}else{
					
					myBtnCalibration.setIcon(R.drawable.icon_calibrate_undo);
					mainActivity.startCalibration();

				}
			}
		});                  
        ether.allMyBaseObjects.add(myBtnCalibration);       
        
        
        //cam settings
        myBtnSettings = new MyButton(this);
		
		myBtnSettings.setIcon(R.drawable.icon_settings);
          
        //make the click on the object
		myBtnSettings.setOnClickListener(new MyButton.OnClickListener()  
        {
			
			@Override
			public void onClick() {

			    mainActivity.openCamSettings();
				
			}
		});                  
		ether.allMyBaseObjects.add(myBtnSettings);           
        

        
        //data comparison
        myBtnDataComparison = new MyButton(this);
		
		myBtnDataComparison.setIcon(R.drawable.icon_pic_series);
          
        //make the click on the object
		myBtnDataComparison.setOnClickListener(new MyButton.OnClickListener()  
        {
			
			@Override
			public void onClick() {

				mainActivity.diaManager.manageDataComparisonDialog();
				
			}
		});                  
		ether.allMyBaseObjects.add(myBtnDataComparison);           
        
        
        
        //take picture
        myBtnCamera = new MyButton(this);
        
        myBtnCamera.setIcon(R.drawable.icon_shot);
          
        //make the click on the object
        myBtnCamera.setOnClickListener(new MyButton.OnClickListener()  
        {
			
			@Override
			public void onClick() {

			    
				if (CamStuff.isCameraAndStorageReady(true)){
				
			    	if (!CamStuff.TAKING_PICTURE_IN_PROGRESS){
                        CamStuff.takePicture();
			    	}
				}
				
			}
		});                  
        ether.allMyBaseObjects.add(myBtnCamera);      

        // Must be set before setAllButtonBounds, which does nothing until then.
        buttonsCreated = true;
        
        setAllButtonBounds(); 
    
	}//createAllButtons
    
	
	/**
	 * Bottom buttons sit above the ad top (topLinlayAd), not the view bottom. Example: top 900,
	 * spaceButton 30, widthButton 108 gives calibrate at 30..138 by 762..870.
	 */
	public void setAllButtonBounds(){
		//set rectBounds for all elements
		
		if (buttonsCreated){
			//calibrate
			RectF rectCalibrate = new RectF(spaceButton, topLinlayAd - spaceButton - widthButton, spaceButton + widthButton, topLinlayAd - spaceButton);
			myBtnCalibration.setBounds(rectCalibrate);
			
			//settings
			RectF rectSettings = new RectF(width - spaceButton - widthButton, topLinlayAd - spaceButton - widthButton, width - spaceButton, topLinlayAd - spaceButton);
			myBtnSettings.setBounds(rectSettings);
			
			//comparison data
			RectF rectDataComparison = new RectF(width - spaceButton - widthButton, spaceButton, width - spaceButton, spaceButton + widthButton);
			myBtnDataComparison.setBounds(rectDataComparison);

			//camera
			//create in portrait mode
			if (isPortraitMode){
				setCamButtonBoundsInPortrait();
							
			//or create landscape bounds if device is in landscape mode
			}else{
				
				setCamButtonBoundsInLandscape();
			}
			
			
		}
		
	
	}//setAllButtonBounds
	
	
	
	public void setCamButtonBoundsInPortrait(){
		//camera
		
		
		if (SharedPref.IS_ALT_LAYOUT){
			// In the alternate layout the button moves left by the height of the data panel, so
			// the two do not overlap.
			RectF rectCam = new RectF(width  - heightDataBgInPortraitAltLayout - spaceButton - heightCamBtn, height / 2 - widthCamBtn / 2, width - heightDataBgInPortraitAltLayout - spaceButton, height / 2 + widthCamBtn / 2);
			myBtnCamera.setBounds(rectCam);
			
		}else{
			
			RectF rectCam = new RectF(width  - spaceButton - heightCamBtn, height / 2 - widthCamBtn / 2, width - spaceButton, height / 2 + widthCamBtn / 2);
			myBtnCamera.setBounds(rectCam);
		}
	
	}
	
	public void setCamButtonBoundsInLandscape(){
		
		//camera
		RectF rectCam = new RectF(width - spaceButton - widthCamBtn, topLinlayAd/2 - heightCamBtn / 2, width - spaceButton, topLinlayAd/2 + heightCamBtn/2);
		myBtnCamera.setBounds(rectCam);
	}

}
