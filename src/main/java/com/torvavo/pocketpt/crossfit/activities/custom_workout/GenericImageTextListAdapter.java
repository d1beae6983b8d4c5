/*
 * Shows a list of ITextImage entries in rows inflated from a layout the caller supplies, filling
 * each row with the entry's name in a TextView and a scaled bitmap named by the entry in an
 * ImageView. The static factories build the entries, either one at a time or by pairing up
 * parallel lists by index. The constructor then takes the entry list, the row layout id and the
 * ids of the two views inside that layout. The adapter keeps the caller's list reference rather
 * than copying it, so getCount, getItem and getView all read that same list.
 */
package com.torvavo.pocketpt.crossfit.activities.custom_workout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;

import java.util.ArrayList;

// Generic list adapter, with supplied row resource id, one text field, one image field and data connected.
// Use factory methods to create array with elements.
public class GenericImageTextListAdapter extends BaseAdapter {
	
	private Context context;
	private int layoutRowResourceId;
	private int textResourceId;
	private int imageResourceId;
	/**
	 * Shared with the caller, so changes the caller makes to this list are seen by the next
	 * getCount, getItem or getView call.
	 */
	private ArrayList<ITextImage> elements;
	
	public static ITextImage createTextImage(String name, String imageName, Object data, IOnItemClickCallback callback){
		return new TextImage(name,imageName,data, callback);
	}
	
	public static ITextImage createTextImage(String name, String imageName, IOnItemClickCallback callback){
		return new TextImage(name,imageName,null, callback);
	}
	
	public static ArrayList<ITextImage> createTextImages(	ArrayList<String> names,
															ArrayList<String> images,
															ArrayList<String> dataArray,
															ArrayList<IOnItemClickCallback> callbacks)
	{
		ArrayList<ITextImage> array = new ArrayList<ITextImage>();
		ITextImage textImage;
		String name, imageName;
		IOnItemClickCallback callback;
		Object data;
		int length;
		
		// The entry count is the larger of names and images, and any callbacks or data past that
		// count are dropped; e.g. 3 names, 2 images and 1 callback give 3 entries, where the third
		// has a null image and the second and third have null callbacks.
		if(names.size()>images.size()){
			length = names.size();
		}else{
			length = images.size();
		}
		
		
		for(int i=0; i<length; i++){
			// Defaults for an index past a list's end: a blank name and a null image, data and
			// callback.
			name = "";
			imageName = null;
			data = null;
			callback = null;
			if(i<names.size()) name = names.get(i);
			if(i<images.size()) imageName = images.get(i);
			if(i<callbacks.size()) callback = callbacks.get(i);
			if(i<dataArray.size()) data = dataArray.get(i);
			
			textImage = new TextImage(name,imageName,data, callback);
			array.add(textImage);
		}
		
		return array;
	}
    
	
	/**
	 * textResourceId and imageResourceId must name a TextView and an ImageView inside the row
	 * layout, because getView casts the views it finds to those types.
	 */
	public GenericImageTextListAdapter(Context context, int layoutRowResourceId, int textResourceId, int imageResourceId, ArrayList<ITextImage> elements){
		this.context = context;
		this.layoutRowResourceId = layoutRowResourceId;
		this.textResourceId = textResourceId;
		this.imageResourceId = imageResourceId;
		this.elements = elements;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row already holds both views, so a new row is inflated only when convertView
        // is null.
        if (row == null) {
            row = fetchView(layoutRowResourceId);
        }

        TextView text = (TextView)row.findViewById(textResourceId);
      	text.setText(elements.get(position).getName());

        ImageView image = (ImageView)row.findViewById(imageResourceId);
        
      	// Each image is scaled to the mini image size read from resources, and it is loaded again
      	// on every call, recycled rows included.
      	int imageWidth = context.getResources().getInteger(R.integer.mini_image_width);
    	int imageHeight = context.getResources().getInteger(R.integer.mini_image_height);
    	
        
     	image.setImageBitmap(MyUtils.getBitmapFromResource(context, elements.get(position).getImageName(), imageWidth, imageHeight));
    
        return row;
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	 private View fetchView(int id){
	    	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	// No parent is passed here, so the row is not attached to anything; the list attaches
	    	// it after getView returns.
	    	return inflater.inflate(id, null);
	}
	 
	 

}
