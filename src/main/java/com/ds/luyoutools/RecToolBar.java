/*
 * Runs a floating recording toolbar as a window of the LuYouService base class; the window hosts
 * one ToolBarView, whose left and right button strips, logo and timer badge are switched by a
 * RecordingState value. Touches on the window go through handleToolBarTouch. It drags the window,
 * treats short touches as taps that advance the state, and on release snaps the window to the
 * nearer screen edge and redraws the matching strip. Button clicks call the static start, pause,
 * resume and stop helpers of LuYouService. The service's onRecording callbacks then switch the
 * view's state and start or stop a one-second timer thread. Runnables posted on a main-looper
 * handler move the display between states after 2, 3 or 5 seconds, and each touch-down or button
 * click cancels the three state tasks first.
 */
package com.ds.luyoutools;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.luyoutools.util.CommonUtil;
import com.ds.luyoutools.util.Logger;
import com.ds.luyoutools.util.ResourceUtil;
import com.ds.luyoutools.util.ToastUtils;

import java.io.File;
import java.util.List;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.ui.Window;

/**
 * Window service for the recording toolbar; it builds the view, handles dragging and docking, and
 * relays recording events into the view.
 */
public class RecToolBar  extends LuYouService {

	/**
	 * Null until createAndAttachView runs, which is why every recording callback checks it before
	 * use.
	 */
	private ToolBarView toolBar;
	private static String logTag = RecToolBar.class.getSimpleName();

	/**
	 * Used as the dividing line for docking (half of it) and as the x position of the right dock;
	 * refreshViewWidth sets it from the visible frame, and each touch replaces it with the display
	 * width.
	 */
	private int screenWidth;
	@Override
	public void createAndAttachView(int id, FrameLayout frame) {
		toolBar = new ToolBarView(this);
		// The first layout always docks left; if a recording is already running, restoreState
		// moves the view straight to the timer badge state.
		toolBar.restoreState(isRecording(), isPaused(),true);
        frame.addView(toolBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        refreshViewWidth();
    }
	
	/**
	 * Reads the right edge of the window's visible display frame, in pixels, as the width used for
	 * docking.
	 */
	private void refreshViewWidth() {
        Rect r = new Rect();

        int offset;
        toolBar.getWindowVisibleDisplayFrame( r );
        offset = r.right;

        screenWidth = offset;
        Logger.debug( logTag, "getEffectiveViewHeight mViewWidth = "+ screenWidth );
    }
	//返回视频文件的保存路径
	public String buildOutputPath() {
        // The file name comes from the current time formatted by CommonUtil; the app's label text
        // is put in front of it, and the result sits directly under the external storage root.
        String filename = CommonUtil.formatTime(System.currentTimeMillis(), "") + "";
        
        String dir = getApplication().getText( getApplication().getApplicationInfo().labelRes ) + filename;
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + dir;
    }
  	//返回窗口的StandOutLayoutParams，默认宽度为：WRAP_CONTENT，默认高度：WRAP_CONTENT
  	@Override
  	public StandOutWindow.StandOutLayoutParams getParams(int id, Window window) {
  		// Wrap-content size in both directions, x set to 0, and the y argument passed through to
  		// the library as Integer.MIN_VALUE.
  		StandOutWindow.StandOutLayoutParams rectt = new StandOutWindow.StandOutLayoutParams(id, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, Integer.MIN_VALUE);
  		return rectt;
  	}
  	//返回窗口的标志位
  	@Override
  	public int getFlags(int id) {
  		// The body can be dragged (handleToolBarTouch checks FLAG_BODY_MOVE_ENABLE before moving),
  		// the window is kept within the screen edges, and it never takes focus, so key input stays
  		// with the app underneath.
  		return wei.mark.standout.constants.StandOutFlags.FLAG_BODY_MOVE_ENABLE | wei.mark.standout.constants.StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE | wei.mark.standout.constants.StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE;
  	}

	  @Override
	  public boolean onTouchBody(int id, Window window, View view,
	      MotionEvent event) {
	    // Body touches keep the library's default handling; only handle-move events get the custom
	    // drag, tap and dock logic below.
	    return super.onTouchBody(id, window, view, event);
	  }
	  
	  @Override
		public boolean onTouchHandleMove(int id, Window window, View view,
				MotionEvent event) {
			// The library's handling runs first and its return value is dropped; the result comes
			// from the custom handler.
			super.onTouchHandleMove(id, window, view, event);
			return handleToolBarTouch(window, view, event);
		}
	  
	  //处理Window有关的move 操作
	  public boolean handleToolBarTouch(final Window window, View view, MotionEvent event) {
			// Drives the window from one touch stream: DOWN records the start point, MOVE drags
			// once the slop threshold is passed, and UP either counts as a tap or docks the window
			// to an edge.
			StandOutWindow.StandOutLayoutParams params = window.getLayoutParams();

			// Total displacement since the down point, computed before this event updates
			// lastX/lastY, so on MOVE it lags one event and on UP it is the full drag; e.g. firstX
			// 100 and lastX 104 give 4, which is a tap if the threshold is above 4.
			int x1 = window.touchInfo.lastX - window.touchInfo.firstX;
			int y1 = window.touchInfo.lastY - window.touchInfo.firstY;

			// The display width in pixels replaces the value from refreshViewWidth on every touch,
			// so docking always splits the physical screen width.
			screenWidth = getApplication().getResources().getDisplayMetrics().widthPixels;
			switch (event.getAction()) {
			
			case MotionEvent.ACTION_DOWN: {
				
				// Pending auto-state tasks are cancelled so a timed transition cannot redraw the
				// strip in the middle of a drag.
				toolBar.removeAllCallbacks();
				
				window.touchInfo.lastX = (int) event.getRawX();
				window.touchInfo.lastY = (int) event.getRawY();
				// Setting first equal to last makes x1/y1 start from 0 for the new gesture.
				window.touchInfo.firstX = window.touchInfo.lastX;
				window.touchInfo.firstY = window.touchInfo.lastY;
				break;
			}
			case MotionEvent.ACTION_UP: {
				window.touchInfo.moving = false;

				// a touch that stayed within the slop is treated as a tap
				if (Math.abs(x1) < params.threshold && Math.abs(y1) < params.threshold) {

					// A tap advances the display state, for example from the collapsed logo back
					// to the full icon row.
					toolBar.advanceStateAfterTouch();

				} else {
					// dock to the nearer screen edge
					if(window.touchInfo.lastX>0 && window.touchInfo.lastX < screenWidth/2){
						// Example with screenWidth 1080: a release at lastX 400 is below 540, so
						// the window goes to x 0 with the left strip; a release at 800 moves it to
						// x 1080 with the right strip. A lastX of 0 or less takes the right branch
						// because of the lastX > 0 test.
						window.edit().setPosition(0,params.y).commit();
						// Redraws the strip for the new side while keeping the current state, but
						// forces the timer badge state if a recording is running.
						toolBar.restoreState(isRecording(), isPaused(), true);
					}else{
						window.edit().setPosition( screenWidth,params.y).commit();
						toolBar.restoreState(isRecording(), isPaused(), false);					
					}

				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// delta from the last position
				int dx = (int) event.getRawX() - window.touchInfo.lastX;
				// Deltas are relative to the previous event, so the window follows the finger step
				// by step rather than jumping to the total offset.
				int dy = (int) event.getRawY() - window.touchInfo.lastY;

				// set current down position
				window.touchInfo.lastX = (int) event.getRawX();
				window.touchInfo.lastY = (int) event.getRawY();

				// allow movement if already moving, or difference from initial
				// down passes slop threshold
				if (window.touchInfo.moving || Math.abs(x1) >= params.threshold
						|| Math.abs(y1) >= params.threshold) {

					// Once set, moving stays true until UP, so dragging continues even if the
					// finger comes back inside the slop distance.
					window.touchInfo.moving = true;

					if (wei.mark.standout.Utils.isSet(window.flags, wei.mark.standout.constants.StandOutFlags.FLAG_BODY_MOVE_ENABLE)) {

						// With more than one pointer the position is not changed, but the
						// unchanged position is still committed.
						if (event.getPointerCount() == 1) {
							params.x += dx;
							params.y += dy;
						}
						window.edit().setPosition(params.x, params.y).commit();
					}
				}
				break;
			}
			default:
				break;
			}
			// Every event is consumed, so the library's return value from super never reaches the
			// caller.
			return true;
		}
	    
	    @Override
	    protected void onRecordingStarted() {
	        super.onRecordingStarted();
	        if( toolBar != null ) {
	            // startRecordingAndTimer posts to the view's own UI handler, so unlike the pause
	            // and resume callbacks it needs no toolBar.post wrapper here.
	            toolBar.startRecordingAndTimer();
	        }
	    }
	    
	    @Override
	    protected void onRecordingPaused() {
	        super.onRecordingPaused();
	        Log.i( logTag, "onRecordingPaused" );
	        if( toolBar != null ) {
	            toolBar.post( new Runnable(){
	                @Override
	                public void run() {
	                    // While paused the bar shows the continue button (RECORDING_CONTINUE); the
	                    // timer thread exits after its current one-second sleep.
	                    toolBar.continueRecordingUi();
	                    toolBar.stopTimer();
	                }
	            });
	        }
	    }
	    
	    @Override
	    protected void onRecordingResumed() {
	        super.onRecordingResumed();
	        if( toolBar != null ) {
	            toolBar.post( new Runnable(){
	                @Override
	                public void run() {
	                	// Back to the timer badge state; startTimer starts a new ticking thread
	                	// because stopTimer cleared the flag on pause.
	                	toolBar.startRecordingUi();
	                	toolBar.startTimer();
	                }
	            });
	        }
	    }
	    
	    @Override
	    protected void onRecordingFailed( int what, String message ) {
	        super.onRecordingFailed( what, message );
	        if( toolBar != null ) {
	        	// Shows the failure on the UI thread and returns the bar to its finished state.
	        	toolBar.showRecordFailed(what, message);
	        }
	    }
	    
	    @Override
	    protected void onRecordingStoped() {
	        super.onRecordingStoped();
	        if( toolBar != null ) {
	        	// Shows the success tips; a little later the timed tasks return the bar to its
	        	// initial icons.
	        	toolBar.showRecordFinished();
	        }
	    }
 
	  /**
	   * The toolbar view: it builds mirrored left and right strips plus two timer badges, and
	   * shows the children that match the current state and dock side. Each show method can post a
	   * timed task that moves to the next state.
	   */
	  class ToolBarView extends LinearLayout implements View.OnClickListener {
		  
		  	/**
		  	 * Optional handler for the share buttons; while it is null, share closes all windows
		  	 * instead.
		  	 */
		  	private View.OnClickListener shareListener;
		  
		    public ToolBarView( Context context ) {
		    	
		        super( context );
		        Log.i( logTag, "SDK_float_view init" );  
		        // Returns to the full icon row; showXFinish posts it 2 seconds after a recording
		        // ends. If no dock side has been set yet, neither branch redraws.
		        initialTask = new Runnable(){
		        	public void run(){
		        		state = RecordingState.RECORDING_INITIAL;
		        		if(nearLeftLocation==DockSide.RIGHT){
		        			arrangeRightSide();
		        		}else if(nearLeftLocation==DockSide.LEFT){
		        			arrangeLeftSide();
		        		}
		        	}
		        };
		        // Timed step: the initial icon row collapses to the logo, and the stop/pause or
		        // continue controls fall back to the timer badge. Any other state is left as it
		        // is, with no redraw.
		        advanceStateTask = new Runnable(){
		        	public void run(){
		        		if(state == RecordingState.RECORDING_INITIAL){
		        			state = RecordingState.RECORDING_LOGO;
		        			if(nearLeftLocation==DockSide.RIGHT){
			        			arrangeRightSide();
			        		}else if(nearLeftLocation==DockSide.LEFT){
			        			arrangeLeftSide();
			        		}
		        		}else if(state == RecordingState.RECORDING_STOP || state == RecordingState.RECORDING_CONTINUE){
		        			state = RecordingState.RECORDING_FOCUS;
		        			if(nearLeftLocation==DockSide.RIGHT){
			        			arrangeRightSide();
			        		}else if(nearLeftLocation==DockSide.LEFT){
			        			arrangeLeftSide();
			        		}
		        		}
		        	}
		        };
		        // Fades the timer badge; showXFocus posts it 5 seconds after the badge appears,
		        // and showXTips after 2 seconds.
		        unfocusTask = new Runnable(){
		        	public void run(){
		        		state = RecordingState.RECORDING_UNFOCUS;
		        		if(nearLeftLocation==DockSide.RIGHT){
		        			arrangeRightSide();
		        		}else if(nearLeftLocation==DockSide.LEFT){
		        			arrangeLeftSide();
		        		}
		        	}
		        };
		        // Bound to the main looper, so tasks posted from service callbacks still run on
		        // the UI thread.
		        uiHandler = new Handler(context.getMainLooper());
		        // One 40x40 dp params object is shared by every icon, button, logo and timer
		        // badge.
		        iconParams = new LinearLayout.LayoutParams( CommonUtil.dpToPx( context, 40 ), CommonUtil.dpToPx( context, 40 ) );
		        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		        mRootLayout = new LinearLayout( context );

		        LeftRecToolBar = new LinearLayout( context );
		        RightRecToolBar = new LinearLayout( context );
		        // Both strips start hidden; only an arrange call makes one of them visible.
		        LeftRecToolBar.setVisibility( GONE );
		        RightRecToolBar.setVisibility( GONE );
		        
		        leftLogo = new ImageView( context );
		        rightLogo = new ImageView( context );
		        
		        rightStartButton = new Button( context );
		        rightStopButton = new Button( context );
		        rightPauseButton = new Button( context );
		        rightContinueButton = new Button( context );
		        rightShareButton = new Button( context );
		        rightBreakButton = new Button( context );
		        // Stop, pause and continue start hidden; start, share and break are grouped in the
		        // icon row that the initial state shows.
		        rightStopButton.setVisibility( GONE );
		        rightPauseButton.setVisibility( GONE );
		        rightContinueButton.setVisibility( GONE );
		        
		        leftStartButton = new Button( context );
		        leftStopButton = new Button( context );
		        leftPauseButton = new Button( context );
		        leftContinueButton = new Button( context );
		        leftShareButton = new Button( context );
		        leftBreakButton = new Button( context );
		        leftStopButton.setVisibility( GONE );
		        leftPauseButton.setVisibility( GONE );
		        leftContinueButton.setVisibility( GONE );
		        
		        leftTips = new TextView( context );
		        leftTips.setTextColor( Color.WHITE );
		        leftTips.setGravity( Gravity.CENTER );
		        leftTips.setVisibility(GONE);
		        rightTips = new TextView( context );
		        rightTips.setTextColor( Color.WHITE );
		        rightTips.setGravity( Gravity.CENTER );
		        rightTips.setVisibility(GONE);
		        
		        leftTipsBg = loadDrawableByName("left_record_tips_bg.png"); 
		        rightTipsBg = loadDrawableByName("right_record_tips_bg.png"); 
		        
		        leftTips.setBackgroundDrawable(leftTipsBg);
		        rightTips.setBackgroundDrawable(rightTipsBg);
		        // The tips text is 120x40 dp, wider than the 40 dp icons.
		        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( CommonUtil.dpToPx( context, 120 ),CommonUtil.dpToPx( context, 40 ));  
		        
		        
		        rightIconLayout = new LinearLayout(context);
		        rightIconLayout.addView(rightStartButton);
		        rightIconLayout.addView(rightShareButton);
		        rightIconLayout.addView(rightBreakButton);
		        
		        // Right strip order: stop, pause, continue, logo, the start/share/break row, then
		        // the tips.
		        RightRecToolBar.addView(rightStopButton);
		        RightRecToolBar.addView(rightPauseButton);
		        RightRecToolBar.addView(rightContinueButton); 
		        RightRecToolBar.addView(rightLogo);
		        RightRecToolBar.addView(rightIconLayout); 
		        RightRecToolBar.addView(rightTips,params);
		        
		        leftIconLayout = new LinearLayout(context);
		        leftIconLayout.addView(leftBreakButton);
		        leftIconLayout.addView(leftShareButton);
		        leftIconLayout.addView(leftStartButton);
		        
		        // The left strip lists its children in the mirrored order of the right one: tips
		        // first and logo last, with the icon row reversed to break, share, start.
		        LeftRecToolBar.addView(leftTips,params);
		        LeftRecToolBar.addView(leftPauseButton);
		        LeftRecToolBar.addView(leftStopButton);
		        LeftRecToolBar.addView(leftContinueButton);
		        LeftRecToolBar.addView(leftIconLayout);
		        LeftRecToolBar.addView(leftLogo); 	     
		        
		        // Centres the timer text horizontally inside its 40 dp badge.
		        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(CommonUtil.dpToPx( context, 40 ), CommonUtil.dpToPx( context, 40 )); 
		        params2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		        
		        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(CommonUtil.dpToPx( context, 40 ), ViewGroup.LayoutParams.WRAP_CONTENT);
		        
			    rightFocusBg =  getResources().getDrawable(R.drawable.right_recording_focus);
		        rightUnfocusBg =  getResources().getDrawable(R.drawable.right_recording_unfocus);
		        leftFocusBg =  getResources().getDrawable(R.drawable.left_recording_focus);
		        leftUnfocusBg = getResources().getDrawable(R.drawable.left_recording_unfocus);
		        
		        
		        right_record = new RelativeLayout(context);
		        right_record.setBackgroundDrawable(rightFocusBg);
		        rightTime = new TextView(context);
		        rightTime.setLayoutParams(timeParams);
		        // The 25 dp top padding places the time text in the lower part of the badge, below
		        // the background artwork's top.
		        rightTime.setPadding(0, CommonUtil.dpToPx( context, 25 ), 0, 0);
		        rightTime.setTextColor(Color.WHITE);
		        rightTime.setGravity(Gravity.CENTER_HORIZONTAL);
		        
		        float tv_float_window_flag_size = getResources().getDimension(R.dimen.luyou_tv_size_float_view);
		        
		        rightTime.setText("00:00");
		        rightTime.setTextSize(tv_float_window_flag_size);
		        right_record.addView(rightTime, params2);
		        right_record.setVisibility(View.GONE);
		        
		        left_record = new RelativeLayout(context);
		        left_record.setBackgroundDrawable(leftFocusBg); 
		        leftTime = new TextView(context);
		        leftTime.setLayoutParams(timeParams);
		        leftTime.setPadding(0, CommonUtil.dpToPx( context, 25 ), 0, 0);
		        leftTime.setGravity(Gravity.CENTER_HORIZONTAL);
		        leftTime.setText("00:00");
		        leftTime.setTextColor(Color.WHITE);
		        leftTime.setTextSize(tv_float_window_flag_size);
		        left_record.addView(leftTime,params2);   
		        left_record.setVisibility(View.GONE); 
		        
		        // Starts in the initial state, but nearLeftLocation is still null, so the
		        // runnables' side checks do nothing until restoreState docks the view.
		        state = RecordingState.RECORDING_INITIAL;
		        setClickListeners();
		        applyButtonImages(context);
		        applyIconLayoutParams();
		        
		        // All four children live in one root layout; visibility alone decides which strip
		        // or badge appears.
		        mRootLayout.addView(RightRecToolBar);
		        mRootLayout.addView(LeftRecToolBar);
		        mRootLayout.addView(right_record);
		        mRootLayout.addView(left_record);   
		        
		        this.addView(mRootLayout); 		       
		        
		        // mRootLayout was added without params, so these hold the layout-param constants
		        // generated by the horizontal LinearLayout default (wrap content), not measured
		        // pixel sizes.
		        viewWidth= mRootLayout.getLayoutParams().width;
		        viewHeight = mRootLayout.getLayoutParams().height;
		        
		        Log.i(logTag,"viewWidth = "+viewWidth+", viewHeight = "+viewHeight);
		        
		         
		    }
		    
		    /**
		     * Gives every icon and both timer badges the same 40 dp square params built in the
		     * constructor.
		     */
		    private void applyIconLayoutParams() {	
		    	rightStartButton.setLayoutParams(iconParams);	            
	            rightStopButton.setLayoutParams(iconParams);
	            rightPauseButton.setLayoutParams(iconParams);
	            rightContinueButton.setLayoutParams(iconParams);	  	    
	            rightShareButton.setLayoutParams(iconParams);
	            rightBreakButton.setLayoutParams(iconParams);
	            
	            leftStartButton.setLayoutParams(iconParams);
	            leftStopButton.setLayoutParams(iconParams);
	            leftPauseButton.setLayoutParams(iconParams);
	            leftContinueButton.setLayoutParams(iconParams);
	            leftShareButton.setLayoutParams(iconParams);
	            leftBreakButton.setLayoutParams(iconParams);    
	            
	            right_record.setLayoutParams(iconParams);  
	            left_record.setLayoutParams(iconParams);
	            
	            rightLogo.setLayoutParams( iconParams ); 
	            leftLogo.setLayoutParams( iconParams );
	        }
		    
		    /**
		     * Pressable buttons get a normal drawable and a clicked drawable through ResourceUtil,
		     * with null passed as the middle state. Most images are found by file name; the break
		     * buttons use R ids directly.
		     */
		    private void applyButtonImages(Context context) {
		      Drawable rightLogoDrawable = loadDrawableByName( "right_logo.png" );
		      rightLogo.setImageDrawable( rightLogoDrawable );	      
		      ResourceUtil.setStateBackground(rightStartButton, loadDrawableByName("right_start_record_normal.png"), null, loadDrawableByName("right_start_record_click.png")); 
		      ResourceUtil.setStateBackground(rightShareButton, loadDrawableByName("right_share_bg_normal.png"), null, loadDrawableByName("right_share_bg_click.png"));		      
		      ResourceUtil.setStateBackground(rightBreakButton, getResources().getDrawable(R.drawable.right_break_normal), null, getResources().getDrawable(R.drawable.right_break_click));		      
		      ResourceUtil.setStateBackground(rightStopButton, loadDrawableByName("right_stop_record_normal.png"), null, loadDrawableByName("right_stop_record_click.png"));		      
		      
		      Drawable leftLogoDrawable = loadDrawableByName( "left_logo.png" );
		      leftLogo.setImageDrawable( leftLogoDrawable );
		      ResourceUtil.setStateBackground(leftStartButton, loadDrawableByName("left_start_record_normal.png"), null, loadDrawableByName("left_start_record_click.png")); 
		      ResourceUtil.setStateBackground(leftShareButton, loadDrawableByName("left_share_bg_normal.png"), null, loadDrawableByName("left_share_bg_click.png"));
		      ResourceUtil.setStateBackground(leftBreakButton, getResources().getDrawable(R.drawable.left_break_normal), null, getResources().getDrawable(R.drawable.left_break_click));		      
		      ResourceUtil.setStateBackground(leftStopButton, loadDrawableByName("left_stop_record_normal.png"), null, loadDrawableByName("left_stop_record_click.png"));
		      ResourceUtil.setStateBackground(leftPauseButton, loadDrawableByName("left_pause_live_normal.png"), null, loadDrawableByName("left_pause_live_click.png"));
		      ResourceUtil.setStateBackground(leftContinueButton, loadDrawableByName("left_continue_live_normal.png"), null, loadDrawableByName("left_continue_live_click.png"));
		      ResourceUtil.setStateBackground(rightPauseButton, loadDrawableByName("right_pause_live_normal.png"), null, loadDrawableByName("right_pause_live_click.png"));
		      ResourceUtil.setStateBackground(rightContinueButton, loadDrawableByName("right_continue_live_normal.png"), null, loadDrawableByName("right_continue_live_click.png"));
		     
		    }
		    
		    


			private Handler uiHandler;
		    
	
		    /**
		     * Message code for the one-second tick that the timer thread sends to timerHandler.
		     */
		    final int MSG_UPDATE_TIMER = 1;

		    /**
		     * The no-argument Handler binds to the looper of the thread that builds this view, so
		     * the timer text is updated on that thread.
		     */
		    private Handler timerHandler = new Handler() {  
			    @Override  
			    public void handleMessage(Message msg) {  
			        if (msg.what == MSG_UPDATE_TIMER) {  
			        	int rectime = getRecTime();
			        	// Milliseconds become whole seconds and then minutes and seconds; e.g.
			        	// 125000 ms gives 125 s, which splits into 2 and 5.
			        	int secondTime = rectime/1000;
			        	String time = String.format( "", secondTime/60, secondTime%60 );
			        	rightTime.setText( time );                      
			            leftTime.setText( time );                  
			        	// Free storage is checked on every tick; below 100 the recording service
			        	// is stopped, which ends the recording through its stop path.
			        	if( CommonUtil.getSdAvailableSize() < 100f ) {
		                    ToastUtils.showToast( getContext().getApplicationContext(),
		                    		"", Toast.LENGTH_LONG );
		                    LuYouService.stop(getContext(), RecToolBar.class);
		                }
			        }  
			    }  
			};  
		    
		    public void setDockSide(DockSide dockSide) {
		    	// Sets the dock side that the timed tasks and UI methods consult when choosing
		    	// which strip to redraw.
		    	nearLeftLocation = dockSide;
		    }		    
	
		    private LinearLayout RightRecToolBar;
		    private ImageView rightLogo;
		    private Button rightStartButton;
		    private Button rightStopButton;
		    private Button rightPauseButton;
		    private Button rightContinueButton;
		    private Button rightShareButton;
		    private Button rightBreakButton;
		    private TextView rightTime;
		    private TextView rightTips;
		    
		    
		    private LinearLayout rightIconLayout;
		    private LinearLayout.LayoutParams iconParams;
		    
		    private LinearLayout LeftRecToolBar;
		    private ImageView leftLogo;
		    private Button leftStartButton;
		    private Button leftStopButton;
		    private Button leftPauseButton;
		    private Button leftContinueButton;
		    private Button leftShareButton;
		    private Button leftBreakButton;
		    private TextView leftTips;
		    
		    /**
		     * Timer badges: a RelativeLayout with a full or faded background and the elapsed-time
		     * text.
		     */
		    private RelativeLayout right_record;
		    private RelativeLayout left_record;
		    
		    public int viewWidth;
		    public int viewHeight;
		    
		    private LinearLayout leftIconLayout;
		    
		    private Drawable leftFocusBg;
		    private Drawable rightFocusBg;
		    private Drawable leftUnfocusBg;
		    private Drawable rightUnfocusBg;
		    private Drawable leftTipsBg;
		    private Drawable rightTipsBg;
		    
		    private TextView leftTime;
		    
		    /**
		     * True while the timer thread should keep ticking; stopTimer and stopRecordingUi clear
		     * it.
		     */
		    private boolean timerFlag;
		    /**
		     * The thread that currently owns the ticking; an older thread stops looping once this
		     * field points elsewhere.
		     */
		    private Thread timerThread;
		    /**
		     * Current dock side; it stays null until the first arrange call and decides which
		     * strip the timed tasks redraw.
		     */
		    private DockSide nearLeftLocation;		    
		    
		    /**
		     * Display state that the arrange methods map to visible children.
		     */
		    private RecordingState state;	
		    
		    private WindowManager mWindowManager;	   
		    private Runnable initialTask;
		    private Runnable advanceStateTask;
		    private Runnable unfocusTask;
		    private int setRecordTimeCount;
		    private LinearLayout mRootLayout;
		    
		    public void showRecordFinished() {
		    	// Runs on the UI handler so it is safe to call from the service's callback thread.
		    	uiHandler.post(new Runnable(){
		    		@Override
		    		public void run(){
		    			// Both tips show the success text, so the message appears whichever side
		    			// is docked.
		    			leftTips.setText("录制视频成功");
		    			rightTips.setText("录制视频成功");
		    			ToastUtils.showToast( getContext().getApplicationContext(), "", Toast.LENGTH_LONG );
		    			// Moves to the finished state, which clears all pending UI tasks and then
		    			// schedules the return to the initial icons.
		    			stopRecordingUi();
		    		}
		    	});
		    }
		    
		    public void startRecordingAndTimer() {
		    	uiHandler.post(new Runnable(){
		    		@Override
		    		public void run(){
		    			startRecordingUi();
		    			// The elapsed count resets to 0 when a recording starts.
		    			setRecordTimeCount = 0;
		    			// startTimer spawns the ticking thread, since the flag is false before a
		    			// recording starts.
		    			startTimer();
		    		}
		    	});
		    }
		    
		    public void showRecordFailed(int what, String message) {
		    	uiHandler.post(new Runnable(){
		    		@Override
		    		public void run(){
		    			// Both tips get new text before the finished display; apart from the text,
		    			// a failure ends the same way as a success.
		    			leftTips.setText("");
		    			rightTips.setText("");
		    			stopRecordingUi();
		    		}
		    	});
		    }
		    
		    /**
		     * Cancels only the three state tasks; other messages on uiHandler stay queued.
		     */
		    public void removeAllCallbacks() {
		    	uiHandler.removeCallbacks(advanceStateTask);
		    	uiHandler.removeCallbacks(initialTask);
		    	uiHandler.removeCallbacks(unfocusTask);
		    }
		    
		    private Drawable loadDrawableByName(String imageName){
		    	// The name must contain a dot, or substring gets -1 and throws; e.g.
		    	// "right_logo.png" becomes "right_logo". getIdentifier returns 0 for an unknown
		    	// name, and getDrawable then throws Resources.NotFoundException.
		    	String r_name = imageName.substring(0,imageName.lastIndexOf(".")); 
		    	return getResources().getDrawable(getResourceId(r_name,"drawable"));
		    }
		    
		    public int getResourceId(String name,String type){
		    	// Looks the name up in this app's own package, as returned by getAppPackageName.
		    	return getResources().getIdentifier(name,type,getAppPackageName()); 
		    }
		    
		    private Drawable loadDrawableById(int id){
		    	return getResources().getDrawable(id);
		    }
		    
		    public void setShareClickListener(View.OnClickListener l){
		    	shareListener = l;
		    }
		    
		    /**
		     * All twelve buttons share this view as their listener; onClick tells them apart by
		     * reference.
		     */
		    private void setClickListeners() {			
				leftStartButton.setOnClickListener(this);
				leftStopButton.setOnClickListener(this);
				leftPauseButton.setOnClickListener(this);
				leftContinueButton.setOnClickListener(this);
				leftShareButton.setOnClickListener(this);
				leftBreakButton.setOnClickListener(this);
				
				rightStartButton.setOnClickListener(this);
				rightStopButton.setOnClickListener(this);
				rightPauseButton.setOnClickListener(this);
				rightContinueButton.setOnClickListener(this);
				rightShareButton.setOnClickListener(this);
				rightBreakButton.setOnClickListener(this);
				
			}

			/**
			 * Shows the left strip, hides the right one, records LEFT as the side, and shows the
			 * children for the current state; the called show method may post the next timed task.
			 */
			private void arrangeLeftSide(){
				if(nearLeftLocation!=null){
					Log.i(logTag, "nearLeft Location = "+nearLeftLocation.toString()+" , state = "+state.toString());
				}				
		        nearLeftLocation = DockSide.LEFT;       
		        LeftRecToolBar.setVisibility(View.VISIBLE);
		        RightRecToolBar.setVisibility(View.GONE);
		        switch(state){
		        case RECORDING_INITIAL:
		        	showLeftInitial();		        	
		        	break;
		        case RECORDING_LOGO:
		        	showLeftLogo();	
		        	break;
		        case RECORDING_FOCUS:
		        	showLeftFocus();
		        	break;
		        case RECORDING_UNFOCUS:
		        	showLeftUnfocus();
		        	break;
		        case RECORDING_STOP:
		        	showLeftStop();
		        	break;
		        // Paused and continuing both show only the continue button.
		        case RECORDING_PAUSE:
		        	showLeftContinue();
		        	break;
		        case RECORDING_CONTINUE:
		        	showLeftContinue();
		        	break;
		        case RECORDING_FINISH:
		        	showLeftFinish();
		        	break;
		        case RECORDING_TIPS:
		        	showLeftTips();
		        	break;
		        default:
		        	break;		        	
		        }       
		    }
			
			/**
			 * Right-side counterpart of arrangeLeftSide, with the same state-to-display mapping.
			 */
			private void arrangeRightSide(){
				if(nearLeftLocation!=null){
					System.out.println("nearRight Location = "+nearLeftLocation.toString()+" , state = "+state.toString());
				}				
		        nearLeftLocation = DockSide.RIGHT;        
		        LeftRecToolBar.setVisibility(View.GONE);
		        RightRecToolBar.setVisibility(View.VISIBLE);
		        Log.i(logTag, "status == "+state);
		        switch(state){
		        case RECORDING_INITIAL:
		        	showRightInitial();
		        	break;
		        case RECORDING_LOGO:
		        	showRightLogo();
		        	break;
		        case RECORDING_FOCUS:
		        	showRightFocus();
		        	break;
		        case RECORDING_UNFOCUS:
		        	showRightUnfocus();
		        	break;
		        case RECORDING_STOP:
		        	showRightStop();
		        	break;
		        case RECORDING_PAUSE:
		        	showRightContinue();
		        	break;
		        case RECORDING_CONTINUE:
		        	showRightContinue();
		        	break;
		        case RECORDING_FINISH:
		        	showRightFinish();
		        	break;
		        case RECORDING_TIPS:
		        	showRightTips();
		        	break;
		        default:
		        	break;
		        }			        
		    }

			@SuppressLint("NewApi") 
			@Override
			public void onClick(View v) {
				// Any click cancels pending state tasks; only the low-storage branch below posts a
				// new one, so otherwise the bar stays as drawn until a recording event or touch
				// arrives.
				uiHandler.removeCallbacks(unfocusTask);
				uiHandler.removeCallbacks(initialTask);
				uiHandler.removeCallbacks(advanceStateTask);
				
				if( v == rightStartButton || v==leftStartButton){//rightStartRecordBtn	
					
					// The unfocus state lowers these drawables to alpha 35; a start click puts
					// them back to 100.
					leftUnfocusBg.setAlpha( 100 );
					rightUnfocusBg.setAlpha( 100 );
	                Log.i( logTag, "onClick view == mRightStartRecordBtn || view == mLeftStartRecordBtn" + " getSupport() = "+getSupport()+" isRecording() = "+isRecording() );
	                // Starts only when getSupport() is non-negative and no recording is running;
	                // otherwise the click does nothing.
	                if( getSupport() >= 0 && !isRecording() ) {
	                    float sdAvailableSize = CommonUtil.getSdAvailableSize();
	                    Log.i( logTag, "sdAvailableSize = "+sdAvailableSize );
	                    if( sdAvailableSize < 100f ) {
	                        ToastUtils.showToast( getContext().getApplicationContext(),
	                        		"", Toast.LENGTH_LONG );
	                        // With low storage no recording starts, and the initial icon row
	                        // collapses to the logo after 3 seconds.
	                        uiHandler.postDelayed(advanceStateTask, 3000);	                            
	                    }else{
	                    	// The UI does not change here; it switches when the service calls
	                    	// onRecordingStarted.
	                    	LuYouService.startRec(getApplicationContext(), RecToolBar.class, buildOutputPath());
	                    }
	                }
	                
				}else if(v==rightStopButton ||v==leftStopButton){
					boolean recording = isRecording();
	                Log.i( logTag, "isRecording = " + recording );
	                if( recording ) {
	                	
	                	// Only stops an active recording; the finished display follows through
	                	// onRecordingStoped.
	                	LuYouService.stop( getContext(), RecToolBar.class );
	                }
					
				}else if(v==rightPauseButton ||v==leftPauseButton){
					Log.i( logTag, "click to pause recording" );
					boolean recording = isRecording();
	                Log.i( logTag, "isRecording = " + recording );
					if( recording ) {
							 // The pause display follows through onRecordingPaused, which shows
							 // the continue button and stops the timer.
							 LuYouService.pause( getContext(), RecToolBar.class );
	                }
				}else if(v==rightContinueButton||v==leftContinueButton){
					Log.i(logTag,"click to continue recording");
					if(isRecording()){
						LuYouService.resume(getContext(), RecToolBar.class);
						// Switches to the timer badge at once; onRecordingResumed later redraws
						// the same state and restarts the timer thread.
						startRecordingUi();
					}		
				}else if(v==rightShareButton||v==leftShareButton){
					Log.i(logTag,"click to share");
					if(shareListener!=null){
						// A registered share listener replaces the default of closing all windows.
						shareListener.onClick(v);
					}else{
						closeAll();
					}
				}else if(v==leftBreakButton||v==rightBreakButton){
					closeAll();
				}
				
			}
			
			/**
			 * Initial state: logo plus the start/share/break row; after 3 seconds advanceStateTask
			 * collapses it to the logo.
			 */
			private void showRightInitial(){
				Log.i(logTag, "right Initial");
				rightStopButton.setVisibility(View.GONE);
				rightPauseButton.setVisibility(View.GONE);	
				rightContinueButton.setVisibility(View.GONE);
				rightIconLayout.setVisibility(View.VISIBLE);
				rightLogo.setVisibility(View.VISIBLE);
				rightTips.setVisibility(View.GONE);
				right_record.setVisibility(View.GONE);
				uiHandler.postDelayed(advanceStateTask, 3000);
			}
			
			/**
			 * Logo only, with no timed task, so it stays until a tap returns to the initial row.
			 */
			private void showRightLogo(){
				Log.i(logTag, "right Logo");
				rightStopButton.setVisibility(View.GONE);
				rightPauseButton.setVisibility(View.GONE);	
				rightContinueButton.setVisibility(View.GONE);
				rightIconLayout.setVisibility(View.GONE);
				rightLogo.setVisibility(View.VISIBLE);
				rightTips.setVisibility(View.GONE);
				right_record.setVisibility(View.GONE);				
			}
			
			/**
			 * Full timer badge; the opposite side's badge is hidden, and after 5 seconds
			 * unfocusTask fades it.
			 */
			private void showRightFocus(){
				Log.i(logTag, "right Record Focus");
				right_record.setBackgroundDrawable(rightFocusBg);
				rightIconLayout.setVisibility(View.GONE);
				rightStopButton.setVisibility(View.GONE);
				rightPauseButton.setVisibility(View.GONE);	
				rightContinueButton.setVisibility(View.GONE);
				left_record.setVisibility(View.GONE);
				right_record.setVisibility(View.VISIBLE);
				rightLogo.setVisibility(View.GONE);
				rightTips.setVisibility(View.GONE);
				uiHandler.postDelayed(unfocusTask, 5000);						
			}
			
			@SuppressLint("NewApi")
			private void showRightUnfocus(){
				Log.i(logTag, "right Record UnFocus");
				// Alpha 35 out of 255 leaves the badge mostly transparent; no timed task follows,
				// so it stays faded until tapped.
				rightUnfocusBg.setAlpha(35);
				right_record.setBackgroundDrawable(rightUnfocusBg);
				rightIconLayout.setVisibility(View.GONE);
				rightStopButton.setVisibility(View.GONE);
				rightPauseButton.setVisibility(View.GONE);			
				rightContinueButton.setVisibility(View.GONE);
				left_record.setVisibility(View.GONE);
				right_record.setVisibility(View.VISIBLE);
				rightLogo.setVisibility(View.GONE);
				rightTips.setVisibility(View.GONE);
			}
			
			/**
			 * Shown after tapping the badge while recording: stop and pause buttons, which fall
			 * back to the badge after 3 seconds.
			 */
			private void showRightStop(){
				Log.i(logTag, "right Record stop");
				rightStopButton.setVisibility(View.VISIBLE);
				rightPauseButton.setVisibility(View.VISIBLE);
				rightContinueButton.setVisibility(View.GONE);
				rightIconLayout.setVisibility(View.GONE);
				rightLogo.setVisibility(View.GONE);
				rightTips.setVisibility(View.GONE);
				right_record.setVisibility(View.GONE);
				uiHandler.postDelayed(advanceStateTask, 3000);				
			}
			
			/**
			 * Shown while paused: only the continue button, which falls back to the badge after 3
			 * seconds.
			 */
			private void showRightContinue(){
				Log.i(logTag, "right Record Continue");
				rightStopButton.setVisibility(View.GONE);
				rightPauseButton.setVisibility(View.GONE);
				rightContinueButton.setVisibility(View.VISIBLE);
				rightIconLayout.setVisibility(View.GONE);
				rightLogo.setVisibility(View.GONE);	
				rightTips.setVisibility(View.GONE);
				right_record.setVisibility(View.GONE);
				uiHandler.postDelayed(advanceStateTask, 3000);							
			}
			
			/**
			 * Logo and tips show the result; after 2 seconds initialTask brings back the start
			 * row.
			 */
			private void showRightFinish(){
				Log.i(logTag, "right Record finish");
				rightIconLayout.setVisibility(View.GONE);
				rightStopButton.setVisibility(View.GONE);
				rightPauseButton.setVisibility(View.GONE);
				rightContinueButton.setVisibility(View.GONE);
				right_record.setVisibility(View.GONE);
				
				rightLogo.setVisibility(View.VISIBLE);
				rightTips.setVisibility(View.VISIBLE);				
				uiHandler.postDelayed(initialTask, 2000);				
			}
			
			/**
			 * Logo and tips; after 2 seconds the view moves to the faded badge rather than to the
			 * initial row.
			 */
			private void showRightTips(){
				Log.i(logTag, "right Record minimum time tips");
				rightIconLayout.setVisibility(View.GONE);
				rightStopButton.setVisibility(View.GONE);
				rightPauseButton.setVisibility(View.GONE);
				rightContinueButton.setVisibility(View.GONE);
				right_record.setVisibility(View.GONE);
				
				rightLogo.setVisibility(View.VISIBLE);
				rightTips.setVisibility(View.VISIBLE);	
				uiHandler.postDelayed(unfocusTask, 2000);					
			}
			
			/**
			 * The left-side show methods mirror the right ones state by state, with the same
			 * visible children and the same timed tasks.
			 */
			private void showLeftInitial(){
				Log.i(logTag, "left Initial");
				leftStopButton.setVisibility(View.GONE);
				leftPauseButton.setVisibility(View.GONE);	
				leftContinueButton.setVisibility(View.GONE);
				left_record.setVisibility(View.GONE);
				
				leftIconLayout.setVisibility(View.VISIBLE);
				leftLogo.setVisibility(View.VISIBLE);
				leftTips.setVisibility(View.GONE);
				uiHandler.postDelayed(advanceStateTask, 3000);					
			}
			
			private void showLeftLogo(){
				Log.i(logTag, "left Logo");
				leftStopButton.setVisibility(View.GONE);
				leftPauseButton.setVisibility(View.GONE);	
				leftContinueButton.setVisibility(View.GONE);
				left_record.setVisibility(View.GONE);
				leftIconLayout.setVisibility(View.GONE);
				leftLogo.setVisibility(View.VISIBLE);
				leftTips.setVisibility(View.GONE);
			}
			
			private void showLeftFocus(){
				Log.i(logTag, "left Record Focus");
				left_record.setBackgroundDrawable(leftFocusBg);
				leftIconLayout.setVisibility(View.GONE);
				leftStopButton.setVisibility(View.GONE);
				leftPauseButton.setVisibility(View.GONE);	
				leftContinueButton.setVisibility(View.GONE);
				right_record.setVisibility(View.GONE);
				left_record.setVisibility(View.VISIBLE);
				leftLogo.setVisibility(View.GONE);		
				leftTips.setVisibility(View.GONE);
				uiHandler.postDelayed(unfocusTask, 5000);
			}
			
			@SuppressLint("NewApi")
			private void showLeftUnfocus(){
				Log.i(logTag, "left Record unFocus");
				leftUnfocusBg.setAlpha(35);
				left_record.setBackgroundDrawable(leftUnfocusBg);
				leftIconLayout.setVisibility(View.GONE);
				leftStopButton.setVisibility(View.GONE);
				leftPauseButton.setVisibility(View.GONE);	
				leftContinueButton.setVisibility(View.GONE);
				right_record.setVisibility(View.GONE);
				left_record.setVisibility(View.VISIBLE);
				leftLogo.setVisibility(View.GONE);
				leftTips.setVisibility(View.GONE);
			}
			
			private void showLeftStop(){
				Log.i(logTag, "left Record stop");
				leftIconLayout.setVisibility(View.GONE);
				leftStopButton.setVisibility(View.VISIBLE);
				leftPauseButton.setVisibility(View.VISIBLE);
				leftContinueButton.setVisibility(View.GONE);
				left_record.setVisibility(View.GONE);
				leftLogo.setVisibility(View.GONE);
				leftTips.setVisibility(View.GONE);
				uiHandler.postDelayed(advanceStateTask, 3000);				
			}
			
			private void showLeftContinue(){
				Log.i(logTag, "left Record Continue");
				leftIconLayout.setVisibility(View.GONE);
				leftStopButton.setVisibility(View.GONE);
				leftPauseButton.setVisibility(View.GONE);
				leftContinueButton.setVisibility(View.VISIBLE);
				left_record.setVisibility(View.GONE);
				leftLogo.setVisibility(View.GONE);
				leftTips.setVisibility(View.GONE);
				uiHandler.postDelayed(advanceStateTask, 3000);					
			}
			
			private void showLeftFinish(){
				Log.i(logTag, "left Record Finish");
				leftStopButton.setVisibility(View.GONE);
				leftStopButton.setVisibility(View.GONE);
				leftPauseButton.setVisibility(View.GONE);
				leftContinueButton.setVisibility(View.GONE);
				leftIconLayout.setVisibility(View.GONE);
				leftLogo.setVisibility(View.VISIBLE);
				leftTips.setVisibility(View.VISIBLE);
				left_record.setVisibility(View.GONE);
				uiHandler.postDelayed(initialTask, 2000);				
			}
			
			private void showLeftTips(){
				Log.i(logTag, "left Record minimum time tips");
				leftStopButton.setVisibility(View.GONE);
				leftPauseButton.setVisibility(View.GONE);
				leftContinueButton.setVisibility(View.GONE);
				leftIconLayout.setVisibility(View.GONE);
				leftLogo.setVisibility(View.VISIBLE);
				leftTips.setVisibility(View.VISIBLE);
				left_record.setVisibility(View.GONE);
				uiHandler.postDelayed(unfocusTask, 2000);					
			}
		    
		    
		    
		    /**
		     * Returns the top edge, in pixels, of this view's visible display frame.
		     */
		    private int getTopInset() {
		        Rect r = new Rect();
		        int offset;
		    	this.getWindowVisibleDisplayFrame( r );
		    	offset = r.top;
		        return offset;
		    }	    
		   
		    /**
		     * Enters the timer badge state and redraws on the current dock side; if no side is set
		     * yet, nothing is drawn.
		     */
		    public void startRecordingUi() {
		        Log.i( logTag, "startRecordingUI" );
		        state = RecordingState.RECORDING_FOCUS;
		        if(nearLeftLocation==DockSide.RIGHT){
        			arrangeRightSide();
        		}else if(nearLeftLocation==DockSide.LEFT){
        			arrangeLeftSide();
        		}
		    }
		    
		    /**
		     * A running recording forces the timer badge state; otherwise the current state is
		     * kept. The side comes only from isLeft, and paused does not affect the result.
		     */
		    public void restoreState( final boolean started, final boolean paused, boolean isLeft) {
			    Log.i( logTag, "isRecording = "+started+", isLeft = "+isLeft );
			    if(started){
			    	state = RecordingState.RECORDING_FOCUS;
			    }
			    if(isLeft){
	                arrangeLeftSide();
			    }else{
			    	arrangeRightSide();
			    }
	        }
		  
		    /**
		     * Tap handling: the logo expands to the initial row, and the badge (focused or faded)
		     * opens the stop/pause controls, or the continue control when recording and paused.
		     * Other states redraw unchanged, which also reposts their timed task.
		     */
		    public void advanceStateAfterTouch(){
		    	if(state == RecordingState.RECORDING_LOGO){
		    		state = RecordingState.RECORDING_INITIAL;
		    	}else if(state == RecordingState.RECORDING_FOCUS || state == RecordingState.RECORDING_UNFOCUS){
		    		if(isRecording() && isPaused())
		    			state = RecordingState.RECORDING_CONTINUE;
		    		else
		    			state = RecordingState.RECORDING_STOP;
		    	}else if(state == RecordingState.RECORDING_INITIAL || state == RecordingState.RECORDING_FINISH){
		    	}else if(state == RecordingState.RECORDING_TIPS){
		    		
		    	}		
		    	// When no side has been set, the right side is used.
		    	if(nearLeftLocation == DockSide.LEFT){
	                arrangeLeftSide();
			    }else{
			    	arrangeRightSide();
			    }
		    }
		    
		    public void stopRecordingUi() {
		        Log.i( logTag, "stopRecordingUI" );
		        timerFlag = false;
		        // Clears every pending task and message on uiHandler, not just the three state
		        // tasks, before FINISH schedules a fresh initialTask.
		        uiHandler.removeCallbacksAndMessages(null);
		        state = RecordingState.RECORDING_FINISH;
		        if(nearLeftLocation==DockSide.RIGHT){
        			arrangeRightSide();
        		}else if(nearLeftLocation==DockSide.LEFT){
        			arrangeLeftSide();
        		}
		        // Resets both time labels so the next recording starts from zero.
		        rightTime.setText( "00:00" );
		        leftTime.setText( "00:00" );
		    }
		    
		    /**
		     * Sets the paused state, which displays the same continue button as
		     * RECORDING_CONTINUE.
		     */
		    public void pauseRecordingUi() {
		        state = RecordingState.RECORDING_PAUSE;
		        if(nearLeftLocation==DockSide.RIGHT){
        			arrangeRightSide();
        		}else if(nearLeftLocation==DockSide.LEFT){
        			arrangeLeftSide();
        		}
		    }
		    
		    public void continueRecordingUi() {
		        Log.i( logTag, "continueRecordingUI" );
		        state = RecordingState.RECORDING_CONTINUE;
		        if(nearLeftLocation==DockSide.RIGHT){
        			arrangeRightSide();
        		}else if(nearLeftLocation==DockSide.LEFT){
        			arrangeLeftSide();
        		}
		    }
		    
		    public boolean isLeftSide() {
		    	return nearLeftLocation == DockSide.LEFT;
		    }
		    /**
		     * 返回当前的activity包名
		     */
		    public String getTopActivityPackage(){
		    	Context context = getContext();
		    	// "activity" is the value of Context.ACTIVITY_SERVICE; getRunningTasks(1) asks for
		    	// at most the top task.
		    	ActivityManager activityManager = (ActivityManager) context.getSystemService("activity"); 	
		    	List<ActivityManager.RunningTaskInfo> runningTaskInfos =  activityManager.getRunningTasks(1);
		    	String pkg = null;
		    	if(runningTaskInfos != null){ 
		    		// The package of the first task's top activity is returned; the result is null
		    		// only when the task list itself is null.
		    		ComponentName f = runningTaskInfos.get(0).topActivity; 
		    		pkg = f.getPackageName().toString();
		    	}
		        return pkg;
		    }
		    
		    public String getAppPackageName(){
		    	String packageName = "";
		    	try {
					// Reads this app's own package name through PackageManager; on
					// NameNotFoundException the initial value is returned.
					ApplicationInfo info = this.getContext().getPackageManager().getApplicationInfo(this.getContext().getPackageName(), 0);
					packageName = info.packageName.toString();
				} catch (PackageManager.NameNotFoundException e) {
					// 找不到时返回空字符串
				}
		    	return packageName;
		    }
		  
		    
		    public void startTimer(){
		    	// A new thread starts when ticking is off, no thread exists, or the last one has
		    	// died, so repeated calls while ticking do not add threads.
		    	if(!timerFlag || timerThread==null || !timerThread.isAlive()){
		    	timerThread = new Thread( new Runnable(){
	            	@Override
	            	public void run() {
	            		// 每秒通知一次界面刷新录制时间
	            		while( timerFlag && timerThread == Thread.currentThread() ){
	            			try {
								// The one-second sleep sets the tick interval; the first update
								// arrives one second after the start.
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
	            			// The flag is checked again after the sleep so no tick is sent after a
	            			// stop that happened during it.
	            			if(timerHandler!=null && timerFlag){  
		            		    Message msg = timerHandler.obtainMessage();  
		            		    msg.what = MSG_UPDATE_TIMER;  
		            		    timerHandler.sendMessage(msg); 
	            			}       		    	  
	            		}	     
	            	}	            	
	            });
	            // The flag is set before start so the new thread's loop condition holds on its
	            // first check.
	            timerFlag = true;
	            timerThread.start();
		    	}	    	
		    }
		    
		    public void stopTimer(){
		    	// The thread notices this only after its current sleep, so it can run up to about
		    	// one more second.
		    	timerFlag = false;
		    }		    
	   
		  }
	
	  /**
	   * Display states that the arrange methods map to visible children; the timed tasks and taps
	   * move between them.
	   */
	  private enum RecordingState { RECORDING_INITIAL, RECORDING_LOGO, RECORDING_FOCUS, RECORDING_UNFOCUS, RECORDING_STOP, RECORDING_PAUSE, RECORDING_CONTINUE, RECORDING_FINISH, RECORDING_TIPS }
	  
	  /**
	   * The screen edge the toolbar is docked to, which selects the left or right strip.
	   */
	  private enum DockSide { LEFT, RIGHT }
  
}
