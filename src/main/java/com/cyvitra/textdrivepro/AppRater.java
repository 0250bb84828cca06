/*
 * Counts app launches in the private "apprater" preferences and, once enough launches and days
 * have passed, shows a three-button dialog asking the user to rate the app. showIfDue is the entry
 * point: it keeps the counters and calls showPrompt, passing it the same editor so that the "No,
 * thanks" button can set the flag that makes showIfDue skip all later work.
 */
package com.cyvitra.textdrivepro;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class AppRater {

    /**
     * Call once per launch; each call adds one to the stored count until the user picks "No,
     * thanks".
     */
    static void showIfDue(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        boolean dontshowagain = prefs.getBoolean("dontshowagain", false);
        if (!dontshowagain) {
            final SharedPreferences.Editor editor = prefs.edit();
            // Increment launch counter
            long launch_count = prefs.getLong("launch_count", 0) + 1;
            editor.putLong("launch_count", launch_count);
            // Get date of first launch
            Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
            
            // A stored zero means no first-launch time yet, so the current time starts the
            // three-day wait and is written only this once.
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }
            
            // Wait at least 6 times and 3 days before opening
            if (launch_count >= 6) {
                // The wait is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, which fits in an int. The
                // counter is never reset, so once both conditions hold the prompt appears on every
                // later call.
                if (System.currentTimeMillis() >= date_firstLaunch + (3 * 24 * 60 * 60 * 1000)) {
                   showPrompt(context, editor);
                }
            }
            
            // Commits the count and first-launch time whether or not the dialog was shown.
            editor.commit();
        }
    }
    
    /**
     * Builds the dialog in code: a message and three stacked buttons in a vertical LinearLayout.
     */
    private static void showPrompt(final Context context, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle("TextDrive");
        
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        
        TextView tv = new TextView(context);
        tv.setText("Thank you for using TextDrive!\nif you enjoy using the app, please take a moment to rate it.\nThanks for your support!\n\n");
        tv.setPadding(20, 20, 20, 20);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ll.addView(tv);
        
        Button b1 = new Button(context);
 
        b1.setText("Rate TextDrive");
        
        
        b1.setHeight(b1.getHeight() / 2);
        b1.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Opens the store page through a market URI and closes the dialog; no flag is set,
                // so the prompt can still appear on later launches.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.textdrive")));
                dialog.dismiss();
            }
        });
        ll.addView(b1);
        
        Button b2 = new Button(context);
        b2.setText("Remind me later");
        b2.setHeight(b2.getHeight() / 2);
        b2.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Only closes the dialog; the launch count stays past the threshold, so the prompt
                // comes back on the next call to showIfDue.
                dialog.dismiss();
            }
        });
        ll.addView(b2);
        
        Button b3 = new Button(context);
        b3.setText("No, thanks");
        b3.setHeight(b3.getHeight() / 2);
        b3.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Writing dontshowagain ends all future prompts, because showIfDue checks it
                // first.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        ll.addView(b3);
        
        dialog.setContentView(ll);        
        dialog.show();        
    }
}
