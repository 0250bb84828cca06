package com.cyvitra.textdrivepro;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;

public class AboutHeb extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The title bar is removed before the layout is set, because window features cannot be
		// requested afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_heb);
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
			// Back finishes the screen; other keys, such as volume, go to the default handling.
			switch(keyCode)
		    {
		        case KeyEvent.KEYCODE_BACK:
		    
						finish();
					
		        break;
		    }
		    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
		}
}
