/*
 * Shows a settings screen where the user picks a record method, a rotation and a definition from
 * spinners and sets audio and colour check boxes, then starts one of two toolbars. onCreate fills
 * each spinner from a list of constants and gives it a listener that copies the chosen item into a
 * field. The record method list depends on whether the device runs API level 21 or later. onClick
 * routes four buttons. Two of them first call saveRecConfig, which writes the fields and check box
 * states to preferences and to a RecordConfig before a toolbar is shown.
 */
package ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.dordero.core.luyou.DsLiveToolbar;
import com.ds.luyoutools.LuYouCheck;
import com.ds.luyoutools.RecToolBar;
import com.ds.luyoutools.Resources2;
import com.ds.luyoutools.RecordConfig;
import com.ds.luyoutools.util.Logger;
import com.ds.luyoutools.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Record method choices: the first two are offered on API 21 and later, the last two below it,
	 * and the chosen one is saved as a string preference.
	 */
	public static final String METHOD_MEDIA_CODEC = "MediaCodec";
	public static final String METHOD_MEDIA_RECORDER = "MediaRecorder";
	public static final String METHOD_MEM = "mem";
	public static final String METHOD_GPU = "gpu";
	
	/**
	 * Rotation choices in degrees, shown in this order in the rotation spinner and saved as an int
	 * preference.
	 */
	public static final int ROTATE_0 = 0;
    public static final int ROTATE_90 = 90;
    public static final int ROTATE_180 = 180;
    public static final int ROTATE_270 = 270; 
	
	/**
	 * Definition codes for the definition spinner; saveRecConfig writes the chosen one to both
	 * videoQuality and liveQuality.
	 */
	public static final String DEFINITION_FD = "fd";
	public static final String DEFINITION_SD = "sd";
	public static final String DEFINITION_HD = "hd";
	public static final String DEFINITION_UHD = "uhd";
	
	private static final String TAG = "luyoutest";
	
	private ArrayAdapter<String> definitionAdapter;
	
	private ArrayAdapter<Integer> rotateAdapter;
	
	private Button permissionButton;
	
	private Button startLiveButton;
	
	private RecordConfig recConfig;
	
	private Button testButton;
	
	private CheckBox audioCheckBox;
	
	private CheckBox reverseColourCheckBox;
	
	 private Button uploadSpeedButton;
	
	private String recordMethod;
	
	private String definition;
	
	private int rotate;
	
	private Spinner recordMethodSpinner;
	
	private Spinner rotateSpinner;
	
	private Spinner definitionSpinner;
	
	private List<String> recordMethods;
	
	private List<String> definitions;
	
	private List<Integer> rotations;
	
	private ArrayAdapter<String> methodAdapter;
	
	/**
	 * Set once in onCreate from SDK_INT >= 21; it decides which method list is shown, which
	 * fallback method is used and which preference key saveRecConfig writes.
	 */
	private boolean lollipopOrLater = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resources2.LayoutRes.luyoutools_main);
		// Starts the RecToolBar service as soon as the screen is created, before any button is
		// pressed.
		startService(new Intent(getApplicationContext(), RecToolBar.class));  
		lollipopOrLater = Build.VERSION.SDK_INT >= 21;
		// A new config on each creation; saveRecConfig fills it field by field and then saves it.
		recConfig = new RecordConfig();
		
		recordMethodSpinner = (Spinner) findViewById(Resources2.ViewIdRes.record_method);
        recordMethods = new ArrayList<String>();
        
        // For example, on API 23 the spinner lists MediaCodec then MediaRecorder, and on API 19 it
        // lists gpu then mem.
        if(lollipopOrLater) {
        	recordMethods.add(METHOD_MEDIA_CODEC);
        	recordMethods.add(METHOD_MEDIA_RECORDER);
        } else {
        	recordMethods.add(METHOD_GPU);
        	recordMethods.add(METHOD_MEM);
        }
        
        methodAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, recordMethods);
        methodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        recordMethodSpinner.setAdapter(methodAdapter);
		recordMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes the same list the adapter was built from, so the value is
				// one of the method constants.
				recordMethod = methodAdapter.getItem(position);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.d(TAG, "call onNothingSelected");
				// Falls back to the first entry of whichever list was shown.
				if(lollipopOrLater) {
					recordMethod = METHOD_MEDIA_CODEC;
				} else {
					recordMethod = METHOD_GPU;
				}
			}
		});
		
		rotateSpinner=(Spinner) findViewById(Resources2.ViewIdRes.rotate_spinner);
		rotations=new ArrayList<Integer>();
        rotations.add(ROTATE_0);
        rotations.add(ROTATE_90);       
        rotations.add(ROTATE_180);
        rotations.add(ROTATE_270);
        
        rotateAdapter=new ArrayAdapter<Integer>(this,android.R.layout.simple_spinner_item,rotations);
        rotateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);        
        rotateSpinner.setAdapter(rotateAdapter);
        rotateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Unboxes the Integer item, so rotate becomes 0, 90, 180 or 270.
				rotate = rotateAdapter.getItem(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.d(TAG, "call onNothingSelected");
				// Same as ROTATE_0, the first rotation entry.
				rotate = 0;
			}
		});
		
        definitionSpinner=(Spinner) findViewById(Resources2.ViewIdRes.definition_spinner);
		definitions=new ArrayList<String>();
        definitions.add(DEFINITION_FD);
        definitions.add(DEFINITION_SD);
        definitions.add(DEFINITION_HD);
        definitions.add(DEFINITION_UHD);       
        definitionAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,definitions);
        definitionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        definitionSpinner.setAdapter(definitionAdapter);
        definitionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				definition = definitionAdapter.getItem(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.d(TAG, "call onNothingSelected");
				// Same as the first definition entry.
				definition = DEFINITION_FD;
			}
		});
       
        audioCheckBox = (CheckBox)findViewById(Resources2.ViewIdRes.checkBox_audio);
        reverseColourCheckBox = (CheckBox) findViewById(Resources2.ViewIdRes.checkBox_reversecolour);
        
        uploadSpeedButton = (Button) findViewById(Resources2.ViewIdRes.luyoutool_button_uploadspeed);
        // The activity handles all four buttons itself, and onClick tells them apart by reference.
        uploadSpeedButton.setOnClickListener(this);       
      
        startLiveButton = (Button) findViewById(Resources2.ViewIdRes.luyoutool_button_start_live);
        startLiveButton.setOnClickListener(this);
        
        permissionButton = (Button) findViewById(Resources2.ViewIdRes.button_check_permission);
        permissionButton.setOnClickListener(this);
        
        testButton = (Button) findViewById(Resources2.ViewIdRes.test_button);
        testButton.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity with the stored buttons, so a view that matches none of
		// them does nothing.
		if (v == uploadSpeedButton) {
			Log.d(TAG, "onClick arg == mStartRecBtn");
			// Settings are saved before the toolbar is shown, so the stored values match what the
			// screen shows at that moment.
			saveRecConfig();
			RecToolBar.show(getApplicationContext(), RecToolBar.class, 1);
		} else if (v == startLiveButton) {
			Log.d(TAG, "onClick arg == mStartLiveBtn");
			saveRecConfig();			
		    DsLiveToolbar.show(getApplicationContext(), DsLiveToolbar.class, 1);
		} else if (v == permissionButton) {
			Log.d(TAG, "onClick arg == checkPermission");
			LuYouCheck.startPermissionCheck(this);
		}else if (testButton == v){
			// Creates a separate toolbar instance only to log its getRecTime value.
			DsLiveToolbar liveToolbar=new DsLiveToolbar();
			Logger.log(TAG, "liveToolbar.getRecTime = "+liveToolbar.getRecTime());
		}
	}

	/**
	 * Combines the fields last set by the spinner listeners with the current check box states,
	 * writes them to preferences under fixed keys, copies them into recConfig and saves it. Until
	 * a listener runs, rotate is 0 and recordMethod and definition are null.
	 */
	private void saveRecConfig() {
		Log.i(TAG, "saveRecConfig mRecordMethod =  " + recordMethod + 
				"  mRotate =  " + rotate +
				"  mDefinition = " + definition);
		// Check box states are read at save time, since no listener tracks them.
		boolean isAudioEnable = audioCheckBox.isChecked();
		boolean isVideoReverseColour = reverseColourCheckBox.isChecked();
		Log.i(TAG, "saveRecConfig isAudioEnable =  " + isAudioEnable + " isVideoReverseColour =  " + isVideoReverseColour);
		PreferencesUtils.saveBoolean(this, "audio_switch", isAudioEnable);
		PreferencesUtils.saveBoolean(this, "color_repair", isVideoReverseColour);		
		PreferencesUtils.saveInt(this, "video_rotate", rotate);
		PreferencesUtils.saveString(this, "rec_video_quality", definition);	
		// Only the key and RecordConfig field for the running API level are written; the other
		// pair is left untouched.
		if(lollipopOrLater) {
			PreferencesUtils.saveString(this, "rec_method_highthan_21", recordMethod);
			recConfig.recMethodHigh21 = recordMethod;
		} else {
			PreferencesUtils.saveString(this, "rec_method_lowthan_21", recordMethod);
			recConfig.recMethodLow21 = recordMethod;
		}
		
		recConfig.audioEnable = isAudioEnable;
		recConfig.colorInverse = isVideoReverseColour;
		recConfig.videoQuality = definition;
		// One definition value serves both quality settings.
		recConfig.liveQuality = definition;
		recConfig.rotate = rotate;	
		
		// Called last, after every recConfig field has been set.
		recConfig.save(this);		
	}
}
