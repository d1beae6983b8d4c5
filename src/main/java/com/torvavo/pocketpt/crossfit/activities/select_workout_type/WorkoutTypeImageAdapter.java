/*
 * Feeds the workout-type grid with one cell per element of the list it was given, each showing the
 * type's name and a bitmap loaded at the xlarge width and height from resource integers. The
 * constructor keeps the caller's list reference, and getItem returns its element so the activity's
 * click handler can read the chosen type.
 */
package com.torvavo.pocketpt.crossfit.activities.select_workout_type;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutTypeElement;

import java.util.ArrayList;

public class WorkoutTypeImageAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<WorkoutTypeElement> workoutTypes;

    public WorkoutTypeImageAdapter(Context context, ArrayList<WorkoutTypeElement> workoutTypes) {
        super();
        this.context = context;
        this.workoutTypes = workoutTypes;
    }

    /**
     * Reuses the recycled cell when one is passed and inflates gridview_workout_type only when it
     * is null, but every call loads a fresh bitmap for the cell.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView = convertView;
        if (gridView == null) {
            View view = new View(context);
            gridView = inflater.inflate(R.layout.gridview_workout_type, null);
        }
        WorkoutTypeElement workoutType = workoutTypes.get(position);
        ArrayList<Integer> workouts = MyUtils.getWorkoutsOfType(context, workoutType.getType());
        final int workoutNum =  workouts.size();

        TextView textView = (TextView) gridView.findViewById(R.id.grid_item_label);
        textView.setText(workoutTypes.get(position).getType().getName());

        ImageView imageView = (ImageView) gridView.findViewById(R.id.grid_item_image);
        int width = context.getResources().getInteger(R.integer.xlarge_image_width);
        int height = context.getResources().getInteger(R.integer.xlarge_image_height);
        Bitmap bm = MyUtils.getBitmapFromResource(context,
                workoutTypes.get(position).getImageName(), width, height);
        imageView.setImageBitmap(bm);
        return gridView;
    }

    @Override
    public int getCount() {
        return workoutTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return workoutTypes.get(position);
    }

    /**
     * Returns 0 for every position, so ids cannot tell items apart; the activity's click handler
     * goes by position instead.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }
}
