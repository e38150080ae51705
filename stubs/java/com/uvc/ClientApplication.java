// Stand-in for the host client's client application: the application class between the base and the main one.
package com.uvc;

import com.uvc.core.AbstractApplication;

public abstract class ClientApplication extends AbstractApplication {
}
