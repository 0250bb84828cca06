/*
 * Settings screen that shows one of two preference layouts by language and keeps the live settings
 * in step with named presets. On create it applies the locale chosen by "localSet", loads the
 * matching XML, wires the share entry and saves the current values as the preset named by
 * "currentPreset". Afterwards a change to "localSet" rebuilds the screen, a change to
 * "currentPreset" copies that preset's stored values into the preferences, and any other change
 * saves the live values back into the current preset. It also handles the result of an in-app
 * purchase flow.
 */
package com.cyvitra.textdrivepro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	
	SharedPreferences preferences;
	
    @Override
    @SuppressWarnings("deprecation") // add warnings suppression for addPreferencesFromResource()
    protected void onCreate(Bundle savedInstanceState)  
    {
        super.onCreate(savedInstanceState);  
        // This is the same default preferences file that CallStateListener, TTSManager and
        // TextDriveService read.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        // "localSet" holds "1" (English layout) or "2" (Hebrew layout, locale code "iw"); a
        // non-numeric value makes parseInt throw, and any other number loads no preference XML.
        if (Integer.parseInt(preferences.getString("localSet", "1")) == 1){
        	
	        // The locale is set on the resources before addPreferencesFromResource so the layout's
	        // string resources resolve in that language.
	        Locale locale = new Locale("us");
	        Locale.setDefault(locale);        
	        Configuration config = new Configuration();
	        config.locale = locale;
	        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics()); 
	                
	        addPreferencesFromResource(R.xml.preferences);
	        
        }else if(Integer.parseInt(preferences.getString("localSet", "1")) == 2){
        	
	        Locale locale = new Locale("iw");
	        Locale.setDefault(locale);        
	        Configuration config = new Configuration();
	        config.locale = locale;
	        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics()); 
	                
	        addPreferencesFromResource(R.xml.preferencesheb);
        }
        
        // Registered here as well as in onResume so changes are caught from creation on.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        
       // The share entry may be absent from the loaded layout, hence the null check.
       Preference share = getPreferenceManager().findPreference("share");
       if (share != null){
       		share.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){

				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Opens a chooser for any app that accepts plain text, with the store link in
					// the message body.
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT,
							"TextDrive - No Texting While Driving");
					intent.putExtra(Intent.EXTRA_TEXT, "Hello, I'm using TextDrive to manage my phone while driving.\nGet it for free here: " + 
							"https://play.google.com/store/apps/details?id=com.example.textdrivepro");
					startActivity(Intent.createChooser(intent, "Share via"));
					return true;
				}
				   		
       		});
       }
		
	    // Saves a snapshot of the current values under the preset named by "currentPreset"
	    // (default "1"), so the preset matches the screen each time it opens; the keys and
	    // defaults are the same ones the else branch of onSharedPreferenceChanged saves.
	    PresetStore presetStore = new PresetStore(this);
		SettingsStore presetToSave = new SettingsStore();
		
		presetToSave.fileName = preferences.getString("currentPreset", "1");
		presetToSave.callersName = preferences.getBoolean("Callersname", false);
		presetToSave.declinePhoneCalls = preferences.getBoolean("declinephonecalls", false);
		presetToSave.readEverything = preferences.getBoolean("readEverything", false);
		presetToSave.urgentCalls = preferences.getBoolean("urgentcalls", false);
		presetToSave.message = preferences.getString("message", "Hello, I'm driving, speak to you in a bit.");
		presetToSave.muteOnOff = preferences.getBoolean("MuteOnOff", false);
		presetToSave.sendersName = preferences.getBoolean("Sendersname", false);
		presetToSave.autoReply = preferences.getBoolean("SROnnOff", false);
		presetToSave.replyOnce = preferences.getBoolean("SROnce", false);
		
		presetToSave.ttsSpeed = preferences.getString("TTSSpeed", "1");
		presetToSave.ttsOnOff = preferences.getBoolean("TTSOnOff", false);
		presetStore.savePreset(presetToSave);	 
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {   
        // 1001 is the request code of the purchase flow; other results are ignored.
        if (requestCode == 1001)
        {           
            // Parsing "INAPP_PURCHASE_DATA" as JSON only checks its format: on success
            // "messageReceived" is set to true and a thank-you dialog is shown, on a parse error a
            // problem dialog is shown instead. A result other than RESULT_OK does nothing.
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");       
            if (resultCode == Activity.RESULT_OK)
            {
                try 
                {
                    JSONObject jo = new JSONObject(purchaseData);   
                    AlertDialog dialog = new AlertDialog.Builder(this).setMessage("Thank you for your purchase, the ads have been removed.").setTitle("TextDrive").setIcon(R.drawable.notificon).setPositiveButton("OK", null).create();
                    dialog.show();
                    preferences.edit().putBoolean("messageReceived", true).apply();
                    
                }
                catch (JSONException e) 
                {
                    AlertDialog dialog = new AlertDialog.Builder(this).setMessage("There was a problem with your purchase.").setTitle("TextDrive").setIcon(R.drawable.notificon).setPositiveButton("OK", null).create();
                    dialog.show();  
                }
            }
        }
    }
    
    /**
     * Rebuilds the activity so a new locale or newly loaded preset values show: recreate() from
     * API 11, otherwise finish and restart the same intent with transitions turned off so the swap
     * is not animated.
     */
    private void restart(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    recreate();
		} else {
		    Intent intent = getIntent();
		    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		    finish();
		    overridePendingTransition(0, 0);
		    startActivity(intent);
		    overridePendingTransition(0, 0);
		}    	
    }
    
    @Override
    public void onDestroy(){

    	// Matches the registration made in onCreate; onPause normally runs first and has already
    	// removed it.
    	getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    	super.onDestroy();
    }
	
	@Override
	public void onPause() {
	    // The listener is removed while the screen is hidden, so writes made elsewhere meanwhile
	    // cause no restart or preset save.
	    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	    super.onPause();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		
	    PresetStore presetStore = new PresetStore(this); 
	    
	    // A language change needs a rebuild, since the locale is only applied in onCreate.
	    if (key.equals("localSet")){
			restart();
	    }else if (key.equals("currentPreset")){
	    	
	    	// findPreset returns null when no preset of that name exists; then nothing is copied
	    	// and the screen stays as it is.
	    	SettingsStore settingPreset = presetStore.findPreset(sharedPreferences.getString("currentPreset", "1"));
	    	
			if (settingPreset != null){
				
				// Each commit that changes a value runs this listener again for that key, which
				// takes the else branch and saves the partly updated values under the new preset
				// name; the stored preset matches the loaded one again once the last key is
				// written, because the values come from settingPreset held in memory.
				sharedPreferences.edit().putString("currentPreset", settingPreset.fileName).commit();
				sharedPreferences.edit().putBoolean("Callersname", settingPreset.callersName).commit();
				sharedPreferences.edit().putBoolean("declinephonecalls", settingPreset.declinePhoneCalls).commit();
				sharedPreferences.edit().putBoolean("readEverything", settingPreset.readEverything).commit();
				sharedPreferences.edit().putBoolean("urgentcalls", settingPreset.urgentCalls).commit();
				sharedPreferences.edit().putString("message", settingPreset.message).commit();
				sharedPreferences.edit().putBoolean("MuteOnOff", settingPreset.muteOnOff).commit();
				sharedPreferences.edit().putBoolean("Sendersname", settingPreset.sendersName).commit();
				sharedPreferences.edit().putBoolean("SROnnOff", settingPreset.autoReply).commit();
				sharedPreferences.edit().putBoolean("SROnce", settingPreset.replyOnce).commit();
				
				sharedPreferences.edit().putString("TTSSpeed", settingPreset.ttsSpeed).commit();
				sharedPreferences.edit().putBoolean("TTSOnOff", settingPreset.ttsOnOff).commit();
				
				// Restarts so the preference widgets show the values just written.
				restart();
				
			}
	    }else{
	    	
	    	// Any other key saves every tracked value under the current preset name, so edits made
	    	// on the screen persist in that preset.
	    	SettingsStore presetToSave = new SettingsStore();
	    	
	    	presetToSave.fileName = sharedPreferences.getString("currentPreset", "1");
	    	presetToSave.callersName = sharedPreferences.getBoolean("Callersname", false);
	    	presetToSave.declinePhoneCalls = sharedPreferences.getBoolean("declinephonecalls", false);
	    	presetToSave.readEverything = sharedPreferences.getBoolean("readEverything", false);
	    	presetToSave.urgentCalls = sharedPreferences.getBoolean("urgentcalls", false);
	    	presetToSave.message = sharedPreferences.getString("message", "Hello, I'm driving, speak to you in a bit.");
	    	presetToSave.muteOnOff = sharedPreferences.getBoolean("MuteOnOff", false);
	    	presetToSave.sendersName = sharedPreferences.getBoolean("Sendersname", false);
	    	presetToSave.autoReply = sharedPreferences.getBoolean("SROnnOff", false);
	    	presetToSave.replyOnce = sharedPreferences.getBoolean("SROnce", false);
	    	presetToSave.ttsSpeed = sharedPreferences.getString("TTSSpeed", "1");
	    	presetToSave.ttsOnOff = sharedPreferences.getBoolean("TTSOnOff", false);
			presetStore.savePreset(presetToSave);		
		}
	}  
    
    /**
     * Back finishes the activity and is reported as handled; all other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	switch(keyCode){
	    case KeyEvent.KEYCODE_BACK: 
	    	finish();
			break;
    	}
    	return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    	
    }

}
