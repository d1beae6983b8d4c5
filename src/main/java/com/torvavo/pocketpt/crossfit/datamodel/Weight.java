package com.torvavo.pocketpt.crossfit.datamodel;

import com.torvavo.pocketpt.crossfit.MyUtils;

/**
 * Contains a weight in both kg:s and lbs for both genders (male and female).
 */

public class Weight {
    /**
     * Defaults to false; only the two-argument constructor changes it.
     */
    Boolean ownUnit = false;

    Double weight;
    Double weightLbs;
    Double weightFemale;
    Double weightLbsFemale;

    public Weight(Double weight) {
        this.weight = weight;
    }

    public Weight(Double weight, Boolean ownUnit) {
        this.weight = weight;
        this.ownUnit = ownUnit;
    }

    /**
     * All four values are stored as given, and any of them may be null; getWeight falls back to
     * the base weight for missing female values.
     */
    public Weight(Double weight, Double weightLbs, Double weightFemale, Double weightLbsFemale) {
        this.weight = weight;
        this.weightLbs = weightLbs;
        this.weightFemale = weightFemale;
        this.weightLbsFemale = weightLbsFemale;
    }

    /**
     * For male and kg, the base weight is returned. For female, the female value is used when
     * present; otherwise it falls back to the base weight. The lbs value is used when set;
     * without it, convert passes the kg value through MyUtils.getWeight.
     */
    public Double getWeight(Boolean male, Boolean lbs, Boolean convert) {

        if (male) {
            if (lbs) {
                if (weightLbs != null) {
                    return weightLbs;
                } else if (convert) {
                    return MyUtils.getWeight(this.weight);
                } else {
                    return this.weight;
                }
            }
        } else {
            if (lbs) {
                if (weightLbsFemale != null) {
                    return weightLbsFemale;
                } else if (convert && weightFemale != null) {
                    return MyUtils.getWeight(weightFemale);
                }
            } else {
                if (weightFemale != null) {
                    return weightFemale;
                }
            }
        }
        return weight;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public Double getWeightLbs() {
        return weightLbs;
    }

    public void setWeightLbs(Double weightLbs) {
        this.weightLbs = weightLbs;
    }

    public Double getWeightFemale() {
        return weightFemale;
    }

    public void setWeightFemale(Double weightFemale) {
        this.weightFemale = weightFemale;
    }

    public Double getWeightLbsFemale() {
        return weightLbsFemale;
    }

    public void setWeightLbsFemale(Double weightLbsFemale) {
        this.weightLbsFemale = weightLbsFemale;
    }
}
