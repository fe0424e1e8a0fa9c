/*
 * Plain holder for one device name, with a getter, setter and labelled toString.
 */
package Classes;

public class Device {
    private String Device;

    public String getDevice() {
        return Device;
    }

    public void setDevice(String device) {
        Device = device;
    }

    @Override
    public String toString() {
        return "ClassPojo [Device = " + Device + "]";
    }
}
