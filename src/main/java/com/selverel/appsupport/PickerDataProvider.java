/*
 * Implemented by the Application; ModelPickerActivity casts getApplication to it and asks for ids
 * 1, 2 and 3.
 */
package com.selverel.appsupport;

/**
 * Supplies a picker screen with its data; id says which data the picker asks for.
 */
public interface PickerDataProvider {

	public Object providePickerData(Object context, int id);
}
