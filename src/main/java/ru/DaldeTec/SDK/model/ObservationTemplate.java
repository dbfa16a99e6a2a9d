/*
 * Static factories that build blood-pressure and blood-glucose observations with the type string
 * Tonometer or Glucometer. The public overloads take a Date, convert it with
 * TimeService.convertToZonedTime and return a full Observation; they generate a random UUID when
 * no id is passed. The package-private overloads take the time as a String and return only an
 * Observation.ObservationResource. Overloads that take a PMObj pass it ahead of the readings,
 * which are then grouped into one Object array.
 */
package ru.DaldeTec.SDK.model;

import androidx.annotation.NonNull;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.UUID;

import ru.DaldeTec.SDK.TimeService;

public class ObservationTemplate {

    //Tonometr
    public static Observation Tonometr(String patientId,
            @NonNull String status, @NonNull String categoryCode,
            @NonNull Date effectiveDateTime, @NonNull Object systolic, @NonNull Object diastolic,  @NonNull Object pulse){
        // The id is a fresh random UUID, so two calls with the same readings give observations
        // with different ids; the three readings go to the constructor as separate arguments, not
        // as an array.
        return new Observation(UUID.randomUUID(), "Tonometer", status, categoryCode,  TimeService.convertToZonedTime(effectiveDateTime),
                               systolic, diastolic, pulse );
    }
    /**
     * Same as the overload above, but uses the caller's id instead of a random one.
     */
    public static Observation Tonometr(@NonNull UUID id,
                                       @NonNull String status, @NonNull String categoryCode,
                                       @NonNull Date effectiveDateTime, @NonNull Object systolic, @NonNull Object diastolic,  @NonNull Object pulse){
        return new Observation(id, "Tonometer", status, categoryCode,  TimeService.convertToZonedTime(effectiveDateTime),
                systolic, diastolic, pulse );
    }
    /**
     * With a meal marker, the three readings are wrapped into one Object array in systolic,
     * diastolic, pulse order, unlike the overloads without a marker.
     */
    public static Observation Tonometr(@NonNull UUID id,
                                       @NonNull String status, @NonNull String categoryCode,
                                       @NonNull Date effectiveDateTime, PMObj preMeal,
                                       @NonNull Object systolic, @NonNull Object diastolic,  @NonNull Object pulse){
        return new Observation(id, "Tonometer", status, categoryCode,  TimeService.convertToZonedTime(effectiveDateTime),
                               preMeal,
                               new Object[]{systolic, diastolic, pulse} );
    }

    //Glucometr
    public static Observation Glucometer(@NonNull String status, @NonNull String categoryCode, @NonNull Date effectiveDateTime, @NonNull Object bloodSugar){
        // The decimal separator is forced to a dot so the text does not depend on the device
        // locale, whose default separator may be a comma.
        DecimalFormatSymbols custom = new DecimalFormatSymbols();
        custom.setDecimalSeparator('.');
        // The pattern #.# keeps at most one fractional digit and drops a trailing zero: 5.64
        // becomes "5.6" and 6.0 becomes "6". DecimalFormat.format accepts only Number values, so a
        // bloodSugar that is not a number throws IllegalArgumentException.
        DecimalFormat decimalFormat = new DecimalFormat("#.#", custom);

        // The observation receives the formatted text, not the original number, as the only
        // element of its readings array.
        return new Observation(UUID.randomUUID(), "Glucometer", status, categoryCode,  TimeService.convertToZonedTime(effectiveDateTime),
                new Object[]{
                        decimalFormat.format(bloodSugar)
                } );
    }
    /**
     * Same formatting as above, with the caller's id in place of a random UUID.
     */
    public static Observation Glucometer(@NonNull UUID id,
                                       @NonNull String status, @NonNull String categoryCode,
                                       @NonNull Date effectiveDateTime, @NonNull Object bloodSugar){
        DecimalFormatSymbols custom = new DecimalFormatSymbols();
        custom.setDecimalSeparator('.');
        DecimalFormat decimalFormat = new DecimalFormat("#.#", custom);
        return new Observation(id, "Glucometer", status, categoryCode,  TimeService.convertToZonedTime(effectiveDateTime),
                new Object[]{
                        decimalFormat.format(bloodSugar)
                } );
    }
    /**
     * Meal-marked variant: the formatted value stays the only element of the readings array, and
     * the PMObj goes in front of it.
     */
    public static Observation Glucometer(@NonNull UUID id,
                                       @NonNull String status, @NonNull String categoryCode,
                                       @NonNull Date effectiveDateTime, PMObj preMeal, @NonNull Object bloodSugar){
        DecimalFormatSymbols custom = new DecimalFormatSymbols();
        custom.setDecimalSeparator('.');
        DecimalFormat decimalFormat = new DecimalFormat("#.#", custom);
        return new Observation(id, "Glucometer", status, categoryCode,  TimeService.convertToZonedTime(effectiveDateTime),
                preMeal,
                new Object[]{
                        decimalFormat.format(bloodSugar)
                }
        );
    }

    //Tonometr
    static Observation.ObservationResource Tonometr(@NonNull UUID id,
                                @NonNull String status, @NonNull String categoryCode,
                                @NonNull String effectiveDateTime, @NonNull Object systolic, @NonNull Object diastolic, @NonNull Object pulse){
        // The String-time variants skip TimeService, so effectiveDateTime is passed through
        // exactly as the caller supplies it.
        return new Observation.ObservationResource(id, "Tonometer", status, categoryCode, effectiveDateTime, systolic, diastolic, pulse);
    }
    static Observation.ObservationResource Tonometr(@NonNull UUID id,
                                       @NonNull String status, @NonNull String categoryCode,
                                       @NonNull String effectiveDateTime, PMObj preMeal, @NonNull Object systolic, @NonNull Object diastolic, @NonNull Object pulse){
        // As in the Date-based meal overload, the three readings are grouped into one Object array
        // after preMeal.
        return new Observation.ObservationResource(id, "Tonometer", status, categoryCode, effectiveDateTime,
                preMeal,  new Object[]{systolic, diastolic, pulse});
    }

    //Glucometr
    static Observation.ObservationResource Glucometr(@NonNull UUID id,
                                       @NonNull String status, @NonNull String categoryCode,
                                       @NonNull String effectiveDateTime, @NonNull Object bloodSugar){
        // Unlike the Date-based Glucometer, bloodSugar is passed as is, with no decimal formatting
        // and no array around it.
        return new Observation.ObservationResource(id, "Glucometer", status, categoryCode, effectiveDateTime, bloodSugar);
    }
    static Observation.ObservationResource Glucometr(@NonNull UUID id,
                                @NonNull String status, @NonNull String categoryCode,
                                @NonNull String effectiveDateTime, PMObj preMeal, @NonNull Object bloodSugar){
        // Here bloodSugar is wrapped in a one-element array, still without decimal formatting.
        return new Observation.ObservationResource(id, "Glucometer", status, categoryCode, effectiveDateTime,
                preMeal,  new Object[]{bloodSugar});
    }
}
