/*
 * Drives the dialog that creates a custom exercise or edits a stored one, then saves the result to
 * the custom exercise store and the activity's exercise list. The field newExercise is the working
 * exercise and also picks the mode: if it is null when the dialog opens, the dialog creates; if it
 * is non-null, the dialog edits, which is how the overload taking an existing exercise works.
 * Image and video picks leave through the activity's startActivityForResult and return through
 * onActivityResult, which the activity must forward here. Duration changes return through
 * handleDurationOk. On Ok, initNewExercise writes the dialog's name, types and difficulty into
 * newExercise before it is stored, uploaded and shown in the grid.
 */
package com.torvavo.pocketpt.crossfit.activities.custom_workout;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.torvavo.pocketpt.crossfit.MultiSelectionSpinner;
import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.common.dialogs.HandleChangeDuration;
import com.torvavo.pocketpt.crossfit.common.dialogs.IHandleDurationOkCallback;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationState;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.CustomExerciseDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.EDifficulty;
import com.torvavo.pocketpt.crossfit.datamodel.EDurationType;
import com.torvavo.pocketpt.crossfit.datamodel.EExerciseType;
import com.torvavo.pocketpt.crossfit.datamodel.EMuscleType;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseDuration;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutTypeElement;
import com.example.johan.datahandlerlibrary.IDataHandler;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class CreateNewCustomExercise implements IHandleDurationOkCallback {

    private Button btnNewDuration;
    private Button btnNewVideo;
    private ImageView newImageView;
    /**
     * The working exercise the dialog fills in. Whether it is null when onCreateCustomExercise()
     * runs decides between create and edit mode.
     */
    private ExerciseElement newExercise;
    /**
     * The stored exercise being edited. Ok uses it to remove the old entry by name and from the
     * activity's list before the edited copy is saved.
     */
    private ExerciseElement editedExercise;
    /**
     * Read once in the constructor from the application state store under the key "app". Only its
     * workout type is used, to preselect exercise types in create mode.
     */
    ApplicationState appState = null;
    /**
     * Set again each time the dialog opens. Ok reads it to allow an unchanged name and to choose
     * which event is logged.
     */
    boolean edit = false;
    CustomWorkoutActivity activity;

    public CreateNewCustomExercise(CustomWorkoutActivity activity)
    {
        FlurryAgent.logEvent("Create new Exercise dialog");
        this.activity = activity;
        appState = (ApplicationState)ApplicationStateDataHandler.getInstance(activity).get("app");
    }
    /**
     * Request codes given to startActivityForResult; onActivityResult uses them to tell the image
     * pick from the video pick.
     */
    private final int PICK_IMAGE_REQUEST = 1;
    private final int PICK_VIDEO_REQUEST = 2;

    public void onNewImage(View v)
    {
        // Asks for storage read access with request code 1, then opens the image picker at once;
        // the chosen image comes back through onActivityResult.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                1);
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        activity.startActivityForResult(photoPickerIntent, PICK_IMAGE_REQUEST);
    }

    public void onNewVideo(View v)
    {
        // The chosen video comes back through onActivityResult under PICK_VIDEO_REQUEST.
        Intent videoPickerIntent = new Intent(Intent.ACTION_PICK);
        videoPickerIntent.setType("video/*");
        activity.startActivityForResult(videoPickerIntent, PICK_VIDEO_REQUEST);
    }

    @Override
    public void handleDurationOk()
    {
        btnNewDuration.setText("DURATION: " + newExercise.getDuration().getString());
    }

    public void onNewDuration(View v)
    {
        // Makes sure the duration dialog always has an exercise to change, even when no working
        // exercise exists yet.
        if(newExercise == null)
        {
            newExercise = new ExerciseElement("");
        }
        HandleChangeDuration changeDuration = new HandleChangeDuration(activity, newExercise, this);
        changeDuration.show();
    }

    /**
     * Must be called from the activity's own onActivityResult. A cancelled pick or a null URI
     * leaves the exercise unchanged. Both branches store a file path resolved from the content
     * URI, so imageName then holds a path instead of a drawable entry name.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            if(requestCode == PICK_IMAGE_REQUEST) {
                Uri targetUri = data.getData();
                if (targetUri != null) {
                    newExercise.setImageName(MyUtils.getRealPathFromURI(activity, targetUri));
                    // The preview is decoded at 200 by 200.
                    newImageView.setImageBitmap(MyUtils.getBitmapFromResource(activity, newExercise, 200, 200));
                }
            }
            if(requestCode == PICK_VIDEO_REQUEST)
            {
                Uri targetUri = data.getData();
                if (targetUri != null) {
                    newExercise.setVideoPath(MyUtils.getRealPathFromURI(activity, targetUri));
                    btnNewVideo.setText("Change video");
                }
            }
        }
    }
    /**
     * Fills the working exercise from dialog values and creates it if it is absent. A null
     * muscleTypes leaves muscles and types as they are; create-mode setup passes null for both.
     * exerciseTypes is read only when muscleTypes is non-null, so it must then be non-null too.
     * Difficulty is always overwritten, even with null.
     */
    public void initNewExercise(String exerciseName, ArrayList<EMuscleType> muscleTypes, ArrayList<EExerciseType> exerciseTypes, EDifficulty difficulty)
    {
        if(newExercise == null)
        {
            newExercise = new ExerciseElement(exerciseName);
        }
        else
        {
            newExercise.setName(exerciseName);
        }
        if(muscleTypes != null) {
            newExercise.setMuscleTypes(muscleTypes);
            // setType adds, so the types start again from NONE, which the first type replaces.
            newExercise.getType().clear();
            newExercise.setType((EExerciseType) null);
            for(EExerciseType et : exerciseTypes)
            {
                newExercise.setType(et);
            }
        }

        // Only a missing or empty image gets the placeholder, so a picked image or an edited
        // exercise's image survives the Ok step. The placeholder is stored as a drawable entry
        // name.
        if(newExercise.getImageName() == null || newExercise.getImageName().isEmpty()) {
            String noImageResource = activity.getResources().getResourceEntryName(R.drawable.no_image);
            newExercise.setImageName(noImageResource);
        }

        // A new exercise defaults to a TIME duration of 30. An existing duration, including one
        // set through the duration dialog, is kept.
        if(newExercise.getDuration() == null)
        {
            ExerciseDuration duration = new ExerciseDuration(EDurationType.TIME, 30, null);
            newExercise.setDuration(duration);
        }
        newExercise.setDifficulty(difficulty);
    }

    /**
     * Setting newExercise before opening switches the dialog into edit mode, because the dialog
     * treats a non-null exercise as an edit. The dialog edits a copy, so Cancel leaves the
     * exercise as it was.
     */
    public void onCreateCustomExercise(ExerciseElement existingExerciseElement)
    {
        // Open the dialog for editing an existing exercise
        editedExercise = existingExerciseElement;
        // The original stays in editedExercise, so Ok can find and remove its old entry once the
        // copy is saved.
        newExercise = existingExerciseElement.clone();
        onCreateCustomExercise();
    }

    /**
     * Items for the type spinner: seven fixed type names in this order, whatever types the
     * exercises actually use.
     */
    private ArrayList<String> getAllExerciseTypes()
    {
        ArrayList<String> result = new ArrayList<>();
        result.add(EExerciseType.KETTLEBELL.getName());
        result.add(EExerciseType.BODYWEIGHT.getName());
        result.add(EExerciseType.BARBELL.getName());
        result.add(EExerciseType.DUMBBELL.getName());
        result.add(EExerciseType.BAR.getName());
        result.add(EExerciseType.RINGS.getName());
        result.add(EExerciseType.OTHER.getName());
        return result;
    }
	
	/**
	 * Builds and shows a new dialog on each call. The view is inflated again and newImageView and
	 * the button fields are pointed at it, so onActivityResult and handleDurationOk always update
	 * the latest dialog.
	 */
	public void onCreateCustomExercise()
	{
        WorkoutTypeElement workoutType = this.appState.getWorkoutType();
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this.activity, R.style.AlertDialogCustom));
		// Get the layout inflater
		LayoutInflater inflater = LayoutInflater.from(this.activity);
        // Inflate and set the layout for the dialog
		final View dialogView = inflater.inflate(R.layout.dialog_new_exercise, null);
        // Pass null as the parent view because its going in the dialog layout
	    newImageView = ((ImageView)dialogView.findViewById(R.id.new_image));
        int newWidth = activity.getResources().getInteger(R.integer.medium_image_width);
        int newHeight = activity.getResources().getInteger(R.integer.medium_image_height);
        // Create mode sets up a blank exercise: empty name, BEGINNER, placeholder image and a TIME
        // duration of 30. It shows an add-image icon in place of the placeholder.
        if( this.newExercise==null) {
            this.edit = false;
            initNewExercise("", null, null, EDifficulty.BEGINNER);
            newImageView.setImageBitmap(MyUtils.getBitmapFromResource(activity, R.drawable.camera_add, newWidth, newHeight));
        }
        else
        {
            // Edit mode shows the exercise's own image at the medium size.
            this.edit = true;
            newImageView.setImageBitmap(MyUtils.getBitmapFromResource(this.activity, newExercise.getImageName(), newWidth, newHeight));
        }
        newImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNewImage(v);
            }
        });
        btnNewDuration = ((Button)dialogView.findViewById(R.id.buttonNewDuration));
        btnNewDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNewDuration(v);
            }
        });
        btnNewVideo = ((Button)dialogView.findViewById(R.id.buttonNewVideo));
        btnNewVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNewVideo(v);
            }
        });
	    final MultiSelectionSpinner muscleSpinner = (MultiSelectionSpinner) dialogView.findViewById(R.id.spinnerSetMuscle);
        muscleSpinner.setBlackBgAdapter();
        // Muscle choices are the distinct muscle groups found in the activity's exercises, so a
        // group that no exercise uses is not offered.
        muscleSpinner.setItems(MuscleTypeFilter.getAllMuscleGroups(activity.getAllExercises()));
        final MultiSelectionSpinner typeSpinner = (MultiSelectionSpinner) dialogView.findViewById(R.id.spinnerSetType);
        typeSpinner.setBlackBgAdapter();
        typeSpinner.setItems(getAllExerciseTypes());
        if(edit)
        {
            EditText textExerciseName = ((EditText) dialogView.findViewById(R.id.text_exercise_name));
            textExerciseName.setText(newExercise.getName());
            // The filter helpers take a list, so a one-element list turns this exercise's own
            // muscles and types into the names to preselect.
            ArrayList<ExerciseElement> tmpList = new ArrayList<>();
            tmpList.add(newExercise);
            // set all we got
            muscleSpinner.setSelection(MuscleTypeFilter.getAllMuscleGroups(tmpList));
            typeSpinner.setSelection(ExerciseTypeFilter.getAllExerciseTypes(tmpList));
        }
        else
        {
            muscleSpinner.setSelection(new ArrayList<String>());
            // set the selected exercise type in the workout
            if((workoutType == null || workoutType.getExerciseType()== null) || workoutType.getExerciseType().isEmpty()) {
                typeSpinner.setSelection(new ArrayList<String>());
            }
            else
            {
                typeSpinner.setSelection(ExerciseTypeFilter.getAllWorkoutExerciseTypes(workoutType, activity.getAllExercises()));
            }
        }
        final Spinner difficultySpinner = (Spinner) dialogView.findViewById(R.id.spinnerSetDifficulty);
        List<String> list = DifficultyFilter.getAllDifficulties();

        // In edit mode the spinner shows the stored difficulty; otherwise the first item.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter(this.activity, R.layout.spinner_item_black_bg, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        difficultySpinner.setAdapter(dataAdapter);
        if(edit)
        {
            // indexOf maps the stored difficulty to its position. The list is in enum order, the
            // same order getSelectedDifficulty searches.
            difficultySpinner.setSelection(list.indexOf(newExercise.getDifficulty().getName()));
        }

		// Add action buttons
		builder.setView(dialogView)
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
               // Clearing newExercise discards the working copy with any picked media or duration,
               // so the next open starts in create mode.
               dialog.cancel();
               newExercise = null;
               FlurryAgent.logEvent("Dismissed new Exercise");
           }
        })
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
           // Left empty on purpose. The real Ok handler is attached in onShow, so failed
           // validation keeps the dialog open; a builder button would dismiss it by itself.
           public void onClick(DialogInterface dialog, int id) {
           }
       });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton returns the button only once the dialog is shown, which is why the
                // handler is attached here.
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditText textExerciseName = ((EditText) dialogView.findViewById(R.id.text_exercise_name));
                        // Selections are read before validation, but they are applied only once
                        // the name passes.
                        ArrayList<EMuscleType> muscleTypes = MuscleTypeFilter.getSelectedMuscleTypes(muscleSpinner.getSelectedStrings());
                        ArrayList<EExerciseType> exerciseTypes = ExerciseTypeFilter.getSelectedExerciseTypes(typeSpinner.getSelectedStrings());
                        String name = textExerciseName.getText().toString();
                        // An empty name shows a toast and keeps the dialog open with everything
                        // entered so far.
                        if(name.isEmpty()) {
                            activity.makeToast("Need to specify a exercise name");
                        }
                        else
                        {
                            IDataHandler customExerciseHandler = CustomExerciseDataHandler.getInstance(CreateNewCustomExercise.this.activity);
                            // if we editing its ok to keep the exercise name
                            if((edit && name.equals(editedExercise.getName())) || customExerciseHandler.get(name) == null)
                            {
                                if(edit)
                                {
                                    // The edited copy replaces the exercise, also under a new name.
                                    customExerciseHandler.remove(editedExercise.getName());
                                    activity.getAllExercises().remove(editedExercise);
                                }
                                // Writes the final name, types and difficulty into newExercise;
                                // the image, video and duration set earlier in the dialog are
                                // kept.
                                initNewExercise(name,
                                        muscleTypes,
                                        exerciseTypes,
                                        DifficultyFilter.getSelectedDifficulty((String)difficultySpinner.getSelectedItem()));
                                // Stored under its name, then the store is written out and
                                // uploaded.
                                customExerciseHandler.putData(name, newExercise);
                                customExerciseHandler.writeToFile();
                                MyUtils.uploadCustomExerciseToFirebase();

                                // An edited exercise was taken out of the list above, so its
                                // copy is added like a new one.
                                if(!activity.getAllExercises().contains(newExercise))
                                {
                                    activity.getAllExercises().add(newExercise);
                                }
                                // A new adapter over the activity's filtered list redraws the grid
                                // with the saved exercise.
                                ExerciseImageAdapter adapter = new ExerciseImageAdapter(activity, activity.getFilteredExercises());
                                activity.gridView.setAdapter(adapter);
                                // Clearing newExercise means the next onCreateCustomExercise()
                                // starts in create mode, which also resets the edit flag.
                                newExercise = null;
                                alertDialog.dismiss();
                                // Closes any other dialogs the activity has open.
                                activity.closeAllOpenDialogs();

                                // edit still holds this dialog's mode, because it is reset only
                                // when the dialog next opens.
                                if(!edit)
                                {
                                    FlurryAgent.logEvent("Created new Exercise");
                                }
                                else
                                {
                                    FlurryAgent.logEvent("Edited Exercise");
                                }
                            }
                            else
                            {
                                activity.makeToast("Need to specify a unique exercise name");
                            }
                        }
                    }
                });
            }
        });
        // Shows the keyboard when the dialog opens, ready for typing the name.
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
       	alertDialog.show();
	}
}
