package ru.DaldeTec.SDK.measurement;

import java.util.Calendar;
import java.util.Date;

/**
 * One record of the Bluetooth Glucose Measurement characteristic (0x2A18): flags, sequence number,
 * base time, optional time offset, optional concentration (SFLOAT) with type/location.
 * unit is 2 when the concentration is in mol/L (value then in mmol/L), 1 when in kg/L (value then in
 * mg/dL); value is NaN and unit 0 when the record carries no concentration.
 */
public class GlucoseMeasurement {
    public int sequenceNumber;
    public Date timestamp;
    public float value = Float.NaN;
    public int unit;

    public GlucoseMeasurement(byte[] data) {
        int flags = data[0] & 0xFF;
        sequenceNumber = (data[1] & 0xFF) | ((data[2] & 0xFF) << 8);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set((data[3] & 0xFF) | ((data[4] & 0xFF) << 8), (data[5] & 0xFF) - 1, data[6] & 0xFF,
                data[7] & 0xFF, data[8] & 0xFF, data[9] & 0xFF);
        int offset = 10;
        if ((flags & 0x01) != 0) {
            // Time offset in minutes, signed
            calendar.add(Calendar.MINUTE, (short) ((data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8)));
            offset += 2;
        }
        timestamp = calendar.getTime();
        if ((flags & 0x02) != 0) {
            int raw = (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8);
            int mantissa = raw & 0x0FFF;
            if (mantissa >= 0x0800) mantissa -= 0x1000;
            int exponent = raw >> 12;
            if (exponent >= 0x08) exponent -= 0x10;
            float concentration = (float) (mantissa * Math.pow(10, exponent));
            if ((flags & 0x04) != 0) {
                unit = 2;
                value = concentration * 1000f;
            } else {
                unit = 1;
                value = concentration * 100000f;
            }
        }
    }

    @Override
    public String toString() {
        return "GlucoseMeasurement{sequenceNumber=" + sequenceNumber + ", timestamp=" + timestamp
                + ", value=" + value + ", unit=" + unit + "}";
    }
}
