// Stand-in for the host client's messenger: user list, availability and commands to the server.
package com.uvc.services;

import com.uvc.data.UserAvailabilityData;
import com.uvc.data.UserInfoData;

public interface MessengerModuleInterface {
    /** How a command travels; bits() are the flag bits the message carries (0x200: text is ciphered). */
    enum MessageFlags {
        REALTIMESERVER(0x100), ENCRYPTEDREALTIMESERVER(0x300);

        private final int bits;

        MessageFlags(int bits) {
            this.bits = bits;
        }

        public int bits() {
            return bits;
        }
    }

    enum MessageStatus {
        DEFAULT
    }

    enum UserInfoType {
        UVCLIST
    }

    /** The other users on the signed-in user's list, as fresh copies. */
    UserInfoData[] getUserInfoData(UserInfoType type);

    UserAvailabilityData getUserAvailability(int userCode, int flags, Object options);

    void sendMessageCmd(int messageId, int cmd, MessageFlags flags, MessageStatus status, String toUsers, String text,
            byte[] data, int priority, boolean viaServer);
}
