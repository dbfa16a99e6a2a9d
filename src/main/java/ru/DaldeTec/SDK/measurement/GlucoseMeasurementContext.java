/*
 * Parses the context record by moving one offset o forward past each field whose flag bit is set,
 * in a fixed order, so where a field starts depends on every earlier bit. Fields whose bit is
 * clear stay null. The length check covers only the flags and the sequence number; a set bit whose
 * bytes are absent throws ArrayIndexOutOfBoundsException.
 */
package ru.DaldeTec.SDK.measurement;

/**
 * The Bluetooth Glucose Measurement Context characteristic (0x2A34) that follows a measurement
 * with the same sequence number: flags, then the optional carbohydrate, meal, tester/health,
 * exercise, medication and HbA1c fields, in that order. from gives null for fewer than 3 bytes.
 */
public class GlucoseMeasurementContext {
    public int sequenceNumber;
    public Integer carbohydrateId;
    public Float carbohydrateKg;
    public Integer meal;
    public Integer tester;
    public Integer health;
    public Integer exerciseDurationSeconds;
    public Integer exerciseIntensityPercent;
    public Integer medicationId;
    public Float medication;
    public boolean medicationInLiters;
    public Float hba1cPercent;

    public static GlucoseMeasurementContext from(byte[] data) {
        if (data == null || data.length < 3) {
            return null;
        }
        GlucoseMeasurementContext c = new GlucoseMeasurementContext();
        int flags = data[0] & 0xFF;
        c.sequenceNumber = u16(data, 1);
        int o = 3;
        // Bit 0x80 only makes the parser step over one extra flags byte; that byte's contents are
        // never read.
        if ((flags & 0x80) != 0) o += 1; // extended flags
        if ((flags & 0x01) != 0) {
            c.carbohydrateId = data[o] & 0xFF;
            c.carbohydrateKg = sfloat(data, o + 1);
            o += 3;
        }
        if ((flags & 0x02) != 0) {
            c.meal = data[o] & 0xFF;
            o += 1;
        }
        if ((flags & 0x04) != 0) {
            c.tester = data[o] & 0x0F;
            // One byte holds two nibbles: 0x21 gives tester 1 and health 2.
            c.health = (data[o] & 0xF0) >> 4;
            o += 1;
        }
        if ((flags & 0x08) != 0) {
            c.exerciseDurationSeconds = u16(data, o);
            c.exerciseIntensityPercent = data[o + 2] & 0xFF;
            o += 3;
        }
        if ((flags & 0x10) != 0) {
            c.medicationId = data[o] & 0xFF;
            c.medication = sfloat(data, o + 1);
            // Bit 0x20 picks litres over kilograms, and it is read only when the medication field
            // is present.
            c.medicationInLiters = (flags & 0x20) != 0;
            o += 3;
        }
        if ((flags & 0x40) != 0) {
            // HbA1c is the last field, so the offset is not advanced.
            c.hba1cPercent = sfloat(data, o);
        }
        return c;
    }

    /**
     * Little-endian unsigned 16 bits, 0 to 65535.
     */
    private static int u16(byte[] d, int o) {
        return (d[o] & 0xFF) | ((d[o + 1] & 0xFF) << 8);
    }

    /**
     * SFLOAT: the low 12 bits are a signed mantissa and the top 4 bits a signed base-10 exponent;
     * 0xF07B gives mantissa 123 and exponent -1, so 12.3.
     */
    private static float sfloat(byte[] d, int o) {
        int raw = u16(d, o);
        int mantissa = raw & 0x0FFF;
        if (mantissa >= 0x0800) mantissa -= 0x1000;
        int exponent = raw >> 12;
        if (exponent >= 0x08) exponent -= 0x10;
        return (float) (mantissa * Math.pow(10, exponent));
    }

    @Override
    public String toString() {
        return "GlucoseMeasurementContext{sequenceNumber=" + sequenceNumber + ", carbohydrateId=" + carbohydrateId
                + ", carbohydrateKg=" + carbohydrateKg + ", meal=" + meal + ", tester=" + tester + ", health=" + health
                + ", exerciseDurationSeconds=" + exerciseDurationSeconds + ", exerciseIntensityPercent="
                + exerciseIntensityPercent + ", medicationId=" + medicationId + ", medication=" + medication
                + (medicationInLiters ? " l" : " kg") + ", hba1cPercent=" + hba1cPercent + "}";
    }
}
