/*
 * Holds a barcode image and its update time, both as strings that are neither parsed nor checked.
 */
package org.brivarix.ttoa.beans;

public class BarCodeBean {
    String barcodeImageString;
    String barcodeUpdateTime;

    public String getBarcodeImageString() {
        return barcodeImageString;
    }

    public void setBarcodeImageString(String barcodeImageString) {
        this.barcodeImageString = barcodeImageString;
    }

    public String getBarcodeUpdateTime() {
        return barcodeUpdateTime;
    }

    public void setBarcodeUpdateTime(String barcodeUpdateTime) {
        this.barcodeUpdateTime = barcodeUpdateTime;
    }
}
