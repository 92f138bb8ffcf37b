/*
 * Orders user profiles by user name in case-sensitive natural String order, so "Anna" sorts before
 * "anna" because upper-case letters come first.
 */
package com.calvenia.util;

import com.calvenia.data.entity.UserProfile;

import java.util.Comparator;

public class UserProfileComparator implements Comparator<UserProfile> {

    @Override
    public int compare(UserProfile firstProfile, UserProfile secondProfile) {
        String firstProfileName = firstProfile.getUserName();
        String secondProfileName = secondProfile.getUserName();
        return firstProfileName.compareTo(secondProfileName);
    }
}
