/*
 * Estimates a one-repetition maximum from a lifted weight and a rep count, and the reverse, using
 * a formula held in a replaceable static field. Results are rounded, then cast to int. A rep count
 * of zero or less yields 0.
 */
package com.torvavo.pocketpt.crossfit;

public class WeightCalculator {

    static final int MAX_REPS = 12;
    static IWeightFormula formula = new EplayFormula();

    public static int get1RM(int rep, double weight)
    {
        int oneRM = 0;

        if (rep > 0)
        {
            // Counts above 12 are capped. For example, 20 reps at 50 gives 50 × (1 + 12/30) = 70
            // rather than 83.
            if (rep > MAX_REPS)
                rep = MAX_REPS;

            oneRM = (int)formula.get1RM(rep, weight);
        }
        return oneRM;
    }

    public static int getWeightForReps(int oneRM, int reps) {
        int weight = 0;

        if (reps > 0)
        {
            weight = (int)formula.getWeightForReps(oneRM, reps);
        }
        return weight;
    }

    public interface IWeightFormula {
        double get1RM(int rep, double weight);
        double getWeightForReps(int oneRM, int reps);
    }

    public static class EplayFormula implements IWeightFormula{

        @Override
        public double get1RM(int rep, double weight) {
            // Example: 5 reps at 100 gives 100 × 1.1667 = 116.67, rounded to 117.
            // getWeightForReps(117, 5) gives 117 / 1.1667 ≈ 100.3, rounded to 100.
            return Math.round(weight * (1 + rep/30.0));
        }

        @Override
        public double getWeightForReps(int oneRM, int reps) {
            return Math.round(oneRM / (1 + reps/30.0));
        }
    }
}
