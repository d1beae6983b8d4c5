/*
 * Models one exercise in a workout: name, media names, video clip bounds, a list of exercise
 * types, difficulty, instruction, duration, equipment, muscle groups, and a free-form map that
 * holds the user rating under the key rating. It can be built from an EExercises catalog entry,
 * from a bare name, or from explicit values. Deep copies go through a Gson JSON round trip. The
 * type list uses NONE as a placeholder, and the type setters drop it once a real type is added.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ExerciseElement implements Serializable, Cloneable {
    private String name, imageName, videoPath;
    private boolean youtubeVideo = false;
    /**
     * Boxed so they can hold null; the getters report null as 0.
     */
    private Integer  videoStartPosition = 0, videoEndPosition = 0;
    private Boolean selected = true;

    private ArrayList<EExerciseType> type = new ArrayList<EExerciseType>();
    private EDifficulty difficulty = EDifficulty.BEGINNER;
    private String instruction;

    private ExerciseDuration duration;
    private ArrayList<EEquipmentType> equipment = new ArrayList<EEquipmentType>();
    private ArrayList<EMuscleType> muscleTypes = new ArrayList<EMuscleType>();

    private HashMap<String, Object> userDef = new HashMap<String, Object>();

    /**
     * Copies the name, media, type, difficulty and muscle group from the catalog entry. A null
     * type falls back to NONE, a null difficulty keeps BEGINNER, and a null muscle type adds
     * nothing. Because this.duration is still null here, setDuration carries no weight over.
     */
    public ExerciseElement(EExercises ex, ExerciseDuration exerciseDuration) {
        setName(ex.getName());
        setDuration(exerciseDuration);
        setVideoPath(ex.getVideoName());
        setImageName(ex.getImageName());
        if (ex.getType() != null) {
            setType(ex.getType());
        } else {
            setType(EExerciseType.NONE);
        }
        if (ex.getDifficulty() != null) {
            setDifficulty(ex.getDifficulty());
        }
        if (ex.getMuscleType() != null) {
            setMuscleType(ex.getMuscleType());
        }
    }

    public ExerciseElement(String name) {
        setName(name);
        setType(EExerciseType.NONE);
    }

    /**
     * The muscle type is appended as given, so a null argument puts a null entry in the list.
     */
    public ExerciseElement(String name, String imageName, String videoPath, ExerciseDuration dur, EExerciseType type, EMuscleType muscleType, EDifficulty diff, String instr) {
        setName(name);
        setImageName(imageName);
        setVideoPath(videoPath);
        setDuration(dur);
        setType(type);
        muscleTypes.add(muscleType);
        setDifficulty(diff);
        setInstruction(instr);
    }

    public ExerciseElement clone() {
        return copy(this);
    }

    /**
     * Serializes to JSON and parses it back, so the copy shares no lists or nested objects with
     * the original.
     */
    public static ExerciseElement copy(ExerciseElement orig) {
        // Convert pojo to json
        Gson gson = new Gson();
        String json = gson.toJson(orig);

        // Convert json to pojo
        Type applicationsType = getGsonType();
        Gson gson2 = new Gson();

        ExerciseElement newElement = gson2.fromJson(json, applicationsType);

        return newElement;
    }

    public static Type getGsonType() {
        return new TypeToken<ExerciseElement>() {
        }.getType();
    }

    public Boolean isRest() {
        return type.contains(EExerciseType.REST);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setYoutubeVideo(Boolean b) {
        youtubeVideo = b;
    }

    public Boolean isYoutubeVideo() {
        return youtubeVideo;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public Integer getVideoStartPosition() {
        return (videoStartPosition == null) ? 0 : videoStartPosition;
    }

    public void setVideoStartPosition(Integer value) {
        videoStartPosition = value;
    }

    public Integer getVideoEndPosition() {
        return (videoEndPosition == null) ? 0 : videoEndPosition;
    }

    public void setVideoEndPosition(Integer value) {
        videoEndPosition = value;
    }

    /**
     * With null, it only makes sure the list is not empty by adding NONE. With a real type, it
     * drops one NONE placeholder and appends the type. The list is not deduplicated, so setting
     * the same type twice stores it twice.
     */
    public void setType(EExerciseType type) {
        if (type == null) {
            if (this.type.isEmpty()) this.type.add(EExerciseType.NONE);
        } else {
            this.type.remove(EExerciseType.NONE);
            this.type.add(type);
        }
    }

    /**
     * Null or empty input changes nothing; otherwise one NONE is removed and every given type is
     * appended after the existing ones.
     */
    public void setType(ArrayList<EExerciseType> types) {
        if (types == null || types.isEmpty()) {
            return;
        }
        this.type.remove(EExerciseType.NONE);
        this.type.addAll(types);
    }

    public ArrayList<EExerciseType> getType() {
        return type;
    }

    public ExerciseDuration getDuration() {
        return duration;
    }

    /**
     * When the new duration has no default weight but the current one does, the old value is
     * passed through setDefaultWeight on the new object. getDefaultWeight returns the value in the
     * unit chosen in settings, and setDefaultWeight reads it in that same unit, so 45 lbs shown is
     * stored again as 45 lbs and about 20.45 kg.
     */
    public void setDuration(ExerciseDuration duration) {
        if (duration.getDefaultWeight() == null && this.duration != null && this.duration.getDefaultWeight() != null) {
            duration.setDefaultWeight(this.duration.getDefaultWeight());
        }
        this.duration = duration;
    }

    public Boolean isSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public EDifficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(EDifficulty difficulty) {
        this.difficulty = difficulty;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public ArrayList<EEquipmentType> getEquipment() {
        return equipment;
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later changes to that list show
     * here.
     */
    public void setEquipment(ArrayList<EEquipmentType> equipment) {
        this.equipment = equipment;
    }

    public ArrayList<EMuscleType> getMuscleTypes() {
        return muscleTypes;
    }

    public void setMuscleTypes(ArrayList<EMuscleType> muscleTypes) {
        this.muscleTypes = muscleTypes;
    }

    /**
     * Appends to the existing muscle list rather than replacing it.
     */
    public void setMuscleType(EMuscleType muscleType) {
        this.muscleTypes.add(muscleType);
    }


    public void setUserRating(Integer value) {
        userDef.put("rating", value);
    }

    /**
     * Returns null when no rating was ever set. A copy made through Gson holds the rating as a
     * Double, so it is read as a Number.
     */
    public Integer getUserRating() {
        Number rating = (Number) userDef.get("rating");
        return rating == null ? null : rating.intValue();
    }
}
