package com.zenromex.microphoneblockfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Display information regarding update to the Pro version.
 * Depending on the trial state, the matching limitation text is struck through.
 */
public class UpdateToProActivity extends Activity {
	
	private SharedPreferences prefs;
	
	/**
	 * Go to store.
	 * Open the paid app page.
	 *
	 * @param view the view
	 */
	public void goToStore(View view) {

		try {
			
			// First - open the paid app page in the store
			
			Intent storeIntent = new Intent(Intent.ACTION_VIEW);
			storeIntent.setData(Uri.parse(getString(R.string.app_paid_url)));
			// If no installed app can handle the store URL, startActivity throws, and the catch
			// below opens the app home page instead.
			startActivity(storeIntent);
			
		} catch (Exception ex) {
			
			// Next - open the app home page.
			
			Intent openAppHomepage = new Intent(Intent.ACTION_VIEW);
			openAppHomepage.setData(Uri.parse(getString(R.string.app_homepage_url)));
			startActivity(openAppHomepage);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = this.getApplicationContext().getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);
		
		// A missing key defaults to "white", and any other stored value selects the black layout.
		String colorTemplate = prefs.getString("colorTemplate", "white");

		// The layout must be set before the findViewById calls below. Both layouts must contain
		// the two TextView ids, or those lookups return null.
		if (colorTemplate.equals("white")) {
			setContentView(R.layout.activity_update_white);
		} else {
			setContentView(R.layout.activity_update_black);
		}
		
		// Strike through the limitation text that does not apply
    	if (TrialStatus.isTrialActive(prefs)) {
    	    
    		((TextView)findViewById(R.id.dayTrialTextView)).setPaintFlags(((TextView)findViewById(R.id.dayTrialTextView)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    		
    	} else {

    		((TextView)findViewById(R.id.updateToPro20hourLimit)).setPaintFlags(((TextView)findViewById(R.id.updateToPro20hourLimit)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    		((TextView)findViewById(R.id.updateToPro20hourLimit)).setTextColor(getResources().getColor(R.color.greenMy));
    		
    	}

	}
	


	
}
