// Stand-in for the host client's messenger message: a command number and its flag bits.
package com.uvc.services;

public interface MessengerMessageInterface {
    int getCmd();

    int getMessageFlags();
}
