package com.selverel.appsupport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.selverel.libs.thread.ThreadUtils;

/**
 * MessageUtils
 * 
 * Utility functions for alerting the user, with methods to alert user with
 * a Toast (Android pop-up), or a MessageDialog.
 *
 */
public class MessageUtils {
	
	/**
	 * Show AlertDialog on screen, with a single OK button
	 * which closes the Alertdialog.
	 * 
	 * @param context - the context (i.e. current activity) the message/alert is found in
	 * @param message - the Alert message to show
	 */
	public static AlertDialog showMessageDialog(Context context, CharSequence message) {
		// Every method here starts with checkUiThread, so each one is meant to be called from the
		// UI thread.
		ThreadUtils.checkUiThread();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setMessage(message);
		
		// With a null listener, the button just dismisses the dialog.
		builder.setPositiveButton("Ok", null);
		
		// show() creates and displays the dialog. The returned dialog can be dismissed by the
		// caller.
		AlertDialog alert = builder.show();
		
		return alert;
	}
	
	/**
	 * Display a Yes / No type dialog.
	 * 
	 * This dialog will display the given message and alert text on the positive button,
	 * and will call the given listener if the positive choice is selected.
	 * 
	 * If negative string is NOT null, it will display that text as an 
	 * option on the dialog, which just closes the dialog.
	 * 
	 * @param context
	 * @param message - message in the View to display
	 * @param positive - string to display on the positive button
	 * @param negative - string to display on the negative button.  If null, no negative button shown
	 * @param listener - the DialogInterface.OnClickListener called when the 
	 *         positive button is clicked.
	 * @return alert - the AlertDialog displayed
	 */
	public static AlertDialog showChoiceDialog(Context context, CharSequence message, CharSequence positive, CharSequence negative, DialogInterface.OnClickListener listener) {
		ThreadUtils.checkUiThread();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setMessage(message);
		
		// Only the positive button gets the listener. The optional negative button just closes the
		// dialog.
		builder.setPositiveButton(positive, listener);
		if (negative != null)
			builder.setNegativeButton(negative, null);
		
		AlertDialog alert = builder.show();

		return alert;
	}
	
	/**
	 * Shows Toast with message on screen for short duration
	 * If message length is more than 30 characters, it duration will be long, 
	 * but can be overriden with showToastWithDuration.
	 * 
	 * @param message
	 */
	public static void showToast(CharSequence message) {
		ThreadUtils.checkUiThread();
        // More than 30 characters uses LENGTH_LONG, so exactly 30 stays short.
        boolean isLong = message.length() > 30;
		showToastWithDuration(message, isLong);
	}

	/**
	 * Shows Toast in GuiThread with duration, override long
	 */
	public static void showToastWithDuration(CharSequence message, boolean longDisplay) {
		ThreadUtils.checkUiThread();
        int duration = longDisplay? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        
        // Using the application context lets a toast show without an activity, but it needs the
        // AppKeys context to be set first.
        Context context = AppKeys.getContext();
        Toast toast = Toast.makeText(context, message, duration);
        toast.show();
        
	}

	/**
	 * Given an activity  (can be main menu, or in app), confirm if the user wants to exit or not
	 * @param activity
	 */
	public static void confirmExit(final Activity activity) {
        ThreadUtils.checkUiThread();
        String txtMessage = "Are you sure you want to exit the app?";
        
        // "No" only dismisses the dialog, and ExitClickListener is attached to "Exit".
        MessageUtils.showChoiceDialog(activity, txtMessage, "Exit", "No", new ExitClickListener(activity));
    }



}
