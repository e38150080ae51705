// Stand-in for the host client's user combo model: the given users, the first one chosen or none.
package com.uvc.ui;

import javax.swing.DefaultComboBoxModel;

import com.uvc.data.UserInfoData;

public class UserComboBoxModel extends DefaultComboBoxModel<UserInfoData> {
    /** selectFirst chooses the first user; otherwise nothing is chosen. */
    public UserComboBoxModel(UserInfoData[] users, boolean selectFirst) {
        super(users);
        if (!selectFirst) {
            setSelectedItem(null);
        }
    }
}
