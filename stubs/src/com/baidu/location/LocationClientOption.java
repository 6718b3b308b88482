// Stand-in for the Baidu location SDK's LocationClientOption: the settings a LocationClient is given.
// The stand-in client reports the same kind of fix whatever they say.
package com.baidu.location;

public class LocationClientOption {
    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }
}
