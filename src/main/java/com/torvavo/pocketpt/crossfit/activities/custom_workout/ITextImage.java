/*
 * A list entry's display name, image name, attached data and click action.
 */
package com.torvavo.pocketpt.crossfit.activities.custom_workout;

public interface ITextImage {
	public String getName();
	
	public String getImageName();
	
	public Object getData();
	
	public void onItemClicked();
	
	
}
