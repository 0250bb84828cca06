package com.cyvitra.textdrivepro;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;

public class Help extends Activity 
{
      @Override
        protected void onCreate(Bundle savedInstanceState) 
      {
        super.onCreate(savedInstanceState);
        // Must stay ahead of setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_help2);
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
