/*
 * Defines the fixed catalogue of workout exercises, each pairing a localized display name with the
 * resource entry names of its image and, for most, its video, plus equipment type, difficulty and
 * target muscle group. All of this is resolved once, while the enum class initializes, by
 * constructors that read resources from the shared Context in MyUtils.context, so that Context
 * must be set before any code first touches EExercises. The argument list of each constant decides
 * which constructor runs, and constructors that receive no classification leave type, difficulty
 * and muscleType null. The getters only return the stored values; nothing is recomputed later.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

import android.content.Context;

import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;

/**
 * Constant order fixes ordinal() and the order of values(). If any constructor throws, for
 * instance because MyUtils.context is null, class initialization fails with
 * ExceptionInInitializerError, and later uses of the enum then fail with NoClassDefFoundError.
 */
public enum EExercises {
    /**
     * REST matches the two-int constructor, so it gets an image but no video, and its type,
     * difficulty and muscle group stay null.
     */
    REST(R.string.rest,R.drawable.rest),
    /**
     * Six-argument constants like this one bind to the constructor whose third parameter is an
     * Integer, the only six-parameter match, with the raw id autoboxed. Here imageName becomes
     * "pushup_4_3_1200" and videoName becomes "pushup".
     */
    PUSHUP(R.string.pushup, R.drawable.pushup_4_3_1200,R.raw.pushup,EExerciseType.BODYWEIGHT,EDifficulty.BEGINNER,EMuscleType.CHEST),
    SITUP(R.string.situp, R.drawable.situp_4_3_1200,R.raw.situp,EExerciseType.BODYWEIGHT,EDifficulty.BEGINNER,EMuscleType.ABS),
    /**
     * Drawables can be shared: BURPEES and PUSHUP both get imageName "pushup_4_3_1200", so
     * imageName is not a unique key.
     */
    BURPEES(R.string.burpees,R.drawable.pushup_4_3_1200,R.raw.burpees,EExerciseType.BODYWEIGHT,EDifficulty.BEGINNER,EMuscleType.CHEST),
    AIR_SQUAT(R.string.air_squat,R.drawable.air_squat_4_3_1200,R.raw.air_squat,EExerciseType.BODYWEIGHT,EDifficulty.BEGINNER,EMuscleType.LEG),
    PISTOL_SQUAT(R.string.pistol_squat,R.drawable.pistol_squat_4_3_1200,R.raw.pistol_squat,EExerciseType.BODYWEIGHT,EDifficulty.ADVANCED,EMuscleType.LEG),
    SUPERMAN(R.string.superman, R.drawable.superman_hold_4_3_1200,R.raw.superman_hold, EExerciseType.BODYWEIGHT,EDifficulty.BEGINNER,EMuscleType.BACK),
    /**
     * RUNNING and HAND_STAND_WALL pass no video id, so they match the constructor taking type,
     * difficulty and muscle group after the image, which classifies the exercise but sets
     * videoName to null.
     */
    RUNNING(R.string.running,R.drawable.superman_hold_4_3_1200, EExerciseType.BODYWEIGHT,EDifficulty.BEGINNER,EMuscleType.LEG),
    PLANK(R.string.plank,R.drawable.plank_4_3_ver2,R.raw.plank, EExerciseType.BODYWEIGHT,EDifficulty.BEGINNER,EMuscleType.ABS),
    HOLLOW_HOLD(R.string.hollow_hold,R.drawable.hollow_hold_4_3,R.raw.hollow_hold, EExerciseType.BODYWEIGHT,EDifficulty.BEGINNER,EMuscleType.ABS),
    MOUNTAIN_CLIMBERS(R.string.mountain_climber,R.drawable.mountain_climber_4_3,R.raw.mountain_climber, EExerciseType.BODYWEIGHT,EDifficulty.BEGINNER,EMuscleType.ABS),
    HOLLOW_ROCK(R.string.hollow_rock,R.drawable.hollow_hold_4_3,R.raw.hollow_rock, EExerciseType.BODYWEIGHT,EDifficulty.BEGINNER,EMuscleType.ABS),
    SIDE_PLANK(R.string.side_plank,R.drawable.side_plank,R.raw.side_plank, EExerciseType.BODYWEIGHT,EDifficulty.BEGINNER,EMuscleType.ABS),
    SWITCH_BLADE(R.string.switch_blade,R.drawable.switch_blade,R.raw.switch_blade, EExerciseType.BODYWEIGHT,EDifficulty.BEGINNER,EMuscleType.ABS),
    HAND_STAND_WALL(R.string.hand_stand_wall,R.drawable.handstand_wall, EExerciseType.BODYWEIGHT,EDifficulty.INTERMEDIATE,EMuscleType.SHOULDERS),
    HAND_STAND(R.string.hand_stand, R.drawable.hand_stand_4_3_1200,R.raw.handstand, EExerciseType.BODYWEIGHT,EDifficulty.ADVANCED,EMuscleType.SHOULDERS),
    HAND_STAND_PUSHUP(R.string.hand_stand_pushup,R.drawable.handstand_pushup_4_3,R.raw.handstand_pushup, EExerciseType.BODYWEIGHT,EDifficulty.ADVANCED,EMuscleType.SHOULDERS),
    HAND_STAND_PUSHUP_KIPPING(R.string.hand_stand_pushup_kipping,R.drawable.handstand_pushup_4_3,R.raw.kipping_handstand_pushup, EExerciseType.BODYWEIGHT,EDifficulty.ADVANCED,EMuscleType.SHOULDERS),
    KB_SWING(R.string.kb_swing,R.drawable.kb_swing_4_3,R.raw.kb_swing, EExerciseType.KETTLEBELL,EDifficulty.BEGINNER,EMuscleType.BACK),
    KB_SWING_ONE_ARM(R.string.kb_swing_one_arm,R.drawable.kb_swing_one_arm_4_3,R.raw.one_arm_kb_swing, EExerciseType.KETTLEBELL,EDifficulty.INTERMEDIATE,EMuscleType.BACK),
    KB_CLEAN_AND_PRESS(R.string.kb_clean_and_press,R.drawable.kb_clean_and_press_2_arm_4_3,R.raw.double_kb_clean_and_press, EExerciseType.KETTLEBELL,EDifficulty.INTERMEDIATE,EMuscleType.SHOULDERS),
    KB_RENEGADE_ROW(R.string.kb_renegade_row,R.drawable.kb_renegade_row_4_3,R.raw.kb_renegade_row, EExerciseType.KETTLEBELL,EDifficulty.BEGINNER,EMuscleType.BACK),
    KB_ROW(R.string.kb_row,R.drawable.kb_row_4_3,R.raw.kb_standing_row, EExerciseType.KETTLEBELL,EDifficulty.BEGINNER,EMuscleType.BACK),
    KB_GOBLET_SQUAT(R.string.kb_goblet_squat,R.drawable.kb_goblet_squat_4_3,R.raw.kb_goblet_squat, EExerciseType.KETTLEBELL,EDifficulty.BEGINNER,EMuscleType.LEG),
    FARMERS_WALK(R.string.farmers_walk,R.drawable.farmers_walk_4_3,R.raw.kb_farmers_walk, EExerciseType.KETTLEBELL,EDifficulty.BEGINNER,EMuscleType.TRICEPS),
    DEADLIFT(R.string.deadlift,R.drawable.dead_lift_4_3,R.raw.deadlift, EExerciseType.BARBELL,EDifficulty.BEGINNER,EMuscleType.BACK),
    SUMO_DEADLIFT(R.string.sumo_deadlift,R.drawable.sumo_deadlift,R.raw.sumo_deadlift, EExerciseType.BARBELL,EDifficulty.BEGINNER,EMuscleType.BACK),
    ROMANIAN_DEADLIFT(R.string.romanian_deadlift,R.drawable.romanian_deadlift_4_3,R.raw.romanian_deadlift, EExerciseType.BARBELL,EDifficulty.BEGINNER,EMuscleType.BACK),
    BARBELL_ROW(R.string.barbell_row,R.drawable.barbell_row_4_3,R.raw.barbell_row, EExerciseType.BARBELL,EDifficulty.BEGINNER,EMuscleType.BACK),
    BARBELL_LUNGES(R.string.barbell_lunges,R.drawable.barbell_lunges_4_3,R.raw.barbell_lunges, EExerciseType.BARBELL,EDifficulty.BEGINNER,EMuscleType.LEG),
    BACK_SQUAT(R.string.back_squat,R.drawable.back_squat_4_3,R.raw.back_squats, EExerciseType.BARBELL,EDifficulty.BEGINNER,EMuscleType.LEG),
    SHOULDER_PRESS(R.string.shoulder_press,R.drawable.overhead_press4_3,R.raw.shoulder_press, EExerciseType.BARBELL,EDifficulty.BEGINNER,EMuscleType.SHOULDERS),
    PUSH_PRESS(R.string.push_press,R.drawable.push_press_4_3,R.raw.push_press, EExerciseType.BARBELL,EDifficulty.BEGINNER,EMuscleType.SHOULDERS),
    THRUSTERS(R.string.thrusters,R.drawable.thrusters_4_3,R.raw.thrusters, EExerciseType.BARBELL,EDifficulty.INTERMEDIATE,EMuscleType.LEG),
    CLEAN_SQUAT(R.string.clean_squat,R.drawable.thrusters_4_3,R.raw.squat_clean, EExerciseType.BARBELL,EDifficulty.ADVANCED,EMuscleType.SHOULDERS),
    CLEAN_POWER(R.string.clean_power,R.drawable.push_press_4_3,R.raw.power_clean, EExerciseType.BARBELL,EDifficulty.ADVANCED,EMuscleType.SHOULDERS),
    HANG_CLEAN(R.string.hang_clean,R.drawable.thrusters_4_3,R.raw.hang_squat_clean, EExerciseType.BARBELL,EDifficulty.ADVANCED,EMuscleType.SHOULDERS),
    HANG_CLEAN_POWER(R.string.hang_clean_power, R.drawable.hang_clean_4_3,R.raw.hang_power_clean, EExerciseType.BARBELL,EDifficulty.ADVANCED,EMuscleType.SHOULDERS),
    BICEPS_CURL(R.string.biceps_curl,R.drawable.biceps_curl_4_3, R.raw.biceps_curl, EExerciseType.BARBELL,EDifficulty.BEGINNER,EMuscleType.BICEPS),
    SNATCH(R.string.snatch,R.drawable.jerk_4_3_b1200,R.raw.squat_snatch, EExerciseType.BARBELL,EDifficulty.ADVANCED,EMuscleType.SHOULDERS),
    SNATCH_POWER(R.string.snatch_power,R.drawable.overhead_4_3,R.raw.snatch, EExerciseType.BARBELL,EDifficulty.ADVANCED,EMuscleType.SHOULDERS),
    HANG_SNATCH(R.string.hang_snatch,R.drawable.hang_clean_4_3,R.raw.hang_snatch, EExerciseType.BARBELL,EDifficulty.ADVANCED,EMuscleType.SHOULDERS),
    HANG_SNATCH_POWER(R.string.hang_snatch_power, R.drawable.overhead_4_3,R.raw.hang_snatch, EExerciseType.BARBELL,EDifficulty.ADVANCED,EMuscleType.SHOULDERS),
    OVERHEAD_SQUAT(R.string.overhead_squat,R.drawable.jerk_4_3_b1200,R.raw.overhead_squat, EExerciseType.BARBELL,EDifficulty.ADVANCED,EMuscleType.LEG),
    FRONT_SQUAT(R.string.front_squat,R.drawable.thrusters_4_3,R.raw.front_squat, EExerciseType.BARBELL,EDifficulty.INTERMEDIATE,EMuscleType.LEG),
    FRONT_LUNGES(R.string.front_lunges,R.drawable.front_lunges_4_3,R.raw.front_lunges, EExerciseType.BARBELL,EDifficulty.INTERMEDIATE,EMuscleType.LEG),
    BENCH_PRESS(R.string.bench_press,R.drawable.bench_press_4_3,R.raw.bench_press, EExerciseType.BARBELL,EDifficulty.BEGINNER,EMuscleType.CHEST),
    PUSH_JERK(R.string.push_jerk,R.drawable.push_press_4_3,R.raw.push_jerk, EExerciseType.BARBELL,EDifficulty.INTERMEDIATE,EMuscleType.SHOULDERS),
    SPLIT_JERK(R.string.split_jerk,R.drawable.split_jerk_4_3,R.raw.split_jerk, EExerciseType.BARBELL,EDifficulty.INTERMEDIATE,EMuscleType.SHOULDERS),
    PULLUPS(R.string.pullups,R.drawable.pullups,R.raw.pullups, EExerciseType.BAR,EDifficulty.BEGINNER,EMuscleType.BACK),
    MUSCLE_UP(R.string.muscle_up,R.drawable.muscle_up,R.raw.muscle_ups, EExerciseType.BAR,EDifficulty.ADVANCED,EMuscleType.BACK),
    TOES_TO_BAR(R.string.toes_to_bar,R.drawable.toes_to_bar,R.raw.toes_to_bar, EExerciseType.BAR,EDifficulty.BEGINNER,EMuscleType.ABS),
    KNEES_TO_ELBOW(R.string.knees_to_elbow,R.drawable.knees_to_elbow,R.raw.knees_to_elbow, EExerciseType.BAR,EDifficulty.BEGINNER,EMuscleType.ABS),
    CHEST_TO_BAR(R.string.chest_to_bar,R.drawable.chest_to_bar,R.raw.chest_to_bar, EExerciseType.BAR,EDifficulty.ADVANCED,EMuscleType.BACK),
    CHEST_TO_BAR_BUTTERFLY(R.string.chest_to_bar_butterfly,R.drawable.chest_to_bar,R.raw.butterfly_chest_to_bar2, EExerciseType.BAR,EDifficulty.ADVANCED,EMuscleType.BACK),
    PULLUPS_KIPPING(R.string.pullups_kipping,R.drawable.pullups,R.raw.kipping_pullups, EExerciseType.BAR,EDifficulty.ADVANCED,EMuscleType.BACK),
    PULLUPS_BUTTERFLY(R.string.pullups_butterfly,R.drawable.pullups,R.raw.butterfly_pullups, EExerciseType.BAR,EDifficulty.ADVANCED,EMuscleType.BACK),
    RING_DIPS(R.string.ring_dips,R.drawable.ring_dips,R.raw.ring_dips, EExerciseType.RINGS,EDifficulty.BEGINNER,EMuscleType.TRICEPS),
    RING_LSIT(R.string.ring_l_sit,R.drawable.ring_lsit,R.raw.ring_l_sit, EExerciseType.RINGS,EDifficulty.BEGINNER,EMuscleType.TRICEPS),
    RING_ROW(R.string.ring_row,R.drawable.ring_row,R.raw.ring_row, EExerciseType.RINGS,EDifficulty.BEGINNER,EMuscleType.BACK),
    RING_MUSCLEUP(R.string.ring_muscle_up,R.drawable.ring_muscleup,R.raw.ring_muscle_ups, EExerciseType.RINGS,EDifficulty.ADVANCED,EMuscleType.BACK),
    BOX_JUMP(R.string.box_jump,R.drawable.boxjump,R.raw.box_jump, EExerciseType.OTHER,EDifficulty.BEGINNER,EMuscleType.LEG),
    WALL_BALL(R.string.wall_ball,R.drawable.wall_ball_4_3,R.raw.wall_balls, EExerciseType.OTHER,EDifficulty.BEGINNER,EMuscleType.SHOULDERS),
    BALL_SLAM(R.string.ball_slam,R.drawable.ball_slam_4_3,R.raw.ball_slam, EExerciseType.OTHER,EDifficulty.BEGINNER,EMuscleType.BACK),
    ROW(R.string.row,R.drawable.row,R.raw.row, EExerciseType.OTHER,EDifficulty.BEGINNER,EMuscleType.BACK),
    L_SIT(R.string.l_sit,R.drawable.l_sit_paralettes,R.raw.l_sit_paralletts, EExerciseType.OTHER,EDifficulty.BEGINNER,EMuscleType.TRICEPS),
    BENCH_DIPS(R.string.bench_dips,R.drawable.dips_bench,R.raw.bench_dips, EExerciseType.OTHER,EDifficulty.BEGINNER,EMuscleType.TRICEPS),
    SKIPPING_ROPE(R.string.skipping_rope,R.drawable.skipping_rope,R.raw.skipping_rope, EExerciseType.OTHER,EDifficulty.BEGINNER,EMuscleType.LEG),
    DOUBLE_UNDERS(R.string.double_unders,R.drawable.skipping_rope,R.raw.skipping_rope_double_under, EExerciseType.OTHER,EDifficulty.BEGINNER,EMuscleType.LEG),
    GROUND_TO_OH_WEIGHT(R.string.ground_to_overhead_weight,R.drawable.ground_to_overhead_weight,R.raw.ground_to_overhead_plate, EExerciseType.OTHER,EDifficulty.BEGINNER,EMuscleType.BACK);


	
	/**
	 * Localized display text taken from a string resource at class initialization. It is distinct
	 * from Enum.name(), which returns the constant identifier such as "PUSHUP".
	 */
	private final String name;
	/**
	 * Holds the drawable's entry name, not its numeric id, e.g. "plank_4_3_ver2" for PLANK. To
	 * display the image, a caller has to look the name up again as a resource.
	 */
	private final String imageName;
	/**
	 * Entry name of the raw video resource. It is null for exactly REST, RUNNING and
	 * HAND_STAND_WALL, the constants built without a video id.
	 */
	private final String videoName;
	/**
	 * These three fields start as null and keep that value in constructors that do not receive
	 * them. Among the listed constants only REST ends with all three null.
	 */
	private EExerciseType type = null;
	private EDifficulty difficulty = null;
	private EMuscleType muscleType = null;

    /**
     * Builds an exercise that has no video: name and image come from resources, videoName is null,
     * and the last parameter fills muscleType.
     */
    EExercises(int resId, int drawableId,  EExerciseType type, EDifficulty difficulty, EMuscleType techniqueType) {

        // MyUtils.context is read during enum initialization. If it is null, the getResources()
        // call throws NullPointerException.
        Context context= MyUtils.context;

        // getString uses the Context's configuration at that moment, so the name's language is
        // fixed when the enum first loads and is not refreshed afterwards.
        this.name = context.getResources().getString(resId);
        // getResourceEntryName reduces a resource id to its bare name, e.g. R.drawable.rest yields
        // "rest". An id that does not exist throws Resources.NotFoundException.
        this.imageName=context.getResources().getResourceEntryName(drawableId);
        this.videoName=null;
        this.type= type;
        this.difficulty=difficulty;
        this.muscleType=techniqueType;
    }

    /**
     * Takes the video id as Integer, so the six-argument constants reach this constructor through
     * autoboxing. A null id would throw NullPointerException when unboxed for
     * getResourceEntryName.
     */
    EExercises(int nameId, int drawableId, Integer videoId, EExerciseType type, EDifficulty difficulty, EMuscleType techniqueType) {
        Context context= MyUtils.context;
        String imgPrefix="android.resource://"
                + context.getPackageName() + "/";

        this.name = context.getResources().getString(nameId);
        this.imageName=context.getResources().getResourceEntryName(drawableId);
        // For KB_SWING, R.raw.kb_swing gives videoName "kb_swing".
        this.videoName=context.getResources().getResourceEntryName(videoId);
        this.type= type;
        this.difficulty=difficulty;
        this.muscleType=techniqueType;

    }

    /**
     * Stores the given video text as is, with no resource lookup, and leaves all classification
     * fields null.
     */
    EExercises(int nameId, int drawableId, String videoName) {
        Context context= MyUtils.context;
        this.name = context.getResources().getString(nameId);
        this.imageName=context.getResources().getResourceEntryName(drawableId);
        this.videoName=videoName;

    }

    /**
     * Uses the no_image drawable as a placeholder, so imageName is that entry name and never null
     * here.
     */
    EExercises(int nameId) {
        Context context= MyUtils.context;
        this.name = context.getResources().getString(nameId);
        this.imageName=context.getResources().getResourceEntryName(R.drawable.no_image);
        this.videoName=null;
    }

    /**
     * Stores only a name and an image. REST uses this form, which leaves the video and all
     * classification null.
     */
    EExercises(int nameId, int imageId) {
        Context context= MyUtils.context;
        this.name = context.getResources().getString(nameId);
        this.imageName=context.getResources().getResourceEntryName(imageId);
        this.videoName=null;
    }

    /**
     * Differs from the other five-parameter constructor by taking an int video id in third place
     * instead of the exercise type. muscleType stays null.
     */
    EExercises(int nameId, int drawableId, int videoId, EExerciseType type, EDifficulty difficulty) {
        Context context= MyUtils.context;
        String imgPrefix="android.resource://"
                + context.getPackageName() + "/";

        this.name = context.getResources().getString(nameId);
        this.imageName=context.getResources().getResourceEntryName(drawableId);
        this.videoName=context.getResources().getResourceEntryName(videoId);
        this.type= type;
        this.difficulty=difficulty;
    }

    /**
     * Stores name, image and video with no classification, so all three classification fields stay
     * null.
     */
    EExercises(int nameId, int imageId, int videoId) {
        Context context= MyUtils.context;
        String imgPrefix="android.resource://"
                + context.getPackageName() + "/";

        this.name = context.getResources().getString(nameId);
        this.imageName=context.getResources().getResourceEntryName(imageId);
        this.videoName=context.getResources().getResourceEntryName(videoId);
    }

    /**
     * Returns the localized text, not the constant identifier that name() gives.
     */
    public String getName() {
        return name;
    }
    public String getImageName(){ return imageName;}
    public String getVideoName() {return videoName;}
    /**
     * These three getters can return null for constants built without classification (currently
     * REST), so code that filters by type, difficulty or muscle group must handle null.
     */
    public EExerciseType getType() {return type;}
    public EDifficulty getDifficulty() {return difficulty;}
    public EMuscleType getMuscleType() {return muscleType;}

}
