// Stand-in for the LMTP decoder's fetal-monitor reading (vendor library, not served), written from
// its callers: two heart rates, uterine tone (toco) and the device battery level (0..15).
package com.taltavel.lmtpdecorder.data;

public class FhrData {
    public int fhr1;
    public int fhr2;
    public int toco;
    public byte devicePower;
}
