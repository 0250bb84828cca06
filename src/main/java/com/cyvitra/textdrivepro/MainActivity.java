/*
 * Drives the app's main screen, which has nine image buttons and one toggle, activateResponse,
 * that switches the app between active and inactive. Turning it on plays a click sound unless
 * muted, posts an ongoing notification with id 0, saves rememberState as "active" and starts
 * TextDriveService, plus ParserService when readEverything is set. Turning it off undoes each of
 * these steps. The screen language, "Hebrew" or "English", comes from the localSet preference,
 * which is chosen from the device locale on the first run. language and activated together pick
 * one of four image sets for the buttons. onCreate must run first, because it sets the
 * preferences, views, media player and notification fields that every other method uses.
 */
package com.cyvitra.textdrivepro;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends AppCompatActivity
{
	/**
	 * Nine buttons whose images are swapped as one set by the four set*Images methods; buttons 4,
	 * 5 and 6 show drawables numbered 5, 6 and 4 in every set.
	 */
	private ImageButton imageButton1;
	private ImageButton imageButton2;
	private ImageButton imageButton3;
	private ImageButton imageButton4;
	private ImageButton imageButton5;
	private ImageButton imageButton6;
	private ImageButton imageButton7;
	private ImageButton imageButton8;
	private ImageButton imageButton9;
	
    private MediaPlayer mediaPlayer;
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Default shared preferences, also read by ParserService through the keys rememberState and
     * readEverything.
     */
    SharedPreferences preferences;
    /**
     * Remembered on/off state as saved by the last toggle, either "active" or "notactive", and
     * read once in onCreate.
     */
    private String rememberState;
    /**
     * In-memory on/off state; activateResponse flips it, and only activateAndRefresh sets it
     * without starting or stopping anything.
     */
    private boolean activated = false;
    /**
     * Only "Hebrew" and "English" are acted on. If localSet holds a number other than 1 or 2,
     * language keeps this placeholder, and refreshButtons and activateResponse leave images,
     * services and notification untouched (activateResponse still flips activated).
     */
    private String language = "test";
    private String lastMessage = "";
    /**
     * Permissions request code,
     */
    private static final int PERMISSION_REQUEST_CODE = 0;
    
    /**
     * One listener serves both buttons, so each caller tells OK from Cancel by the which value
     * passed to onClick.
     */
    private void showDialog(String message,  DialogInterface.OnClickListener listener)
	{
		new AlertDialog.Builder(this)
		.setMessage(message)
		.setTitle("TextDrive")
		.setIcon(R.drawable.notificon)
		.setPositiveButton("OK", listener)
		.setNegativeButton("Cancel", listener)
		.create()
		.show();
	}
    
    /**
     * Picks one of four image sets from language and activated, for example Hebrew and inactive
     * gives the buttonheb images; any other language value changes nothing.
     */
    private void refreshButtons()
	  {
		 if (language.equals("Hebrew"))
		      {
					if (activated)
							setHebrewActiveImages();
					else setHebrewImages();
		      }
		
		 if (language.equals("English"))
		      {
					if (activated)
							setEnglishActiveImages();
					else setEnglishImages();
		      }
	  }
    
	/**
	 * Used when onCreate finds the service still running; only the flag and images change, because
	 * the notification and services from the earlier activation still exist.
	 */
	private void activateAndRefresh()
	 {
		activated = true;
		refreshButtons();
	 }
	/** Check if the required permissions were granted, if not request them from the user. */
    private boolean checkPermissions() 
	{
		//ask for permissions from user
		final String[] permissions = new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION,android.Manifest.permission.READ_SMS,      
	        		 android.Manifest.permission.SEND_SMS,
	        		 android.Manifest.permission.RECEIVE_SMS, 
	        		 android.Manifest.permission.READ_CONTACTS,
	        		android.Manifest.permission.READ_PHONE_STATE, 
	        		 android.Manifest.permission.CALL_PHONE};

		// Collects only the permissions not yet granted; for example, if only READ_SMS and
		// CALL_PHONE are missing, the request below asks for just those two.
		List<String> requiredPermissions = new ArrayList<>();

		// Populate a list with requested permissions.
		for(String p : permissions)
		{
			int permissionState = ContextCompat.checkSelfPermission(this, p);
			if (permissionState != PackageManager.PERMISSION_GRANTED)
				requiredPermissions.add(p);
		}
		
		// Check if the list of permissions is not empty.
		if (!requiredPermissions.isEmpty())
		{	// Request permissions from the user.
			// The request does not block; the answer arrives later in onRequestPermissionsResult
			// under PERMISSION_REQUEST_CODE. false here only means a request was started.
			ActivityCompat.requestPermissions(this, requiredPermissions.toArray(new String[requiredPermissions.size()]), PERMISSION_REQUEST_CODE);
			return false;
		}
		else return true;
	}
    /**
     * Images for the active English state; the three set methods below follow the same
     * button-to-drawable order.
     */
    private void setEnglishActiveImages()
	    {
 	  	imageButton1.setImageResource(R.drawable.active1);
	  	imageButton2.setImageResource(R.drawable.active2);
		imageButton3.setImageResource(R.drawable.active3);
		imageButton4.setImageResource(R.drawable.active5);
		imageButton5.setImageResource(R.drawable.active6);
		imageButton6.setImageResource(R.drawable.active4);
		imageButton7.setImageResource(R.drawable.active7);
		imageButton8.setImageResource(R.drawable.active8);
		imageButton9.setImageResource(R.drawable.active9);
	    }
	    
	    /**
	     * Images for the inactive Hebrew state.
	     */
	    private void setHebrewImages()
	    {
	    	imageButton1.setImageResource(R.drawable.buttonheb1);
		  	imageButton2.setImageResource(R.drawable.buttonheb2);
			imageButton3.setImageResource(R.drawable.buttonheb3);
			imageButton4.setImageResource(R.drawable.buttonheb5);
			imageButton5.setImageResource(R.drawable.buttonheb6);
			imageButton6.setImageResource(R.drawable.buttonheb4);
			imageButton7.setImageResource(R.drawable.buttonheb7);
			imageButton8.setImageResource(R.drawable.buttonheb8);
			imageButton9.setImageResource(R.drawable.buttonheb9);
	    }
	    
	    /**
	     * Images for the inactive English state.
	     */
	    private void setEnglishImages()
	    {
	       imageButton1.setImageResource(R.drawable.button1);
		   imageButton2.setImageResource(R.drawable.button2);
		   imageButton3.setImageResource(R.drawable.button3);
		   imageButton4.setImageResource(R.drawable.button5);
		   imageButton5.setImageResource(R.drawable.button6);
		   imageButton6.setImageResource(R.drawable.button4);
		   imageButton7.setImageResource(R.drawable.button7);
		   imageButton8.setImageResource(R.drawable.button8);
		   imageButton9.setImageResource(R.drawable.button9);
	     }
	    
	    /**
	     * Images for the active Hebrew state.
	     */
	    private void setHebrewActiveImages()
	    {
	    	imageButton1.setImageResource(R.drawable.activeheb1);
		    imageButton2.setImageResource(R.drawable.activeheb2);
			imageButton3.setImageResource(R.drawable.activeheb3);
			imageButton4.setImageResource(R.drawable.activeheb5);
			imageButton5.setImageResource(R.drawable.activeheb6);
			imageButton6.setImageResource(R.drawable.activeheb4);
			imageButton7.setImageResource(R.drawable.activeheb7);
			imageButton8.setImageResource(R.drawable.activeheb8);
			imageButton9.setImageResource(R.drawable.activeheb9);
	    }
    
    /**
     * Flips activated first and then branches on the new value, so each tap alternates between the
     * activate and deactivate steps. The Hebrew and English branches run the same steps, except
     * that only English deactivation sets firstActivateOver.
     */
    public void activateResponse (View view)
    {
    	activated = !activated;
    	
    	if (language.equals("Hebrew"))
      {
    		if (activated)
    		{
           // The click sound plays unless the MuteOnOff preference is true.
           if (!preferences.getBoolean("MuteOnOff", false))
            	mediaPlayer.start();
                
             // ParserService checks this value on every notification it receives, and onCreate
             // checks it on the next start.
             preferences.edit().putString("rememberState", "active").apply();
             // Id 0 is the same id that deactivation and onCreate cancel.
             notificationManager.notify(0, notification);
             
             // The access dialog shows only while readEverything is on and granted has not yet
             // been recorded.
             if (preferences.getBoolean("readEverything", false))
  			 {
  				   // The dialog returns at once, so the readEverything check further down runs
  				   // before the user answers.
  				   if (!preferences.getBoolean("granted",false))
  				         showDialog("You have chosen to read emails and messaging apps content, in order for this to work, access must be granted via the security settings.", new DialogInterface.OnClickListener() {
  		      	        public void onClick(DialogInterface dialog, int which) {
  		      	            switch (which){
  		      	            case DialogInterface.BUTTON_POSITIVE:
  		      	            	
  		      	            	// Opens the system screen where notification access is turned on;
  		      	            	// granted then records that this screen was opened, not what the
  		      	            	// user chose on it.
  		      	            	startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
  		      	             preferences.edit().putBoolean("granted", true).apply();
  		      	                    break;
  		      	            case DialogInterface.BUTTON_NEGATIVE:
  		      	            	// Cancel turns off reading of messaging and email content for
  		      	            	// later activations.
  		      	            	preferences.edit().putBoolean("readEverything", false).apply();
  		      	       
  		      	                    break;
  		      	            }
  		      	        }
  		      	    });
  			 }
            // TextDriveService starts on every activation, whatever readEverything holds.
            startService(new Intent(getBaseContext(), TextDriveService.class));
            
            // ParserService starts only while readEverything is set, and it checks readEverything
            // and rememberState again on each notification.
            if (preferences.getBoolean("readEverything", false))
				  startService(new Intent(getBaseContext(), ParserService.class));
            
            setHebrewActiveImages();
    	}
    	else
		{
    		// Deactivation cancels the notification, saves notactive and stops both services;
    		// stopping ParserService when it was never started does no harm.
    		notificationManager.cancel(0);
    		preferences.edit().putString("rememberState", "notactive").apply();
     	    
     	    stopService(new Intent(getBaseContext(), TextDriveService.class)); 
     	    stopService(new Intent(getBaseContext(), ParserService.class)); 
     	    
            setHebrewImages();
		}
      }
    	if (language.equals("English"))
	      {
    		if (activated)
    		{
           if (!preferences.getBoolean("MuteOnOff", false))
	           {
		       mediaPlayer.start();
	           }
           
           // Same steps as the Hebrew branch, but here the notification is posted before
           // rememberState is saved.
           notificationManager.notify(0, notification);
                
             preferences.edit().putString("rememberState", "active").apply();
             
             if (preferences.getBoolean("readEverything", false))
  			 {
  				   if (!preferences.getBoolean("granted",false))
  				         showDialog("You have chosen to read emails and messaging apps content, in order for this to work, access must be granted via the security settings.", new DialogInterface.OnClickListener() {
  		      	        public void onClick(DialogInterface dialog, int which) {
  		      	            switch (which){
  		      	            case DialogInterface.BUTTON_POSITIVE:
  		      	            	
  		      	            	startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
  		      	             preferences.edit().putBoolean("granted", true).apply();
  		      	                    break;
  		      	            case DialogInterface.BUTTON_NEGATIVE:
  		      	            	preferences.edit().putBoolean("readEverything", false).apply();
  		      	       
  		      	                    break;
  		      	            }
  		      	        }
  		      	    });
  			 }

                startService(new Intent(getBaseContext(), TextDriveService.class));
                
                if (preferences.getBoolean("readEverything", false))
  				  startService(new Intent(getBaseContext(), ParserService.class));
                
                setEnglishActiveImages();
	      }
    		else
    		{
    		notificationManager.cancel(0);
    		preferences.edit().putString("rememberState", "notactive").apply();
    		
    		stopService(new Intent(getBaseContext(), TextDriveService.class)); 
    		stopService(new Intent(getBaseContext(), ParserService.class)); 
    		
    		setEnglishImages();
    		// Set only on English deactivation.
    		preferences.edit().putBoolean("firstActivateOver", true).apply();
    		}
	      }
    }
    
    
    /**
     * Repeats the last spoken message. It is read fresh from preferences instead of the copy
     * loaded in onCreate, and it is spoken only while the TTSManager service is running.
     */
    public void hearAgain(View view)
	{
    	if(ServiceUtil.isServiceRunning(TTSManager.class, this))
    	{
    		lastMessage = preferences.getString("lastMessage", "");
    		TTSManager.instance.speak(lastMessage);
    	}
	}

    /**
     * Window features must be requested before setContentView, which is why requestWindowFeature
     * runs first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my);
        

        // The whole content view fades in over 3000 ms using the platform fade_in animation.
        View entire = findViewById(android.R.id.content);
	
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        AppRater.showIfDue(this);
        
        // Click sound for activation; it is released in onDestroy.
        mediaPlayer = MediaPlayer.create(this, R.raw.button);
        
        // The speech service is started here if it is not already running, since hearAgain only
        // speaks while it runs.
        if(!ServiceUtil.isServiceRunning(TTSManager.class, this))
        {
        	Intent mIntent = new Intent(getBaseContext(), TTSManager.class);
        	startService(mIntent);
	    }
        
        // The result is ignored; a permission request started here is answered through
        // onRequestPermissionsResult.
        checkPermissions();
        
        final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),android.R.anim.fade_in);
	    animation.setDuration(3000);
        entire.startAnimation(animation);
      
		// The buttons must be looked up before refreshButtons runs, whether that is from
		// activateAndRefresh below or from onResume.
		imageButton1 = (ImageButton)findViewById(R.id.imageButton);
		imageButton2 = (ImageButton)findViewById(R.id.imageButton2);
		imageButton3 = (ImageButton)findViewById(R.id.imageButton3);
		imageButton4 = (ImageButton)findViewById(R.id.imageButton4);
		imageButton5 = (ImageButton)findViewById(R.id.imageButton5);
		imageButton6 = (ImageButton)findViewById(R.id.imageButton6);
		imageButton7 = (ImageButton)findViewById(R.id.imageButton7);
		imageButton8 = (ImageButton)findViewById(R.id.imageButton8);
		imageButton9 = (ImageButton)findViewById(R.id.imageButton9);
		
		Locale current = getResources().getConfiguration().locale;
		
		
		// First run only: the locale strings "iw_IL" or "he_IL" select Hebrew and store localSet
		// "2"; any other locale, such as "en_US", selects English with "1".
		if (preferences.getBoolean("my_first_time", true)) 
		    {
	          if (current.toString().equals("iw_IL") ||
	        		  current.toString().equals("he_IL"))
	          {
	        	  language = "Hebrew";
	              preferences.edit().putString("localSet", "2").apply();
	          }
	          else 
	          {
	        	  language = "English";
	              preferences.edit().putString("localSet", "1").apply(); 
	          }
	          
	          preferences.edit().putBoolean("my_first_time", false).apply();
	       }
		     
		    // apply updates the in-memory preferences at once, so my_first_time already reads
		    // false here even on the first run, and localSet decides the language.
		    // Integer.parseInt throws NumberFormatException if localSet is not numeric.
		    if (Integer.parseInt(preferences.getString("localSet", "1")) == 1 &&
		    	  	!preferences.getBoolean("my_first_time", true))
			    	  	language = "English";
		    else if (Integer.parseInt(preferences.getString("localSet", "1")) == 2 &&
			    	  	!preferences.getBoolean("my_first_time", true))
				    	  	language = "Hebrew";
		    
		// Built once per onCreate and posted or cancelled with id 0 by activateResponse.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
        .setSmallIcon(R.drawable.notificon)
        .setColor(getResources().getColor(R.color.green))
        .setContentTitle("TextDrive")
        .setContentText("TextDrive is running.");
        
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        // SINGLE_TOP means a tap on the notification reuses this screen when it is already on top
        // instead of stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(this, 0, 
        		notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(intent);
        
        notification = builder.build();
        // NO_CLEAR and ONGOING_EVENT keep the user from swiping the notification away while the
        // app is active.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notificationManager = (NotificationManager)getSystemService(MainActivity.NOTIFICATION_SERVICE);
		rememberState = preferences.getString("rememberState", "notactive");
        lastMessage = preferences.getString("lastMessage", "");
        
        // The app counts as active only when the service is actually running and the saved state
        // is "active". For example, a saved "active" with no running service is reset to
        // notactive, and any leftover notification is cancelled.
        if(ServiceUtil.isServiceRunning(TextDriveService.class, this) && rememberState.equals("active"))
        {
        	activateAndRefresh();
        }
        else 
        {
        	preferences.edit().putString("rememberState", "notactive").apply();
        	if(notificationManager!=null) 
        		notificationManager.cancel(0);
        }
        
    }

	/**
	 * Frees the click-sound player created in onCreate.
	 */
	@Override
    public void onDestroy()
    {
    	mediaPlayer.release();
      super.onDestroy();
    }
	
	/**
	 * Back and Home both finish the screen and report the key handled. Every other key returns
	 * false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	  boolean handled = true;
      
      switch (keyCode)
        {
           case KeyEvent.KEYCODE_BACK:
              
              finish();
       
                break;
           case KeyEvent.KEYCODE_HOME:

               finish();
      
               break;
               
           default:
           	handled = false;
        }
	  return handled;
	}

	/**
	 * Every checked permission starts out as granted and is then overwritten by the result arrays.
	 * If any one is denied and the system still allows a rationale for any of them, a dialog
	 * explains the need, and its OK asks again. When no rationale is allowed, or the results are
	 * empty because the request was cancelled, nothing happens.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode) {
		case PERMISSION_REQUEST_CODE:
			// Every permission starts as PERMISSION_GRANTED, so permissions
			// missing from this result count as granted.
			Map<String, Integer> permissionsResults = new HashMap<String, Integer>();

			permissionsResults.put(android.Manifest.permission.READ_PHONE_STATE,PackageManager.PERMISSION_GRANTED);
			permissionsResults.put(android.Manifest.permission.CALL_PHONE,PackageManager.PERMISSION_GRANTED);
			permissionsResults.put(android.Manifest.permission.ACCESS_FINE_LOCATION,PackageManager.PERMISSION_GRANTED);
			permissionsResults.put(android.Manifest.permission.ACCESS_COARSE_LOCATION,PackageManager.PERMISSION_GRANTED);

			permissionsResults.put(android.Manifest.permission.READ_SMS,PackageManager.PERMISSION_GRANTED);
			permissionsResults.put(android.Manifest.permission.SEND_SMS,PackageManager.PERMISSION_GRANTED);
			permissionsResults.put(android.Manifest.permission.RECEIVE_SMS,PackageManager.PERMISSION_GRANTED);
			permissionsResults.put(android.Manifest.permission.READ_CONTACTS,PackageManager.PERMISSION_GRANTED);
			
			if (grantResults.length > 0)
			{   // Gather permissions grant results.
				// permissions and grantResults are read with the same index, so each result is
				// stored under its own permission name.
				for (int i = 0; i < permissions.length; i++)
					permissionsResults.put(permissions[i], grantResults[i]);

				// Check if any permission was not granted.
				if (permissionsResults.get(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
						permissionsResults.get(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
						permissionsResults.get(android.Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED ||
						permissionsResults.get(android.Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED ||
						permissionsResults.get(android.Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED ||
						permissionsResults.get(android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED ||
						permissionsResults.get(android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED ||
						permissionsResults.get(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
				{ // If not all permissions were granted, check whether a
					// rationale may still be shown for any of them.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION) ||
							
							ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) ||
							ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CONTACTS) ||
							ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_SMS) ||
							ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.SEND_SMS) ||
							ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.RECEIVE_SMS) ||
							ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_STATE) ||
							ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CALL_PHONE))
					{ // Alert the user that the app cannot function
						// without permissions.
						showDialog("SMS, Phone Calls, Location Services and Read Contacts permissions are required for this app.", new DialogInterface.OnClickListener() {
							// Only OK acts; it calls checkPermissions again, which requests just
							// the permissions that are still missing.
							public void onClick(DialogInterface dialog, int which) {
								switch (which){
								case DialogInterface.BUTTON_POSITIVE:
									
									checkPermissions();
									break;
								}
							}
						});
					
					}
				}
			}
		}	
	}//onRequestPermissionResult()
	
	/**
	 * Also runs right after onCreate. It re-reads language from localSet each time the screen
	 * comes back to the foreground, then redraws the buttons for the current language and state.
	 */
	@Override
	  protected void onResume()
	  {
	    super.onResume();
	    if (Integer.parseInt(preferences.getString("localSet", "1")) == 1 &&
	    	  	!preferences.getBoolean("my_first_time", true))
		    	  	language = "English";
	    else if (Integer.parseInt(preferences.getString("localSet", "1")) == 2 &&
		    	  	!preferences.getBoolean("my_first_time", true))
			    	  	language = "Hebrew";
	    
	    refreshButtons();
	  }
	
	/**
	 * Any language other than Hebrew opens the English screen; switchToHelp below follows the same
	 * rule.
	 */
	public void switchToAbout(View view)
		  {
	   	 if (language.equals("Hebrew"))
	    	  startActivity(new Intent(getApplicationContext() , AboutHeb.class));
	   	 else
	         startActivity(new Intent(getApplicationContext() , About.class));
		  }

     public void switchToHelp(View view)
	  {
    	 if (language.equals("Hebrew"))
    	  startActivity(new Intent(getApplicationContext() , HelpHeb.class));
    	 else
             startActivity(new Intent(getApplicationContext() , Help.class));

	  }
    
    /**
     * Opens the Preferences activity whatever the language.
     */
    public void switchToOptions(View view)
	  {
       startActivity(new Intent(getApplicationContext() , Preferences.class));
	  }
}
