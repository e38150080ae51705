// Stand-in for the host client's messenger listener: what a listener is told by the messenger.
package com.uvc.services;

public interface MessengerInterface {
    void newMessage(MessengerMessageInterface msg, String text, byte[] data);
}
