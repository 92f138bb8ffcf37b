/*
 * Orders user settings by setting name in case-sensitive natural String order, so "avatar" sorts
 * before "last.login".
 */
package com.calvenia.util;

import com.calvenia.data.entity.UserSetting;

import java.util.Comparator;

public class UserSettingComparator implements Comparator<UserSetting> {

    @Override
    public int compare(UserSetting firstSetting, UserSetting secondSetting) {
        String firstSettingName = firstSetting.getSettingName();
        String secondSettingName = secondSetting.getSettingName();
        return firstSettingName.compareTo(secondSettingName);
    }
}
