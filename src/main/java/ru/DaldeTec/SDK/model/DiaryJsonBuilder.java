/*
 * Builds a FHIR Observation JSON string for one of four diary kinds chosen by type: 4, 5, 6 or 9.
 * The method picks a category and code from type, then adds id, status, time, note and references.
 * It encodes componentData either as quantity components (type 4) or as a JSON object flattened
 * into the text field valueString (types 5, 6 and 9). A JSONException from the outer steps yields
 * an empty string. Exceptions raised inside lambdas or the component loop escape as
 * RuntimeException.
 */
package ru.DaldeTec.SDK.model;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.OffsetDateTime;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so one shared instance gives the same output as a new one for the same arguments.
 */
public class DiaryJsonBuilder {



    // type: 4 - дневник питания, 5 - физическая активность, 6 - прием медикаментов, 9 - анкета пациента
    public String buildObservationJson(UUID observationId, UUID referenceId, UUID subjectId, UUID basedOnId, Map<String, String> componentData, int type, OffsetDateTime effectiveDateTime, OffsetDateTime effectivePeriodEnd, String noteText) {
        // Create the main JSON object
        JSONObject jsonObject = new JSONObject();
        // Allocated for every type; the branches below fill only the parts that type needs and
        // leave the rest empty.
        JSONArray basedOnArray = new JSONArray();
        JSONArray categoryArray = new JSONArray();
        JSONObject category = new JSONObject();
        JSONObject categoryCodeCoding = new JSONObject();
        JSONArray categoryCodingArray = new JSONArray();
        JSONObject codeObject = new JSONObject();
        JSONObject codeCodingObject = new JSONObject();
        JSONArray codeCodingArray = new JSONArray();
        JSONObject refObject = new JSONObject();
        JSONObject codeObject2 = new JSONObject();
        JSONObject subjectObject = new JSONObject();
        JSONObject referenceObject = new JSONObject();
        JSONArray referenceArray = new JSONArray();
        JSONObject valueObject = new JSONObject();
        JSONObject valueCodingObject = new JSONObject();
        JSONObject effectivePeriod = new JSONObject();
        JSONArray valueCodingArray = new JSONArray();
        JSONObject noteObject = new JSONObject();
        JSONArray noteArray = new JSONArray();
        JSONObject jsonObject2 = new JSONObject();

        ObjectMapper objectMapper = new ObjectMapper();


        try {

            // Types other than 4, 5, 6 and 9 match no branch here, so the category coding keeps
            // only its system.
            categoryCodeCoding.put("system", "http://hl7.org/fhir/ValueSet/observation-category");
            if(type==5)
            {
                categoryCodeCoding.put("code", "activity");
                categoryCodeCoding.put("display", "Activity");
            }
            else if(type==9)
            {
                categoryCodeCoding.put("code", "survey");
                categoryCodeCoding.put("display", "Survey");
            }
            else
            if(type==4 || type==6) {
                categoryCodeCoding.put("code", "therapy");
                categoryCodeCoding.put("display", "Therapy");
            }

            categoryCodingArray.put(categoryCodeCoding);
            // The category is a one-element array holding one coding array with one coding.
            category.put("coding", categoryCodingArray);
            category.put("coding", categoryCodingArray);
            categoryArray.put(category);

            // Codes are written as JSON numbers, but userSelected is written as the string
            // "false". An unmatched type leaves codeObject empty, and it is still written as
            // "code": {}.
            if(type==4){
                codeCodingObject.put("system", "https://terminology.example/fhir/VP_OC");
                codeCodingObject.put("code", 4);
                codeCodingObject.put("display", "Дневник питания");
                codeCodingObject.put("userSelected", "false");
                codeCodingArray.put(codeCodingObject);
                codeObject.put("coding", codeCodingArray);
                codeObject.put("text", "Дневник питания");
            }
            else if(type==5){
                codeCodingObject.put("system", "https://terminology.example/fhir/VP_OC");
                codeCodingObject.put("code", 5);
                codeCodingObject.put("display", "Дневник физической активности");
                codeCodingObject.put("userSelected", "false");
                codeCodingArray.put(codeCodingObject);
                codeObject.put("coding", codeCodingArray);
                codeObject.put("text", "Дневник физической активности");
            }
            else if(type==6){
                codeCodingObject.put("system", "https://terminology.example/fhir/VP_OC");
                codeCodingObject.put("code", 6);
                codeCodingObject.put("display", "Мониторинг приема медикаментов");
                codeCodingObject.put("userSelected", "false");
                codeCodingArray.put(codeCodingObject);
                codeObject.put("coding", codeCodingArray);
                codeObject.put("text", "Мониторинг приема медикаментов");
            }
            else if(type==9){
                codeCodingObject.put("system", "https://terminology.example/fhir/VP_OC");
                codeCodingObject.put("code", 9);
                codeCodingObject.put("display", "Анкета пациента");
                codeCodingObject.put("userSelected", "false");
                codeCodingArray.put(codeCodingObject);
                codeObject.put("coding", codeCodingArray);
                codeObject.put("text", "Анкета пациента");
            }



            // UUID and OffsetDateTime values are stored as objects and written in their toString
            // form when serialized. OffsetDateTime.toString drops zero seconds, so 14:07:00 at
            // +03:00 appears as 2024-03-05T14:07+03:00.
            jsonObject.put("resourceType", "Observation");
            // A null observationId leaves id out, because put with a null value removes the key.
            jsonObject.put("id", observationId);
            jsonObject.put("status", "final");

            jsonObject.put("category", categoryArray);

            jsonObject.put("code", codeObject);


            // A null end selects a single instant. Any non-null end turns start and end into an
            // effectivePeriod, with no check that end follows start.
            if(effectivePeriodEnd == null)
            {
                jsonObject.put("effectiveDateTime", effectiveDateTime);
            }

            else {
                effectivePeriod.put("start", effectiveDateTime);
                effectivePeriod.put("end", effectivePeriodEnd);
                jsonObject.put("effectivePeriod", effectivePeriod);
            }

            // The note array gets at most one entry and is omitted for null text; an empty string
            // still creates it.
            if(noteText != null) {
                noteObject.put("text", noteText);
                noteArray.put(noteObject);
                jsonObject.put("note", noteArray);
            }

            // basedOn is always written, and a null basedOnId concatenates to the text
            // "ServiceRequest/null".
            refObject.put("reference", "ServiceRequest/"+basedOnId);
            basedOnArray.put(refObject);
            jsonObject.put("basedOn", basedOnArray);
            // subject and derivedFrom appear only when their ids are non-null.
            if(subjectId != null) {
                subjectObject.put("reference", "Patient/" + subjectId);
                jsonObject.put("subject", subjectObject);
            }

            if(referenceId != null) {
                referenceObject.put("reference", "Observation/" + referenceId);
                referenceArray.put(referenceObject);
                jsonObject.put("derivedFrom", referenceArray);
            }

            // Builds nutrition components. Each key is trimmed and lowercased before matching, so
            // " BreadUnit " selects breadunit. Blank values are skipped, and unknown keys are
            // dropped because the switch has no default. Example:
            // {"Fats":"2.5","fiber":"","salt":"1"} yields one component, code "16" with value 2.5.
            // A null value throws NullPointerException at trim, and non-numeric text throws
            // NumberFormatException from parseDouble; neither is caught here.
            if(type==4){
                JSONArray componentsArray;
                JSONObject componentObject;
                try {
                    componentsArray = new JSONArray();

                    for (Map.Entry<String, String> entry : componentData.entrySet()) {
                        String key = entry.getKey().trim().toLowerCase();
                        String value = entry.getValue().trim();
                        if (value.isEmpty()) continue; // no amount given

                        componentObject = new JSONObject();
                        JSONObject codeObject1 = new JSONObject();
                        JSONObject codeCoding = new JSONObject();
                        JSONArray codingArray = new JSONArray();
                        JSONObject valueQuantity = new JSONObject();

                        // Every case builds the same shape: a coding entry with code and display,
                        // a text copy of the display, and a valueQuantity with unit "ед" and code
                        // "U". Carbohydrates and fiber both use code "17".
                        switch (key) {
                            case "breadunit":
                                codeObject1.put("code", "5");
                                codeObject1.put("display", "Хлебная (углеводная) единица");
                                codeCoding.put("text", "Хлебная (углеводная) единица");
                                valueQuantity.put("unit", "ед");

                                valueQuantity.put("system", "https://terminology.example/fhir/VP_MU");
                                valueQuantity.put("code", "U");

                                codingArray.put(codeObject1);
                                codeCoding.put("coding", codingArray);
                                // Values may be fractional ("1.5"); a whole value is written as
                                // a whole number.
                                valueQuantity.put("value", Double.parseDouble(value));
                                componentObject.put("code", codeCoding);
                                componentObject.put("valueQuantity", valueQuantity);

                                componentsArray.put(componentObject);

                                break;
                            case "carbohydrates":
                                codeObject1.put("code", "17");
                                codeObject1.put("display", "Углеводы");
                                codeCoding.put("text", "Углеводы");
                                valueQuantity.put("unit", "ед");

                                valueQuantity.put("system", "https://terminology.example/fhir/VP_MU");
                                valueQuantity.put("code", "U");

                                codingArray.put(codeObject1);
                                codeCoding.put("coding", codingArray);
                                valueQuantity.put("value", Double.parseDouble(value));
                                componentObject.put("code", codeCoding);
                                componentObject.put("valueQuantity", valueQuantity);

                                componentsArray.put(componentObject);

                                break;

                            case "fiber":
                                codeObject1.put("code", "17");
                                codeObject1.put("display", "Клетчатка");
                                codeCoding.put("text", "Клетчатка");
                                valueQuantity.put("unit", "ед");

                                valueQuantity.put("system", "https://terminology.example/fhir/VP_MU");
                                valueQuantity.put("code", "U");

                                codingArray.put(codeObject1);
                                codeCoding.put("coding", codingArray);
                                valueQuantity.put("value", Double.parseDouble(value));
                                componentObject.put("code", codeCoding);
                                componentObject.put("valueQuantity", valueQuantity);

                                componentsArray.put(componentObject);
                                break;

                            case "fats":
                                codeObject1.put("code", "16");
                                codeObject1.put("display", "Жиры");
                                codeCoding.put("text", "Жиры");
                                valueQuantity.put("unit", "ед");

                                valueQuantity.put("system", "https://terminology.example/fhir/VP_MU");
                                valueQuantity.put("code", "U");

                                codingArray.put(codeObject1);
                                codeCoding.put("coding", codingArray);
                                valueQuantity.put("value", Double.parseDouble(value));
                                componentObject.put("code", codeCoding);
                                componentObject.put("valueQuantity", valueQuantity);

                                componentsArray.put(componentObject);
                                break;

                            case "proteins":
                                codeObject1.put("code", "15");
                                codeObject1.put("display", "Белки");
                                codeCoding.put("text", "Белки");
                                valueQuantity.put("unit", "ед");

                                valueQuantity.put("system", "https://terminology.example/fhir/VP_MU");
                                valueQuantity.put("code", "U");

                                codingArray.put(codeObject1);
                                codeCoding.put("coding", codingArray);
                                valueQuantity.put("value", Double.parseDouble(value));
                                componentObject.put("code", codeCoding);
                                componentObject.put("valueQuantity", valueQuantity);

                                componentsArray.put(componentObject);
                                break;

                        }
                    }
                    // The component array is written even when every entry was skipped, giving
                    // "component": [].
                    jsonObject.put("component", componentsArray);
                }
                catch (JSONException e) {
                    // Rethrown unchecked, so it skips the outer catch and reaches the caller
                    // instead of producing an empty string. A value of "NaN" parses, but org.json
                    // rejects non-finite numbers, so it lands here.
                    throw new RuntimeException(e);
                }
            } else if (type == 5){

                valueCodingObject.put("code", 40);
                valueCodingObject.put("system", "https://terminology.example/fhir/VP_VT");
                valueCodingObject.put("display", "Физическая активность");

                valueCodingArray.put(valueCodingObject);
                valueObject.put("coding", valueCodingArray);

                valueObject.put("text", "Физическая активность");
                codeObject2.put("code", valueObject);




                Log.i("PPMA_SDK", componentData.toString());
                // The lambda cannot throw the checked JSONException, so the exception is wrapped
                // unchecked. Each entry becomes a string field, and a null value leaves its key
                // out. For example, {steps=3000} gives valueString {"steps":"3000"} as escaped
                // text, not as a nested object.
                componentData.forEach((key, value) -> {
                    try {
                        jsonObject2.put(key, value);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                });
                jsonObject.put("valueString", jsonObject2.toString());
            }
            else if(type == 6){
                valueCodingObject.put("code", 21);
                valueCodingObject.put("system", "https://terminology.example/fhir/VP_VT");
                valueCodingObject.put("display", "Приём медикаментов");

                valueCodingArray.put(valueCodingObject);
                valueObject.put("coding", valueCodingArray);

                valueObject.put("text", "Приём медикаментов");
                codeObject2.put("code", valueObject);

                // The put into valueString inside the loop is replaced by the put after it. The
                // field therefore ends up as the JSON text of all entries, as for type 5.
                componentData.forEach((key, value) -> {
                    try {
                        jsonObject2.put(key, value);
                        jsonObject.put("valueString", key + " " + value);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                });



                jsonObject.put("valueString", jsonObject2.toString());
            }
            else if(type == 9){

                // Survey answers are flattened the same way; with an empty map, valueString
                // becomes "{}".
                componentData.forEach((key, value) -> {
                    try {
                        jsonObject2.put(key,value);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                });

                jsonObject.put("valueString",  jsonObject2.toString());
            }
            String jsonResult = jsonObject.toString();
            return jsonResult;


        } catch (JSONException e) {
            // Only a JSONException from the outer puts lands here, and the caller then gets an
            // empty string, not null.
            e.printStackTrace();
            return "";
        }
    }
}
