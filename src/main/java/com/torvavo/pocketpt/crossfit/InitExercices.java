/*
 * Builds and merges the app's exercise and workout data at startup. setupDataBase is the entry
 * point. From its two flags and the version checks of the default exercise and default workout
 * handlers, it decides whether to rebuild the default exercise catalogue and the default workout
 * list, then may wipe the caller's exercise handler, and finally merges default and custom
 * workouts into the working workout handler. The default data is built in code as ExerciseElement
 * and WorkoutElement objects, keyed by EExercises values or by workout names, and each handler is
 * persisted with writeToFile once its entries are in place. Two small helpers format seconds as
 * mm:ss and resolve drawable ids, and setupWorkoutTypes wraps the app's workout types for listing.
 */
package com.torvavo.pocketpt.crossfit;

import android.content.Context;

import com.torvavo.pocketpt.crossfit.datamodel.CustomWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.DefaultExerciseDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.DefaultWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.EApplicationType;
import com.torvavo.pocketpt.crossfit.datamodel.EDurationType;
import com.torvavo.pocketpt.crossfit.datamodel.EExerciseType;
import com.torvavo.pocketpt.crossfit.datamodel.EExercises;
import com.torvavo.pocketpt.crossfit.datamodel.EMuscleType;
import com.torvavo.pocketpt.crossfit.datamodel.ETimerType;
import com.torvavo.pocketpt.crossfit.datamodel.EWorkoutType;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseDuration;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseRepetition;
import com.torvavo.pocketpt.crossfit.datamodel.TimerElement;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutTypeElement;
import com.example.johan.datahandlerlibrary.IDataHandler;

import java.util.ArrayList;

/**
 * Holds only static helpers and no fields, so all data it touches lives in the handlers passed in
 * or fetched through getInstance(context).
 */
public class InitExercices {
	
	
	/**
	 * Convert time to string for listing
	 * @param time time in seconds
	 * @return timer as string in format xx:yy
	 */
	public static String getTimeAsString(int time){
		
		// Integer division gives the whole minutes and the remainder gives the leftover seconds,
		// so 125 becomes 2 and 5 and prints as "02:05". Minutes are not wrapped into hours: 3725
		// gives "62:05". %02d only pads and never truncates, so minutes with three digits print in
		// full.
		String minutes = String.format("%02d",time/60);
		String seconds = String.format("%02d",time%60);
		return minutes + ":" + seconds;
	}
		
	/**
	 * Looks the name up among the drawable resources of this app's own package.
	 * Resources.getIdentifier returns 0 when no drawable has that name, so callers should treat 0
	 * as not found rather than as a usable id.
	 */
	public static int getImageId(Context context, String resourceName){
    	  
	      return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
	}
	
	/**
	 * Enters the default exercises into the exercise database
	 */
	public static void setupDefaultExercises(Context context, IDataHandler exerciseDatabase)
	{
		// rest, always first
		ExerciseElement sg  = new ExerciseElement(EExercises.REST, 
				new ExerciseDuration(EDurationType.TIME, 30, null));
		// The rest entry is the only one given an explicit exercise type. Its 30 is a TIME
		// duration with no repetition object, the same shape the timed exercises below use.
		sg.setType(EExerciseType.REST);
		// Muscle types are attached by adding to the list that getMuscleTypes returns, with no
		// setter call afterwards; push-ups and burpees below follow the same pattern.
		ArrayList<EMuscleType> restlist =  sg.getMuscleTypes();
		restlist.add(EMuscleType.REST);
		// Only the karate application type swaps in its own rest image; the other types keep
		// whatever image name the element already has.
		if(AppSpecificData.getApplicationType().equals(EApplicationType.KARATE))
		{
			sg.setImageName("karate_rest");
		}
		
		// REST is stored before the loop, so it goes in exactly once and does not depend on which
		// exercise types the app reports.
		exerciseDatabase.putData(EExercises.REST, sg);
		
		// The body runs once per entry returned by AppSpecificData.getExerciseTypes(), and each
		// pass builds the same elements under the same EExercises keys. If that list is empty,
		// only the rest entry is stored before the file is written.
		for(EExerciseType eType: AppSpecificData.getExerciseTypes())
		{
			// push-ups
			sg  = new ExerciseElement(EExercises.PUSHUP, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 20)));
			// sg now points at the new push-up element, so this fetches that element's muscle
			// list, not the list of the rest entry, which was already stored.
			restlist =  sg.getMuscleTypes();
			restlist.add(EMuscleType.TRICEPS);
			// Repetition-based entries use SET_REPS with null in the time slot and an
			// ExerciseRepetition(1, n). Timed entries use TIME with 30 and null for the
			// repetition. Any added or changed exercise must keep to one of these two shapes.
			exerciseDatabase.putData(EExercises.PUSHUP, sg);
			
			// sit-ups
			sg  = new ExerciseElement(EExercises.SITUP, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 20)));
			// Entries with no muscle-list step keep whatever muscle types the element has after
			// construction.
			exerciseDatabase.putData(EExercises.SITUP, sg);
			
			// burpees
			sg  = new ExerciseElement(EExercises.BURPEES, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 10)));
			
			// Three muscle types are added in this order, so the burpees list ends with CORE, LEG
			// and SHOULDERS after anything it held from construction.
			restlist =  sg.getMuscleTypes();
			restlist.add(EMuscleType.CORE);
			restlist.add(EMuscleType.LEG);
			restlist.add(EMuscleType.SHOULDERS);
			
			exerciseDatabase.putData(EExercises.BURPEES, sg);

			// air-squat
			sg  = new ExerciseElement(EExercises.AIR_SQUAT, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 20)));
			exerciseDatabase.putData(EExercises.AIR_SQUAT, sg);

			// pistol squat
			sg  = new ExerciseElement(EExercises.PISTOL_SQUAT, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 5)));
			exerciseDatabase.putData(EExercises.PISTOL_SQUAT, sg);
						
			// superman
			sg  = new ExerciseElement(EExercises.SUPERMAN, 
					new ExerciseDuration(EDurationType.TIME, 30, null));
			exerciseDatabase.putData(EExercises.SUPERMAN, sg);
			
			//plank
			sg  = new ExerciseElement(EExercises.PLANK, 
					new ExerciseDuration(EDurationType.TIME, 30, null));
			exerciseDatabase.putData(EExercises.PLANK, sg);
			
			// hollow hold
			sg  = new ExerciseElement(EExercises.HOLLOW_HOLD, 
					new ExerciseDuration(EDurationType.TIME, 30, null));
			exerciseDatabase.putData(EExercises.HOLLOW_HOLD, sg);
			
			// MountainClimber
			sg  = new ExerciseElement(EExercises.MOUNTAIN_CLIMBERS, 
					new ExerciseDuration(EDurationType.TIME, 30, null));
			exerciseDatabase.putData(EExercises.MOUNTAIN_CLIMBERS, sg);
			
			// Rocker
			sg  = new ExerciseElement(EExercises.HOLLOW_ROCK, 
					new ExerciseDuration(EDurationType.TIME, 30, null));
			exerciseDatabase.putData(EExercises.HOLLOW_ROCK, sg);
			
			// SidePlank
			sg  = new ExerciseElement(EExercises.SIDE_PLANK, 
					new ExerciseDuration(EDurationType.TIME, 30, null));
			exerciseDatabase.putData(EExercises.SIDE_PLANK, sg);
			
			// switch blade
			sg  = new ExerciseElement(EExercises.SWITCH_BLADE, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 15)));
			exerciseDatabase.putData(EExercises.SWITCH_BLADE, sg);
			
			// handstand
			sg  = new ExerciseElement(EExercises.HAND_STAND, 
					new ExerciseDuration(EDurationType.TIME, 30, null));
			exerciseDatabase.putData(EExercises.HAND_STAND, sg);
						
			// handstand against wall
			sg  = new ExerciseElement(EExercises.HAND_STAND_WALL, 
					new ExerciseDuration(EDurationType.TIME, 30, null));
			exerciseDatabase.putData(EExercises.HAND_STAND_WALL, sg);
			
			// handstand push-ups
			sg  = new ExerciseElement(EExercises.HAND_STAND_PUSHUP, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 5)));
			exerciseDatabase.putData(EExercises.HAND_STAND_PUSHUP, sg);

			// kipping handstand push-ups
			sg  = new ExerciseElement(EExercises.HAND_STAND_PUSHUP_KIPPING, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 5)));
			exerciseDatabase.putData(EExercises.HAND_STAND_PUSHUP_KIPPING, sg);

			// KB Swing
			sg  = new ExerciseElement(EExercises.KB_SWING, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 15)));
			exerciseDatabase.putData(EExercises.KB_SWING, sg);
			
			// KB Swing one arm
			sg  = new ExerciseElement(EExercises.KB_SWING_ONE_ARM, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 15)));
			exerciseDatabase.putData(EExercises.KB_SWING_ONE_ARM, sg);
			
			// KB clean and press
			sg  = new ExerciseElement(EExercises.KB_CLEAN_AND_PRESS, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 10)));
			exerciseDatabase.putData(EExercises.KB_CLEAN_AND_PRESS, sg);
			
			// KB renegade row
			sg  = new ExerciseElement(EExercises.KB_RENEGADE_ROW, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 10)));
			exerciseDatabase.putData(EExercises.KB_RENEGADE_ROW, sg);
			
			// KB row
			sg  = new ExerciseElement(EExercises.KB_ROW, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 10)));
			exerciseDatabase.putData(EExercises.KB_ROW, sg);
			
			// Goblet
			sg  = new ExerciseElement(EExercises.KB_GOBLET_SQUAT, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 10)));
			exerciseDatabase.putData(EExercises.KB_GOBLET_SQUAT, sg);
			
			// deadlift
			sg  = new ExerciseElement(EExercises.DEADLIFT, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 10)));
			exerciseDatabase.putData(EExercises.DEADLIFT, sg);
			
			// sumo deadlift
			sg  = new ExerciseElement(EExercises.SUMO_DEADLIFT, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 10)));
			exerciseDatabase.putData(EExercises.SUMO_DEADLIFT, sg);
			
			// romanian deadlift
			sg  = new ExerciseElement(EExercises.ROMANIAN_DEADLIFT, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 5)));
			exerciseDatabase.putData(EExercises.ROMANIAN_DEADLIFT, sg);
			
			// barbell row
			sg  = new ExerciseElement(EExercises.BARBELL_ROW, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 10)));
			exerciseDatabase.putData(EExercises.BARBELL_ROW, sg);
			
			// barbell lunges
			sg  = new ExerciseElement(EExercises.BARBELL_LUNGES, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 10)));
			exerciseDatabase.putData(EExercises.BARBELL_LUNGES, sg);
			
			// back squat
			sg  = new ExerciseElement(EExercises.BACK_SQUAT, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 10)));
			exerciseDatabase.putData(EExercises.BACK_SQUAT, sg);
			
			// shoulder press
			sg  = new ExerciseElement(EExercises.SHOULDER_PRESS, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 5)));
			exerciseDatabase.putData(EExercises.SHOULDER_PRESS, sg);
			
			// push press
			sg  = new ExerciseElement(EExercises.PUSH_PRESS, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 5)));
			exerciseDatabase.putData(EExercises.PUSH_PRESS, sg);
							
			// thruster
			sg  = new ExerciseElement(EExercises.THRUSTERS, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 10)));
			exerciseDatabase.putData(EExercises.THRUSTERS, sg);
							
			// squat clean
			sg  = new ExerciseElement(EExercises.CLEAN_SQUAT, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 5)));
			exerciseDatabase.putData(EExercises.CLEAN_SQUAT, sg);
			
			// power clean
			sg  = new ExerciseElement(EExercises.CLEAN_POWER, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 5)));
			exerciseDatabase.putData(EExercises.CLEAN_POWER, sg);
			
			// hang clean
			sg  = new ExerciseElement(EExercises.HANG_CLEAN, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 5)));
			exerciseDatabase.putData(EExercises.HANG_CLEAN, sg);
									
			// hang power clean
			sg  = new ExerciseElement(EExercises.HANG_CLEAN_POWER, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 5)));
			exerciseDatabase.putData(EExercises.HANG_CLEAN_POWER, sg);
			
			// biceps curl
			sg  = new ExerciseElement(EExercises.BICEPS_CURL, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 5)));

			exerciseDatabase.putData(EExercises.BICEPS_CURL, sg);
			
			// Snatch
			sg  = new ExerciseElement(EExercises.SNATCH, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 5)));
			exerciseDatabase.putData(EExercises.SNATCH, sg);
							
			// Snatch Power
			sg  = new ExerciseElement(EExercises.SNATCH_POWER, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 5)));
			exerciseDatabase.putData(EExercises.SNATCH_POWER, sg);
			
			// Hang Snatch
			sg  = new ExerciseElement(EExercises.HANG_SNATCH, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 5)));
			exerciseDatabase.putData(EExercises.HANG_SNATCH, sg);
							
			// Hang Snatch Power
			sg  = new ExerciseElement(EExercises.HANG_SNATCH_POWER, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 5)));
			exerciseDatabase.putData(EExercises.HANG_SNATCH_POWER, sg);
							
			// Overhead Squat
			sg  = new ExerciseElement(EExercises.OVERHEAD_SQUAT, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 5)));
			exerciseDatabase.putData(EExercises.OVERHEAD_SQUAT, sg);
			
			// Front Squat
			sg  = new ExerciseElement(EExercises.FRONT_SQUAT, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 10)));
			exerciseDatabase.putData(EExercises.FRONT_SQUAT, sg);
											
			// Front Lunges
			sg  = new ExerciseElement(EExercises.FRONT_LUNGES, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 6)));
			exerciseDatabase.putData(EExercises.FRONT_LUNGES, sg);
							
			// Bench Press
			sg  = new ExerciseElement(EExercises.BENCH_PRESS, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 10)));
			exerciseDatabase.putData(EExercises.BENCH_PRESS, sg);
					
			// Push Jerk
			sg  = new ExerciseElement(EExercises.PUSH_JERK, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 5)));
			exerciseDatabase.putData(EExercises.PUSH_JERK, sg);
							
			// Split Jerk
			sg  = new ExerciseElement(EExercises.SPLIT_JERK, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 5)));
			exerciseDatabase.putData(EExercises.SPLIT_JERK, sg);

			// pull-ups
			sg  = new ExerciseElement(EExercises.PULLUPS, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 5)));
			exerciseDatabase.putData(EExercises.PULLUPS, sg);
											
			// muscle-up
			sg  = new ExerciseElement(EExercises.MUSCLE_UP, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 5)));
			exerciseDatabase.putData(EExercises.MUSCLE_UP, sg);
			
			// toes to bar
			sg  = new ExerciseElement(EExercises.TOES_TO_BAR, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 10)));
			exerciseDatabase.putData(EExercises.TOES_TO_BAR, sg);
			
			// knees to elbow
			sg  = new ExerciseElement(EExercises.KNEES_TO_ELBOW, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 10)));
			exerciseDatabase.putData(EExercises.KNEES_TO_ELBOW, sg);
			
			// chest to bar
			sg  = new ExerciseElement(EExercises.CHEST_TO_BAR, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 5)));
			exerciseDatabase.putData(EExercises.CHEST_TO_BAR, sg);
			
			// butterfly chest to bar
			sg  = new ExerciseElement(EExercises.CHEST_TO_BAR_BUTTERFLY, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 5)));
			exerciseDatabase.putData(EExercises.CHEST_TO_BAR_BUTTERFLY, sg);
			
			// kipping pull-ups
			sg  = new ExerciseElement(EExercises.PULLUPS_KIPPING, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 10)));
			exerciseDatabase.putData(EExercises.PULLUPS_KIPPING, sg);
			
			// butterfly pull-ups
			sg  = new ExerciseElement(EExercises.PULLUPS_BUTTERFLY, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 10)));
			exerciseDatabase.putData(EExercises.PULLUPS_BUTTERFLY, sg);
			
			// ring dips
			sg  = new ExerciseElement(EExercises.RING_DIPS, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 10)));
			exerciseDatabase.putData(EExercises.RING_DIPS, sg);
			
			// Rings L sit
			sg  = new ExerciseElement(EExercises.RING_LSIT, 
					new ExerciseDuration(EDurationType.TIME, 30, null));
			exerciseDatabase.putData(EExercises.RING_LSIT, sg);
			
			// Rings Row
			sg  = new ExerciseElement(EExercises.RING_ROW, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 15)));
			exerciseDatabase.putData(EExercises.RING_ROW, sg);
			
			// Rings Muscle-Up
			sg  = new ExerciseElement(EExercises.RING_MUSCLEUP, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 5)));
			exerciseDatabase.putData(EExercises.RING_MUSCLEUP, sg);
			
			// box jump
			sg  = new ExerciseElement(EExercises.BOX_JUMP, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 10)));
			exerciseDatabase.putData(EExercises.BOX_JUMP, sg);
			
			// wall ball
			sg  = new ExerciseElement(EExercises.WALL_BALL, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 15)));
			exerciseDatabase.putData(EExercises.WALL_BALL, sg);
			
			// ball slam
			sg  = new ExerciseElement(EExercises.BALL_SLAM, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 15)));
			exerciseDatabase.putData(EExercises.BALL_SLAM, sg);
			
			// row
			sg  = new ExerciseElement(EExercises.ROW, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 500)));
			// Row uses the same SET_REPS shape but with 500 as its count, the largest value in
			// this table; the code attaches no unit to it.
			exerciseDatabase.putData(EExercises.ROW, sg);
			
			// L sit
			sg  = new ExerciseElement(EExercises.L_SIT, 
					new ExerciseDuration(EDurationType.TIME, 30, null));
			exerciseDatabase.putData(EExercises.L_SIT, sg);

			
			// farmers walk
			sg  = new ExerciseElement(EExercises.FARMERS_WALK, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 20)));
			exerciseDatabase.putData(EExercises.FARMERS_WALK, sg);

			// Bench dips
			sg  = new ExerciseElement(EExercises.BENCH_DIPS, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 20)));
			exerciseDatabase.putData(EExercises.BENCH_DIPS, sg);

			// Skipping rope
			sg  = new ExerciseElement(EExercises.SKIPPING_ROPE, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 50)));
			exerciseDatabase.putData(EExercises.SKIPPING_ROPE, sg);

			// Double unders
			sg  = new ExerciseElement(EExercises.DOUBLE_UNDERS, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 25)));
			exerciseDatabase.putData(EExercises.DOUBLE_UNDERS, sg);
			
			// ground to overhead
			sg  = new ExerciseElement(EExercises.GROUND_TO_OH_WEIGHT, 
					new ExerciseDuration(EDurationType.SET_REPS, null,
							new ExerciseRepetition(1, 10)));
			exerciseDatabase.putData(EExercises.GROUND_TO_OH_WEIGHT, sg);
		}
		
		// A single write after every put, so the file is updated with the whole catalogue at once
		// rather than entry by entry.
		exerciseDatabase.writeToFile();
	}
	
	/**
	 * Fills the DefaultWorkoutDataHandler singleton with a fixed list of workouts, each keyed by
	 * its name, and writes it out at the end. Because the name is the key, two workouts sharing a
	 * name would land on one key.
	 */
	public static void setupDefaultWorkout(Context context)
	{
		IDataHandler defaultWorkoutData = DefaultWorkoutDataHandler.getInstance(context);
		// The returned handler is not kept or used in this method; only the getInstance call
		// itself takes place.
		DefaultExerciseDataHandler.getInstance(context);
		
		WorkoutElement workout;
		
		// The first four entries are plain timer workouts. Each has a name and the TIMER type, and
		// no exercise list, laps or TimerElement is set for them here.
		workout = new WorkoutElement();
		workout.setName("OTM");
		workout.setType(EWorkoutType.TIMER);
		defaultWorkoutData.putData(workout.getName(), workout);
		
		workout = new WorkoutElement();
		workout.setName("For Time");
		workout.setType(EWorkoutType.TIMER);
		defaultWorkoutData.putData(workout.getName(), workout);
		
		workout = new WorkoutElement();
		workout.setName("Interval");
		workout.setType(EWorkoutType.TIMER);
		defaultWorkoutData.putData(workout.getName(), workout);
		
		workout = new WorkoutElement();
		workout.setName("Amrap");
		workout.setType(EWorkoutType.TIMER);
		defaultWorkoutData.putData(workout.getName(), workout);
		
		// WOMEN
		
		// 1. ANGIE: 100 Pull-ups, 100 Push-ups, 100 Sit-ups, 100 Squats
		workout = new WorkoutElement();
		// Every benchmark entry follows one order: name, type, timer, a fresh exercise list,
		// setExercises, then putData under the name. Its exercises use the two-argument
		// ExerciseDuration of type REPS plus a repetition, not the SET_REPS shape of the catalogue
		// above.
		workout.setName("Angie");
		workout.setType(EWorkoutType.BENCHMARK_GIRLS);
		workout.setTimer(new TimerElement(ETimerType.TIMER_FOR_TIME));
		// A new list is created for this workout, and each later workout reassigns kList to
		// another fresh list before adding to it.
		ArrayList<ExerciseElement> kList = new ArrayList<ExerciseElement>();
		kList.add(new ExerciseElement(EExercises.PULLUPS, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 100))));	
		kList.add(new ExerciseElement(EExercises.PUSHUP, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 100))));	
		kList.add(new ExerciseElement(EExercises.SITUP, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 100))));	
		kList.add(new ExerciseElement(EExercises.AIR_SQUAT, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 100))));	
		workout.setExercises(kList);
		defaultWorkoutData.putData(workout.getName(), workout);
		
		// 2. ANNIE: 50-40-30-20-10 double unders, sit-ups
		workout = new WorkoutElement();
		workout.setName("Annie");
		workout.setType(EWorkoutType.BENCHMARK_GIRLS);
		workout.setTimer(new TimerElement(ETimerType.TIMER_FOR_TIME));
		kList = new ArrayList<ExerciseElement>();
		// The descending rounds are unrolled into separate elements. For each of 50, 40, 30, 20
		// and 10, a double-under element is followed by a sit-up element, ten elements in all.
		kList.add(new ExerciseElement(EExercises.DOUBLE_UNDERS, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 50))));
		kList.add(new ExerciseElement(EExercises.SITUP, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 50))));	
		kList.add(new ExerciseElement(EExercises.DOUBLE_UNDERS, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 40))));
		kList.add(new ExerciseElement(EExercises.SITUP, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 40))));	
		kList.add(new ExerciseElement(EExercises.DOUBLE_UNDERS, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 30))));
		kList.add(new ExerciseElement(EExercises.SITUP, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 30))));	
		kList.add(new ExerciseElement(EExercises.DOUBLE_UNDERS, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 20))));
		kList.add(new ExerciseElement(EExercises.SITUP, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 20))));	
		kList.add(new ExerciseElement(EExercises.DOUBLE_UNDERS, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 10))));
		kList.add(new ExerciseElement(EExercises.SITUP, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 10))));	
		workout.setExercises(kList);
		defaultWorkoutData.putData(workout.getName(), workout);
	
		// 3. CINDY
		workout = new WorkoutElement();
		workout.setName("Cindy");
		workout.setType(EWorkoutType.BENCHMARK_GIRLS);
		// 1200 seconds is 20 minutes: getTimeAsString(1200) computes 1200/60 = 20 and 1200%60 = 0,
		// giving "20:00".
		workout.setTimer(new TimerElement(ETimerType.TIMER_AMRAP, 1200));
		kList = new ArrayList<ExerciseElement>();
		kList.add(new ExerciseElement(EExercises.PULLUPS, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 5))));	
		kList.add(new ExerciseElement(EExercises.PUSHUP, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 10))));	
		kList.add(new ExerciseElement(EExercises.AIR_SQUAT, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 15))));	
		workout.setExercises(kList);
		defaultWorkoutData.putData(workout.getName(), workout);
		
		// 4. FRAN Thrusters and Pull-ups
		workout = new WorkoutElement();
		workout.setName("Fran");
		workout.setType(EWorkoutType.BENCHMARK_GIRLS);
		workout.setTimer(new TimerElement(ETimerType.TIMER_FOR_TIME));
		kList = new ArrayList<ExerciseElement>();
		ExerciseElement ex;
		// Weighted entries use the four-argument ExerciseDuration, which takes a number (42.5
		// here) between the null and the repetition. The pound and female figures are then set on
		// the element's duration through getDuration().
		ex = new ExerciseElement(EExercises.THRUSTERS, 
				new ExerciseDuration(EDurationType.REPS, null, 42.5,
						new ExerciseRepetition(1, 21)));	
		// These setters act on the duration held by ex, so they must run after ex is built and
		// before ex is reassigned to the next thruster element.
		ex.getDuration().setDefaultWeightLbs(95.0);
		ex.getDuration().setDefaultWeightFemale(30.0);
		ex.getDuration().setDefaultWeightLbsFemale(65.0);
		kList.add(ex);
		kList.add(new ExerciseElement(EExercises.PULLUPS, 
				new ExerciseDuration(EDurationType.REPS, 
						new ExerciseRepetition(1, 21))));
		// Each round gets its own ExerciseElement carrying its own weights and its own repetition
		// object for 21, 15 and 9.
		ex = new ExerciseElement(EExercises.THRUSTERS, 
				new ExerciseDuration(EDurationType.REPS, null, 42.5,
						new ExerciseRepetition(1, 15)));	
		ex.getDuration().setDefaultWeightLbs(95.0);
		ex.getDuration().setDefaultWeightFemale(30.0);
		ex.getDuration().setDefaultWeightLbsFemale(65.0);
		kList.add(ex);
		kList.add(new ExerciseElement(EExercises.PULLUPS, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 15))));
		ex = new ExerciseElement(EExercises.THRUSTERS, 
				new ExerciseDuration(EDurationType.REPS, null, 42.5,
						new ExerciseRepetition(1, 9)));	
		ex.getDuration().setDefaultWeightLbs(95.0);
		ex.getDuration().setDefaultWeightFemale(30.0);
		ex.getDuration().setDefaultWeightLbsFemale(65.0);
		kList.add(ex);
		kList.add(new ExerciseElement(EExercises.PULLUPS, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 9))));
		workout.setExercises(kList);
		defaultWorkoutData.putData(workout.getName(), workout);
		
		// 5. KAREN - 150 Wall-balls
		workout = new WorkoutElement();
		workout.setName("Karen");
		workout.setType(EWorkoutType.BENCHMARK_NEW_GIRLS);
		workout.setTimer(new TimerElement(ETimerType.TIMER_FOR_TIME));
		kList = new ArrayList<ExerciseElement>();
		// Karen passes 10.0 to the four-argument constructor but sets no pound or female figures,
		// unlike Fran and Jackie.
		kList.add(new ExerciseElement(EExercises.WALL_BALL, 
				new ExerciseDuration(EDurationType.REPS, null,10.0,
						new ExerciseRepetition(1, 150))));	
		workout.setExercises(kList);
		defaultWorkoutData.putData(workout.getName(), workout);
		
		// 6. MARY
		workout = new WorkoutElement();
		workout.setName("Mary");
		workout.setType(EWorkoutType.BENCHMARK_NEW_GIRLS);
		// This timer does not last. The later setTimer call, made after the exercises are set,
		// replaces it with a second TIMER_AMRAP timer that carries 1200.
		workout.setTimer(new TimerElement(ETimerType.TIMER_AMRAP));
		kList = new ArrayList<ExerciseElement>();
		kList.add(new ExerciseElement(EExercises.HAND_STAND_PUSHUP, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 5))));	
		kList.add(new ExerciseElement(EExercises.PISTOL_SQUAT, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 10))));	
		kList.add(new ExerciseElement(EExercises.PULLUPS, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 15))));	
		workout.setExercises(kList);
		// The timer is built with the one-argument constructor and gets its time through setTime.
		// Cindy reaches the same 1200 by passing it to the constructor.
		TimerElement timer = new TimerElement(ETimerType.TIMER_AMRAP);
		timer.setTime(1200);
		workout.setTimer(timer);
		
		defaultWorkoutData.putData(workout.getName(), workout);

		// 7. Jackie
		workout = new WorkoutElement();
		workout.setName("Jackie");
		workout.setType(EWorkoutType.BENCHMARK_NEW_GIRLS);
		workout.setTimer(new TimerElement(ETimerType.TIMER_FOR_TIME));
		kList = new ArrayList<ExerciseElement>();
		// Row appears here with 1000, twice the 500 in the default catalogue. Each workout element
		// carries its own count, separate from the catalogue entry.
		kList.add(new ExerciseElement(EExercises.ROW, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 1000))));	
		// ex is reassigned to a fresh thruster element, so the weights set on Fran's elements stay
		// with Fran.
		ex = new ExerciseElement(EExercises.THRUSTERS, 
				new ExerciseDuration(EDurationType.REPS, null, 20.0,
						new ExerciseRepetition(1, 50)));	
		ex.getDuration().setDefaultWeightLbs(45.0);
		ex.getDuration().setDefaultWeightFemale(20.0);
		ex.getDuration().setDefaultWeightLbsFemale(45.0);
		kList.add(ex);
		kList.add(new ExerciseElement(EExercises.PULLUPS, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 30))));	
		workout.setExercises(kList);
		defaultWorkoutData.putData(workout.getName(), workout);
		
		
		// 8. JEFF
		workout = new WorkoutElement();
		workout.setName("Jeff");
		workout.setType(EWorkoutType.BENCHMARK_HEROES);
		workout.setTimer(new TimerElement(ETimerType.TIMER_FOR_TIME));
		kList = new ArrayList<ExerciseElement>();
		// As with Annie, the 21-15-9 scheme is unrolled into nine elements, three per round, in
		// the order handstand push-up, ring dip, push-up.
		kList.add(new ExerciseElement(EExercises.HAND_STAND_PUSHUP, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 21))));	
		kList.add(new ExerciseElement(EExercises.RING_DIPS, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 21))));	
		kList.add(new ExerciseElement(EExercises.PUSHUP, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 21))));	
		kList.add(new ExerciseElement(EExercises.HAND_STAND_PUSHUP, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 15))));	
		kList.add(new ExerciseElement(EExercises.RING_DIPS, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 15))));	
		kList.add(new ExerciseElement(EExercises.PUSHUP, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 15))));	
		kList.add(new ExerciseElement(EExercises.HAND_STAND_PUSHUP, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 9))));	
		kList.add(new ExerciseElement(EExercises.RING_DIPS, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 9))));	
		kList.add(new ExerciseElement(EExercises.PUSHUP, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 9))));
		workout.setExercises(kList);
		defaultWorkoutData.putData(workout.getName(), workout);
	
		// 9. RYAN
		workout = new WorkoutElement();
		workout.setName("Ryan");
		workout.setType(EWorkoutType.BENCHMARK_HEROES);
		workout.setTimer(new TimerElement(ETimerType.TIMER_FOR_TIME));
		kList = new ArrayList<ExerciseElement>();
		
		kList.add(new ExerciseElement(EExercises.MUSCLE_UP, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 7))));	
		kList.add(new ExerciseElement(EExercises.BURPEES, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 21))));
		workout.setExercises(kList);
		// Only two exercises are listed, and the repetition is stored as laps. Ryan gets 5 laps
		// and Ebba below gets 4; no other workout in this method sets laps.
		workout.setLaps(5);
		defaultWorkoutData.putData(workout.getName(), workout);
		
		
		// OTHERS 		
		// 10. Spartan 300
		workout = new WorkoutElement();
		workout.setName("Spartan 300");
		workout.setType(EWorkoutType.BENCHMARK_OTHER);
		workout.setTimer(new TimerElement(ETimerType.TIMER_FOR_TIME));
		kList = new ArrayList<ExerciseElement>();
		kList.add(new ExerciseElement(EExercises.PULLUPS, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 25))));	
		// Only the pound figure, 135.0, is set for this deadlift, next to the 60.0 given to the
		// constructor; the female values are left unset.
		ex = new ExerciseElement(EExercises.DEADLIFT, 
				new ExerciseDuration(EDurationType.REPS, null,  60.0,
						new ExerciseRepetition(1, 50)));	
		ex.getDuration().setDefaultWeightLbs(135.0);
		kList.add(ex);
		kList.add(new ExerciseElement(EExercises.PUSHUP, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 50))));
		kList.add(new ExerciseElement(EExercises.BOX_JUMP, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 50))));	
		kList.add(new ExerciseElement(EExercises.SWITCH_BLADE, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 50))));	
		// ex2 is a second variable for another weighted element in the same list; Ebba reuses it
		// below for the push press.
		ExerciseElement ex2 = new ExerciseElement(EExercises.KB_CLEAN_AND_PRESS, 
				new ExerciseDuration(EDurationType.REPS, null, 16.0,
						new ExerciseRepetition(1, 50)));	
		ex2.getDuration().setDefaultWeightLbs(36.0);
		kList.add(ex2);
		// Pull-ups appear twice, at both ends of the list, as separate element objects of 25 each.
		kList.add(new ExerciseElement(EExercises.PULLUPS, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 25))));	
		workout.setExercises(kList);
		defaultWorkoutData.putData(workout.getName(), workout);
		
		// 11. Ebba
		workout = new WorkoutElement();
		workout.setName("Ebba");
		workout.setType(EWorkoutType.BENCHMARK_OTHER);
		workout.setTimer(new TimerElement(ETimerType.TIMER_FOR_TIME));
		kList = new ArrayList<ExerciseElement>();
		kList.add(new ExerciseElement(EExercises.DOUBLE_UNDERS, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 74))));	
		ex = new ExerciseElement(EExercises.CLEAN_POWER, 
				new ExerciseDuration(EDurationType.REPS, null, 50.0,
						new ExerciseRepetition(1, 17)));	
		// Only the female figure is set for this element, with no pound value, and the push press
		// below follows the same pattern.
		ex.getDuration().setDefaultWeightFemale(30.0);
		kList.add(ex);
		ex2 = new ExerciseElement(EExercises.PUSH_PRESS, 
				new ExerciseDuration(EDurationType.REPS, null, 50.0,
						new ExerciseRepetition(1, 14)));	
		ex2.getDuration().setDefaultWeightFemale(30.0);
		kList.add(ex2);

		kList.add(new ExerciseElement(EExercises.ROW, 
				new ExerciseDuration(EDurationType.REPS,
						new ExerciseRepetition(1, 53))));
		workout.setExercises(kList);
		workout.setLaps(4);
		defaultWorkoutData.putData(workout.getName(), workout);
		
		// Written once after all putData calls, so the stored default list holds the timers and
		// every benchmark above.
		defaultWorkoutData.writeToFile();
	}

	
	/**
	 * Setup the workout list from the default list and whats in the custom list.
	 * Workouts already present in the workout list are kept.
	 */
	@SuppressWarnings("unchecked")
	public static void setupWorkoutDataHandler(Context context)
	{
		// Two source handlers and the working workout list that the merge writes into, all fetched
		// as singletons for this context.
		IDataHandler defaultWorkoutData = DefaultWorkoutDataHandler.getInstance(context);
		IDataHandler customWorkoutData = CustomWorkoutDataHandler.getInstance(context);
		IDataHandler workoutDataHandler = WorkoutDataHandler.getInstance(context);
		
		ArrayList<String> keys;
		// fill the default list
		keys = defaultWorkoutData.getKeys();
		// Defaults are merged before custom workouts. When both handlers hold the same name, the
		// default copy is stored and the custom one is then skipped by the null check.
		for (String key: keys)
		{
			// Only keys missing from the working list are added, so entries already there are left
			// as they are, and calling this again with unchanged sources adds nothing.
			if (workoutDataHandler.get(key) == null)
			{
				WorkoutElement ee = (WorkoutElement) defaultWorkoutData.get(key);
				workoutDataHandler.putData(key, ee.clone());
			}
		}

		// fill the custom list
		keys = customWorkoutData.getKeys();
		for (String key: keys)
		{
			if (workoutDataHandler.get(key) == null)
			{
				WorkoutElement ee = (WorkoutElement) customWorkoutData.get(key);
				workoutDataHandler.putData(key, ee.clone());
			}
		}
		// Written after both loops, so one write covers every default and custom entry added in
		// this call.
		workoutDataHandler.writeToFile();
	}
	
	/**
	 * Refreshes the default data when asked to or when the stored version is outdated, optionally
	 * wipes the handler passed in, and always ends with the workout merge. Both flags are Boolean
	 * objects, so passing null for either throws NullPointerException when it is unboxed.
	 */
	public static void setupDataBase(Context context, IDataHandler exercises, Boolean resetDefault, Boolean setupDefault){
		
		DefaultExerciseDataHandler exerciseData = DefaultExerciseDataHandler.getInstance(context);
		// setupDefault is checked first, and || short-circuits, so when it is true the version
		// check is never called. Rebuilding the exercise catalogue also rebuilds the default
		// workouts.
		if (setupDefault || exerciseData.isVersionUpdated(null, null))
		{
			setupDefaultExercises(context,exerciseData);
			setupDefaultWorkout(context);
		}
		else
		{
			// Without a rebuild, the default exercises are loaded from their file instead. Only
			// this branch reads them, because the rebuild branch fills the handler directly.
			exerciseData.readFromFile();
			// check if the default workouts need a version update
			DefaultWorkoutDataHandler defaultWorkoutData = DefaultWorkoutDataHandler.getInstance(context);
			// The default workouts have their own version check, so they can be rebuilt even while
			// the exercise catalogue is current. If neither check reports an update, the stored
			// default workouts are kept as they are.
			if (defaultWorkoutData.isVersionUpdated(null, null))
			{
				setupDefaultWorkout(context);
			}			
		}
		// The reset acts only on the handler passed in as exercises, not on the default exercise
		// handler, and runs after the defaults are in place.
		if(resetDefault){
			exercises.clear();
			exercises.removeFile();
		}
		// Runs on every path and after any rebuild of the default workouts, so the merge reads the
		// freshest default list without overwriting working entries that already exist.
		setupWorkoutDataHandler(context);
	}	
	
	
	/**
	 * Convert complete list of EWorkoutType into a list of WorkoutTypeElements
	 * @return list with one WorkoutTypeElement per workout type
	 */
	public static ArrayList<WorkoutTypeElement> setupWorkoutTypes(){
			
		// Keeps the order of AppSpecificData.getWorkoutTypes(). An empty list from it yields an
		// empty result, and every call returns a newly built list.
		ArrayList<WorkoutTypeElement> workoutTypes = new ArrayList<WorkoutTypeElement>();
		
		for(EWorkoutType workoutType : AppSpecificData.getWorkoutTypes())
		{
			workoutTypes.add(new WorkoutTypeElement(workoutType));
		}
		
		return workoutTypes;
	}

}
