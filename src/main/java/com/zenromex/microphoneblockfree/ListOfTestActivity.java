/*
 * Declares an empty activity that adds nothing to the base Activity.
 */
package com.zenromex.microphoneblockfree;

import android.app.Activity;

public class ListOfTestActivity extends Activity {
}
