/*
 * Estimates daily calorie needs in three stages. First it computes a basal metabolic rate from
 * sex, weight, height and age. It then scales that by an activity factor, and finally subtracts or
 * adds a goal calorie difference. The profile constructor picks the latest dietary goal dated on
 * or before a given date and reads the unit setting. It converts the stored kilograms and
 * centimetres to pounds and inches when imperial units are chosen, then hands everything to
 * calculate. The explicit constructor calls calculate directly with prepared values. Results are
 * read through the three getters after construction.
 */
package com.calvenia.util;

import com.calvenia.data.entity.DietaryGoal;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

public class CalorieRequirementCalculator {

    // Gender
    public final int MALE = 0;
    public final int FEMALE = 1;
    // Exercise
    public final int SEDENTARY = 0;
    public final int LIGHTLY_ACTIVE = 1;
    public final int MODERATELY_ACTIVE = 2;
    public final int VERY_ACTIVE = 3;
    public final int EXTRA_ACTIVE = 4;
    // Goal
    public final int REDUCTION_WEIGHT = 0;
    public final int STABILIZATION_WEIGHT = 1;
    public final int INCREASING_WEIGHT = 2;
    // Measure system
    public final int METRIC_SYSTEM = 0;
    public final int IMPERIAL_SYSTEM = 1;

    /**
     * Set by calculate only for the gender and unit codes it recognises; clear sets all three
     * results to 0.0.
     */
    private Double basicBMR;
    private Double dailyCalorieNeed;
    private Double goalDailyCalorieNeed;

    public CalorieRequirementCalculator(UserProfile userProfile) {
        this(userProfile, new Date());
    }

    public CalorieRequirementCalculator(UserProfile userProfile, Date dietaryGoalDate) {

        // Extract data for calculation
        int userGender = userProfile.getGender();
        Date userBornDate = userProfile.getBirthDate();
        // Metric is the default. A "metric.system" setting overrides it, and if several exist the
        // last one iterated wins. The value must parse as an integer, or the Integer constructor
        // throws NumberFormatException.
        int metricSystem = METRIC_SYSTEM;
        Collection<UserSetting> userSettingCollection = userProfile.getUserSettingCollection();
        Iterator<UserSetting> userSettingIterator = userSettingCollection.iterator();
        while (userSettingIterator.hasNext()) {
            UserSetting userSetting = userSettingIterator.next();
            if (userSetting.getSettingName().equals("metric.system")) {
                metricSystem = new Integer(userSetting.getSettingValue());
            }
        }

        Double userWeight = 0.0;
        Double userHeight = 0.0;
        int userActivity = 0;
        int calorieGoal = 0;
        Double goalCalorieDifference = 0.0;

        // Goals are keyed by date, so lastKey gives the most recent goal dated on or before
        // dietaryGoalDate. Two goals with the same date keep only the one iterated last.
        TreeMap<Date, DietaryGoal> dietaryGoalDateMap = new TreeMap<>();
        Collection<DietaryGoal> dietaryGoalCollection = userProfile.getDietaryGoalCollection();
        Iterator<DietaryGoal> dietaryGoalIterator = dietaryGoalCollection.iterator();
        while (dietaryGoalIterator.hasNext()) {
            DietaryGoal dietaryGoal = dietaryGoalIterator.next();
            // A goal dated exactly at dietaryGoalDate counts as in effect.
            if ((dietaryGoal.getDietaryGoalDate().before(dietaryGoalDate)) || (dietaryGoal.getDietaryGoalDate().equals(dietaryGoalDate))) {
                dietaryGoalDateMap.put(dietaryGoal.getDietaryGoalDate(), dietaryGoal);
            }
        }
        if (!dietaryGoalDateMap.isEmpty()) {
            // Latest goal in effect on the given date
            DietaryGoal dietaryGoal = dietaryGoalDateMap.get(dietaryGoalDateMap.lastKey());
            userWeight = dietaryGoal.getUserWeight();
            userHeight = dietaryGoal.getUserHeight();
            userActivity = dietaryGoal.getSportActivity();
            calorieGoal = dietaryGoal.getDietaryGoalType();
            goalCalorieDifference = new Double(dietaryGoal.getDietaryGoalValue());
            // Stored values are always cm and kg; the inch/lb formula needs them converted.
            if (metricSystem == IMPERIAL_SYSTEM) {
                userWeight = MeasurementSystemConverter.convertKgToLb(userWeight);
                userHeight = MeasurementSystemConverter.convertCmToInch(userHeight);
            }

            calculate(userGender, userWeight, userHeight, userBornDate, userActivity, calorieGoal, goalCalorieDifference, metricSystem);
        } else {
            // With no goal in effect, every result is 0.0 rather than null.
            clear();
        }
    }

    /**
     * Weight and height must already be in the units metricSystem names, because no conversion
     * happens on this path.
     */
    public CalorieRequirementCalculator(int userGender, Double userWeight, Double userHeight, Date userBornDate, int userActivity, int calorieGoal, Double goalCalorieDifference, int metricSystem) {
        calculate(userGender, userWeight, userHeight, userBornDate, userActivity, calorieGoal, goalCalorieDifference, metricSystem);
    }

    /**
     * Example, metric male, 70 kg, 175 cm, age 30: 66 + 959 + 875 - 204 = 1696 BMR. Sedentary
     * gives 1696 × 1.20 = 2035.2, and a reduction goal with difference 500 gives 1535.2.
     */
    private void calculate(int userGender, Double userWeight, Double userHeight, Date userBornDate, int userActivity, int calorieGoal, Double goalCalorieDifference, int metricSystem) {

        if (metricSystem == METRIC_SYSTEM) {
            if (userGender == MALE) {
                basicBMR = new Double(66 + (13.7 * userWeight) + (5 * userHeight) - (6.8 * getUserAge(userBornDate)));
            } else if (userGender == FEMALE) {
                basicBMR = new Double(655 + (9.6 * userWeight) + (1.8 * userHeight) - (4.7 * getUserAge(userBornDate)));
            }
        }

        if (metricSystem == IMPERIAL_SYSTEM) {
            if (userGender == MALE) {
                basicBMR = new Double(66 + (6.23 * userWeight) + (12.7 * userHeight) - (6.8 * getUserAge(userBornDate)));
            } else if (userGender == FEMALE) {
                basicBMR = new Double(655 + (4.35 * userWeight) + (4.7 * userHeight) - (4.7 * getUserAge(userBornDate)));
            }
        }

        // Factors run from 1.20 for SEDENTARY to 1.90 for EXTRA_ACTIVE; only these five codes are
        // handled.
        if (userActivity == SEDENTARY) {
            dailyCalorieNeed = new Double(basicBMR * 1.20);
        } else if (userActivity == LIGHTLY_ACTIVE) {
            dailyCalorieNeed = new Double(basicBMR * 1.375);
        } else if (userActivity == MODERATELY_ACTIVE) {
            dailyCalorieNeed = new Double(basicBMR * 1.55);
        } else if (userActivity == VERY_ACTIVE) {
            dailyCalorieNeed = new Double(basicBMR * 1.725);
        } else if (userActivity == EXTRA_ACTIVE) {
            dailyCalorieNeed = new Double(basicBMR * 1.90);
        }

        // The difference is applied only for reduction and increase; stabilization ignores it.
        if (calorieGoal == REDUCTION_WEIGHT) {
            goalDailyCalorieNeed = dailyCalorieNeed - goalCalorieDifference;
        } else if (calorieGoal == STABILIZATION_WEIGHT) {
            goalDailyCalorieNeed = dailyCalorieNeed;
        } else if (calorieGoal == INCREASING_WEIGHT) {
            goalDailyCalorieNeed = dailyCalorieNeed + goalCalorieDifference;
        }
    }

    private void clear() {
        basicBMR = 0.0;
        dailyCalorieNeed = 0.0;
        goalDailyCalorieNeed = 0.0;
    }

    /**
     * Counts whole years from birth to the current clock, not to the goal date, using 365-day
     * years and truncating: 10,950 days gives 30.
     */
    private int getUserAge(Date userBornDate) {
        Calendar calendar = Calendar.getInstance();
        return new Long((calendar.getTimeInMillis() - userBornDate.getTime()) / 1000 / 3600 / 24 / 365).intValue();
    }

    public Double getBasicBMR() {
        return basicBMR;
    }

    public Double getDailyCalorieNeed() {
        return dailyCalorieNeed;
    }

    public Double getGoalDailyCalorieNeed() {
        return goalDailyCalorieNeed;
    }
}
