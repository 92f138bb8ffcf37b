/*
 * Renders a user profile cell as HTML, with the user name on the first line. When a logged-in
 * profile was supplied, a second line shows either a logged-in marker or the stored last login
 * time. The profile's settings supply the avatar image name and the last login time. Values that
 * are not profiles get default rendering.
 */
package com.calvenia.util;

import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class UserProfileTableCellRenderer extends DefaultTableCellRenderer {

    /**
     * When null, no status line is added under the name.
     */
    private UserProfile loggedInUserProfile;

    public UserProfileTableCellRenderer() {
        this(null);
    }

    public UserProfileTableCellRenderer(UserProfile loggedInUserProfile) {
        super();
        this.loggedInUserProfile = loggedInUserProfile;
        setHorizontalAlignment(SwingConstants.LEFT);
    }

    @Override
    protected void setValue(Object value) {
        if (value instanceof UserProfile) {
            UserProfile up = (UserProfile) value;
            String avatarFileName = null;
            Date lastLoginTime = null;

            // A null settings collection means no avatar and no login time. If a setting name
            // repeats, the last one iterated wins.
            Collection<UserSetting> userSettingCollection = up.getUserSettingCollection();
            if (userSettingCollection != null) {
                Iterator<UserSetting> userSettingIterator = userSettingCollection.iterator();
                UserSetting us = null;
                while (userSettingIterator.hasNext()) {
                    us = userSettingIterator.next();
                    if (us.getSettingName().equals("avatar")) {
                        // The setting holds a base name; the -45x45.png suffix selects the image
                        // file under the avatars folder on the classpath.
                        avatarFileName = us.getSettingValue() + "-45x45.png";
                    }
                    if (us.getSettingName().equals("last.login")) {
                        lastLoginTime = new Date();
                        // The stored value is epoch milliseconds; a non-numeric value makes
                        // parseLong throw NumberFormatException.
                        lastLoginTime.setTime(Long.parseLong(us.getSettingValue()));
                    }
                }
            }

            if (avatarFileName != null) {
                setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/avatars/" + avatarFileName)));
            } else {
                // The renderer is shared by all rows, so the previous row's avatar is cleared.
                setIcon(null);
            }
            if (loggedInUserProfile == null) {
                setText("<html>" + up.getUserName() + "</html>");
            } else {
                // Profiles are matched with equals. The login time is printed through
                // Date.toString in the JVM's default time zone.
                setText((up.equals(loggedInUserProfile)) ? "<html>" + up.getUserName() + "<br>[logged in]</html>" : "<html>"
                        + up.getUserName() + "<br>[" + ((lastLoginTime == null) ? "not logged yet" : lastLoginTime) + "]</html>");
            }
        } else {
            super.setValue(value);
        }
    }
}
