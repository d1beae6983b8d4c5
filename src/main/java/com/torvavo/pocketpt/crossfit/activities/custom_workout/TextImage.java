/*
 * Plain ITextImage that holds its four values as given. A click passes the entry itself to the
 * stored callback, so the callback must be non-null before onItemClicked is called.
 */
package com.torvavo.pocketpt.crossfit.activities.custom_workout;

public class TextImage implements ITextImage {
	String name, imageName;
	IOnItemClickCallback callback;
	Object data;
	
	public TextImage(String name, String imageName, Object data, IOnItemClickCallback callback){
		this.name = name;
		this.imageName = imageName;
		this.callback = callback;
		this.data = data;
	}

	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public String getImageName() {
		return imageName;
	}
	@Override
	public Object getData(){
		return data;
	}
	
	@Override
	public void onItemClicked(){
		// Passes this entry so the callback can read its name and data.
		callback.onItemClick(this);
	}
}
