// Stand-in for the host client's messenger listener: what a listener is told by the messenger.
package com.uvc.services;

public interface MessengerInterface {
    void newChatlineMessage(MessengerMessageInterface msg, String text);

    void newMessage(MessengerMessageInterface msg, String text, byte[] data);

    void newIMPresenceMessage(MessengerMessageInterface msg, String text);

    void reconnectNotify();

    void onWorkingOfflineOnline(boolean offline);
}
