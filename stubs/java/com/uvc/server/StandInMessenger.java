// Stand-in for the host client's messenger: the user list, availability, and commands the server answers.
package com.uvc.server;

import com.uvc.core.AbstractApplication;
import com.uvc.data.UserAvailabilityData;
import com.uvc.data.UserInfoData;
import com.uvc.services.MessengerMessageInterface;
import com.uvc.services.MessengerModuleInterface;
import com.uvc.utils.UVCLogger;

import security.crypto.MessageCipher;

import java.util.ArrayList;
import java.util.List;

public class StandInMessenger implements MessengerModuleInterface {
    /** Bit of a message's flags telling that its text is ciphered with the user's code. */
    public static final int CIPHERED = 0x200;

    private final StandInServer server;
    private final List<String> sent = new ArrayList<>();

    public StandInMessenger(StandInServer server) {
        this.server = server;
    }

    private static int signedInUser() {
        return AbstractApplication.getGlobalInstance().getGlobalPool().getUserIDCode();
    }

    public UserInfoData[] getUserInfoData(UserInfoType type) {
        return server.getUserInfoData(signedInUser());
    }

    public UserAvailabilityData getUserAvailability(int userCode, int flags, Object options) {
        return new UserAvailabilityData(server.getOnlineStatus(userCode));
    }

    /** Every command sent, as "cmd text" (text as sent), oldest first. */
    public synchronized List<String> getSentMessages() {
        return new ArrayList<>(sent);
    }

    /**
     * 251 (file-copy request "V3\r<src id>\t<name>\t<src id>\r<dst id>\t<name>\t<dst id>"): the server
     * copies the source's stored content to the destination record and answers 252 with the
     * request's two record lines, each plus "\t<status>" (0 done, 1 failed), ciphered like the
     * request. Other commands (150: refresh notices) go to other users' clients; there are none here.
     */
    public void sendMessageCmd(int messageId, int cmd, MessageFlags flags, MessageStatus status, String toUsers, String text,
            byte[] data, int priority, boolean viaServer) {
        synchronized (this) {
            sent.add(cmd + " " + text);
        }
        int user = signedInUser();
        boolean ciphered = (flags.bits() & CIPHERED) != 0;
        if (cmd != 251) {
            UVCLogger.debug("StandInMessenger: command " + cmd + " for other clients (none connected): " + text);
            return;
        }
        String request = ciphered ? MessageCipher.decrypt(text, user, 0, 4) : text;
        Thread t = new Thread(() -> answerCopyRequest(request, user, ciphered), "StandInMessenger-251");
        t.setDaemon(true);
        t.start();
    }

    private void answerCopyRequest(String request, int user, boolean ciphered) {
        String[] lines = request.split("\r");
        int src = Integer.parseInt(lines[1].split("\t")[0]);
        int dst = Integer.parseInt(lines[2].split("\t")[0]);
        int status = server.copyContent(src, dst) ? 0 : 1;
        String reply = lines[1] + '\t' + status + '\r' + lines[2] + '\t' + status;
        int replyFlags = MessageFlags.REALTIMESERVER.bits() | (ciphered ? CIPHERED : 0);
        String replyText = ciphered ? MessageCipher.encrypt(reply, user, 0, 4) : reply;
        AbstractApplication.getGlobalInstance().deliverMessage(new Message(252, replyFlags), replyText, null);
    }

    private static class Message implements MessengerMessageInterface {
        private final int cmd;
        private final int flags;

        Message(int cmd, int flags) {
            this.cmd = cmd;
            this.flags = flags;
        }

        public int getCmd() {
            return cmd;
        }

        public int getMessageFlags() {
            return flags;
        }
    }
}
