/*
 * Checks unit conversion in both directions and the daily calorie need a profile gets on a given
 * date. The calorie test gives one profile two dated goals through the helpers below, with every
 * date set to midnight relative to today, and checks which goal's weight the calculator uses.
 */
package com.calvenia.util;

import static org.junit.Assert.assertEquals;

import com.calvenia.data.entity.DietaryGoal;
import com.calvenia.data.entity.UserProfile;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * Rules the profile jobs rest on: unit conversion both ways, and the dietary goal in effect on a date.
 */
public class ProfileRulesTest {

    @Test
    public void convertsBothWaysToWholeOrHalfUnits() {
        // The expected values are rounded: 180 cm is about 70.87 in, expected as 71, while 140 lb
        // is about 63.50 kg, kept as a half unit.
        assertEquals(71.0, MeasurementSystemConverter.convertCmToInch(180.0), 0);
        assertEquals(178.0, MeasurementSystemConverter.convertInchToCm(70.0), 0);
        assertEquals(181.0, MeasurementSystemConverter.convertKgToLb(82.0), 0);
        assertEquals(63.5, MeasurementSystemConverter.convertLbToKg(140.0), 0);
    }

    @Test
    public void calorieNeedOnADateUsesTheLatestGoalUpToThatDate() {
        UserProfile profile = new UserProfile();
        profile.setGender(0);
        // Thirty times 365 days falls short of thirty calendar years by the leap days, so ten
        // extra days keep the age at exactly 30.
        profile.setBirthDate(daysFromToday(-30 * 365 - 10));
        profile.getDietaryGoalCollection().add(goal(profile, -10, 80.0));
        profile.getDietaryGoalCollection().add(goal(profile, 0, 70.0));
        // male, 180 cm, 30 years, sedentary: (66 + 13.7 w + 5 * 180 - 6.8 * 30) * 1.2
        assertEquals((66 + 13.7 * 80 + 900 - 204) * 1.2, new CalorieRequirementCalculator(profile, daysFromToday(-5)).getDailyCalorieNeed(), 0.001);
        assertEquals((66 + 13.7 * 70 + 900 - 204) * 1.2, new CalorieRequirementCalculator(profile, daysFromToday(0)).getDailyCalorieNeed(), 0.001);
        // Eleven days ago comes before both goals, which are dated ten days ago and today, so no
        // goal applies and the need is expected to be zero.
        assertEquals(0.0, new CalorieRequirementCalculator(profile, daysFromToday(-11)).getDailyCalorieNeed(), 0);
    }

    private static DietaryGoal goal(UserProfile profile, int days, double weight) {
        DietaryGoal goal = new DietaryGoal();
        goal.setProfileId(profile);
        goal.setDietaryGoalDate(daysFromToday(days));
        goal.setUserHeight(180);
        goal.setUserWeight(weight);
        goal.setDietaryGoalType(1);
        return goal;
    }

    private static Date daysFromToday(int days) {
        Calendar calendar = Calendar.getInstance();
        // Zeroing the time of day makes the goal dated today equal to the query for today, so the
        // "up to that date" boundary is hit exactly.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }
}
