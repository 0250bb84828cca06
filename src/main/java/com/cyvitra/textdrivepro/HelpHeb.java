package com.cyvitra.textdrivepro;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;

public class HelpHeb extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Requested before setContentView, which is the only point at which window features may
		// still change.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help_heb);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		return false;
	}
	// Handles back button click event.
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event)
			{
				// Back closes the screen; other keys, such as volume, go to the default handling.
				switch(keyCode)
			    {
			        case KeyEvent.KEYCODE_BACK:
			    
							finish();
						
			        break;
			    }
			    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
			}
}
