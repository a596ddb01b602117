/*
 * Told after the chooser has hidden itself through its close control.
 */
package com.selverel.superstar.layout;

public interface MakeupChooserListener {
	public void onMakeupChooserClosed(MakeupChooserView chooser);
}
