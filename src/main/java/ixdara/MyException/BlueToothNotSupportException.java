/*
 * Checked exception whose constructor prints a missing-BLE notice to standard output.
 */
package ixdara.MyException;

public class BlueToothNotSupportException extends Exception {

    public BlueToothNotSupportException() {
        System.out.println("this device not support BLE");
    }
}
