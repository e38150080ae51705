// Stand-in for the host client's user combo model: the given users, the first one chosen.
package com.uvc.ui;

import javax.swing.DefaultComboBoxModel;

import com.uvc.data.UserInfoData;

public class UserComboBoxModel extends DefaultComboBoxModel<UserInfoData> {
    /** The first user is chosen. */
    public UserComboBoxModel(UserInfoData[] users, boolean selectFirst) {
        super(users);
    }
}
