// Stand-in for the host client's application interface: the module types the host knows.
package com.uvc.core;

public interface ApplicationInterface {
    enum ModuleType {
        FILESTORE
    }
}
