/*
 * Models a measurement observation as nested objects and converts it to JSON text and back. An
 * Observation is built either from a device reading or from a JSON string whose "resource" node is
 * parsed. A device reading is a patient UUID, a measure type of "Glucometer" or "Tonometer",
 * device fields, a timestamp and the raw values. ObservationResource holds the fields,
 * ObservationCode describes both the overall code and each measured component, Coding and
 * ObservationValueQuantity are its leaves, and Reference links to other resources. Each toString
 * concatenates its children's toString output, so Observation.toString yields the whole
 * {"resource":{...}} text that the JsonNode constructors read back.
 */
package ru.DaldeTec.SDK.model

import android.util.Log
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import ru.DaldeTec.SDK.NetCallback
import java.util.UUID

class Observation {
    var resource: ObservationResource? = null

    constructor()
    /**
     * Parses the text and reads only its "resource" node; any parse or field error is logged under
     * the "PPMA_SDK" tag and resource stays null.
     */
    constructor(json: String) {
        val mapper = ObjectMapper()

        try {
            resource = ObservationResource(mapper.readTree(json).get("resource"))
        } catch (ex: Exception) {
            Log.e("PPMA_SDK", ex.message.toString())
        }

    }


    /**
     * Requires resource to be set: after the empty constructor, a failed JSON parse or an unknown
     * measure type, the !! throws NullPointerException.
     */
    override fun toString(): String {
        return resource!!.toString()
    }

    constructor(
        patId: UUID,
        measureType: String,
        deviceId: String,
        deviceManufacturer: String,
        dateTime: String,
        vararg data: Any
    ) {
        // Glucometer needs at least one value and Tonometer at least three (systolic, diastolic,
        // heart rate, in that order), or indexing data throws; any other measure type leaves
        // resource null.
        when (measureType) {
            "Glucometer" -> {
                resource = ObservationResource(
                    patId, measureType,
                    deviceId, deviceManufacturer, dateTime, data[0]
                )
            }
            "Tonometer" -> {
                resource = ObservationResource(
                    patId, measureType,
                    deviceId, deviceManufacturer, dateTime, data[0], data[1], data[2]
                )
            }
            // тут можно добавить обработку обработку вызова конструктора ObservationResource для новых типов устройств
        }
    }

    /** The same for an observation of a monitoring program (ObservationTemplate's PMObj forms). */
    constructor(
        patId: UUID,
        measureType: String,
        deviceId: String,
        deviceManufacturer: String,
        dateTime: String,
        pmObj: PMObj?,
        data: Array<Any>
    ) {
        // The array is spread into the vararg parameter, so data[0] here becomes data[0] in the
        // resource constructor.
        resource = ObservationResource(patId, measureType, deviceId, deviceManufacturer, dateTime, pmObj, *data)
    }

    /**
     * Holds one observation's fields as Any so each can carry either a plain value or one of the
     * nested model objects whose toString emits JSON.
     */
    class ObservationResource {
        var id: Any? = null
        var basedOn: Any
        var resourceType: Any? = null
        var code: Any? = null
        var subject: Any? = null
        var component: Any
        var device: Any? = null
        var effectiveDateTime: Any? = null

        /**
         * 0 selects JSON output in toString.
         */
        private var variant = 0

        constructor(
            pesonId: UUID,
            measureType: String,
            deviceId: String,
            deviceManufacturer: String,
            dateTime: String,
            vararg data: Any
        ) {
            // basedOn and component have no initializer, so every constructor must assign them
            // before returning.
            basedOn = ArrayList<Any>()
            component = ArrayList<Any>()

            id = pesonId

            device = NetCallback(deviceId, deviceManufacturer, measureType)
            effectiveDateTime = dateTime
            resourceType = "Observation"
            val list: MutableList<ObservationCode> = mutableListOf()
            // An unknown measure type matches neither branch, leaving code null and component
            // empty.
            if (measureType == "Glucometer") {
                code = ObservationCode("Glucometer_Observation")
                val measure = ObservationCode(data[0], "Glucometer_Measurement")
                list.add(measure)
            }
            if (measureType == "Tonometer") {
                code = ObservationCode("Tonometer_Observation")
                val systolic = ObservationCode(data[0], "Tonometer_Systolic")
                list.add(systolic)
                val diastolic = ObservationCode(data[1], "Tonometer_Diastolic")
                list.add(diastolic)
                val heartrate = ObservationCode(data[2], "Tonometer_HeartRate")
                list.add(heartrate)
            }
            component = ArrayList<Any>()
            (component as ArrayList<Any>).addAll(list)
            // тут можно добавлять список опознавательных свойств и имен для добавления новых устройств через условные операторы
        }

        /**
         * Same as the constructor above, plus links taken from pmObj when it is not null.
         */
        constructor(
            pesonId: UUID,
            measureType: String,
            deviceId: String,
            deviceManufacturer: String,
            dateTime: String,
            pmObj: PMObj?,
            vararg data: Any
        ) {
            basedOn = ArrayList<Any>()
            component = ArrayList<Any>()

            id = pesonId

            device = NetCallback(deviceId, deviceManufacturer, measureType)
            effectiveDateTime = dateTime
            resourceType = "Observation"

            if (pmObj != null) {
                val ptId = pmObj.patientId
                val srId = pmObj.serviceRequestId
                // A non-null service request id adds one basedOn entry "ServiceRequest/<id>"; a
                // non-null patient id sets subject to "Patient/<id>", and a null one sets it to
                // null.
                srId?.let { (basedOn as ArrayList<Any>).add(Reference("ServiceRequest/$it")) }
                subject = ptId?.let { Reference("Patient/$it") }
            }

            val list: MutableList<ObservationCode> = mutableListOf()
            if (measureType == "Glucometer") {
                code = ObservationCode("Glucometer_Observation")
                val measure = ObservationCode(data[0], "Glucometer_Measurement")
                list.add(measure)
            }
            if (measureType == "Tonometer") {
                code = ObservationCode("Tonometer_Observation")
                val systolic = ObservationCode(data[0], "Tonometer_Systolic")
                list.add(systolic)
                val diastolic = ObservationCode(data[1], "Tonometer_Diastolic")
                list.add(diastolic)
                val heartrate = ObservationCode(data[2], "Tonometer_HeartRate")
                list.add(heartrate)
            }
            component = ArrayList<Any>()
            (component as ArrayList<Any>).addAll(list)
            // тут можно добавлять список опознавательных свойств и имен для добавления новых устройств через условные операторы
        }

        /**
         * Reads the shape that toString writes; a missing required field makes Jackson's get
         * return null and the following call throw, which Observation(json) catches.
         */
        constructor(json: JsonNode) {
            variant = 0
            basedOn = ArrayList<Any>()
            component = ArrayList<Any>()
            // asText with a default returns "Observation" only when the node is a JSON null.
            resourceType = json.get("resourceType").asText("Observation")

            if (json.has("basedOn") && !json.get("basedOn").isNull)
                json.get("basedOn").elements().forEachRemaining { el: JsonNode ->
                    (basedOn as ArrayList<Any>).add(Reference(el))
                }

            // The top-level code is read as the coding-plus-text form (0), each component as the
            // code-plus-valueQuantity form (1).
            code = ObservationCode(json.get("code"), 0)
            if (json.has("subject") && !json.get("subject").isNull) subject =
                json.get("subject")?.let { Reference(it) }

            component = ArrayList<Any>()
            json.get("component").elements().forEachRemaining { el: JsonNode ->
                (component as ArrayList<Any>).add(
                    ObservationCode(
                        el,
                        1
                    )
                )
            }

            device = NetCallback(json.get("device"))
            effectiveDateTime = json.get("effectiveDateTime").asText("")
            // A missing or malformed id makes UUID.fromString throw IllegalArgumentException.
            id = UUID.fromString(json.get("id").asText(""))
        }

        /**
         * Values are concatenated without escaping, and only the first basedOn reference is
         * written even when the list holds more. ArrayList.toString joins components as "[a, b]",
         * which is still a JSON array.
         */
        override fun toString(): String {
            return when (variant) {
                0 -> {
                    var subject = ""
                    if (this.subject != null) subject =
                        ",\"subject\":" + (this.subject as Reference?).toString()
                    var basedOn = ""
                    if ((this.basedOn as ArrayList<Any>).isNotEmpty()){
                        val first: Reference = (this.basedOn as ArrayList<Any>)[0] as Reference
                        basedOn= ",\"basedOn\":[$first]"
                    }
                    "{\"resource\":{\"id\":\"" +
                            id +
                            "\"" +
                            ",\"resourceType\":\"" +
                            resourceType +
                            "\"" +
                            basedOn +
                            ",\"effectiveDateTime\":\"" +
                            effectiveDateTime +
                            "\"" +
                            ",\"device\":" + device.toString() +
                            ",\"code\":" + code.toString() + subject +
                            ",\"component\":" + component.toString() + "}}"
                }
                else -> super.toString()
            }
        }


    }

    /**
     * Serializes as {"reference":"Patient/42"} for reference "Patient/42".
     */
    class Reference(val reference: String) {
        override fun toString(): String {
            return "{\"reference\":" + "\"" + reference + "\"" + "}"
        }

        /**
         * If json is null or has no "reference" field, the chain yields null and the !! throws
         * NullPointerException.
         */
        constructor(json: JsonNode?) : this(json?.get("reference")?.asText("")!!)


    }

    /**
     * Has two shapes chosen by variant: 0 holds a coding list and a display text, and 1 holds a
     * nested variant-0 code in coding and an ObservationValueQuantity in text.
     */
    class ObservationCode {
        var coding: Any? = null
        var text: Any? = null
        private var variant = 0

        constructor(measureType: String) {
            coding = ArrayList<Any>()
            // Each known type sets a fixed Russian display text and one Coding whose code equals
            // the type string itself. An unknown type leaves coding empty and text null, which
            // toString prints as "null".
            when (measureType) {

                "Glucometer_Observation" -> {
                    text = "Дистанционное наблюдение за показателями уровня глюкозы крови"

                    measureType.also { measureType }
                            .let { Coding(it) }
                            .also { (coding as ArrayList<Any>).add(it) }
                }
                "Glucometer_Measurement" -> {
                    text = "Глюкоза в капиллярной крови натощак"

                    measureType.also { measureType }
                            .let { Coding(it) }
                            .also { (coding as ArrayList<Any>).add(it) }
                }
                "Tonometer_Observation" -> {
                    text = "Дистанционное наблюдение за показателями артериального давления"

                    measureType.also { measureType }
                            .let { Coding(it) }
                            .also { (coding as ArrayList<Any>).add(it) }
                }
                "Tonometer_Systolic" -> {
                    text = "Систолическое давление"

                    measureType.also { measureType }
                            .let { Coding(it) }
                            .also { (coding as ArrayList<Any>).add(it) }
                }
                "Tonometer_Diastolic" -> {
                    text = "Диастолическое давление"

                    measureType.also { measureType }
                            .let { Coding(it) }
                            .also { (coding as ArrayList<Any>).add(it) }
                }
                "Tonometer_HeartRate" -> {
                    text = "Частота сердечных сокращений"
                    measureType.also { measureType }
                            .let { Coding(it) }
                            .also { (coding as ArrayList<Any>).add(it) }
                }
                // тут можно добавлять код и текст для добавления новых устройств через условные операторы

            }
        }

        /**
         * Builds a component: for example (120, "Tonometer_Systolic") gives coding = the systolic
         * variant-0 code and a quantity with code "mm[Hg]" and value 120.
         */
        constructor(value: Any?, measureType: String) {
            variant = 1
            coding = ObservationCode(measureType)
            val valueQuantity = ObservationValueQuantity()
            // An unmatched type leaves every quantity field null, including the value.
            when (measureType) {
                "Tonometer_HeartRate" -> {
                    valueQuantity.code = "bpm"
                    valueQuantity.unit = "уд. в мин."
                    valueQuantity.system = "https://fhir.example/fhir/VP_MU"
                    valueQuantity.value = value
                }
                "Tonometer_Systolic", "Tonometer_Diastolic" -> {
                    valueQuantity.code = "mm[Hg]"
                    valueQuantity.system = "https://fhir.example/fhir/VP_MU"
                    valueQuantity.unit = "мм.рт.ст."
                    valueQuantity.value = value
                }
                "Glucometer_Measurement" -> {
                    valueQuantity.code = "mmol/l"
                    valueQuantity.unit = "ммоль/л"
                    valueQuantity.system = "https://fhir.example/fhir/VP_MU"
                    valueQuantity.value = value
                }
            }
            text = valueQuantity
        }

        /**
         * jsonType is stored as variant, so toString writes back the same shape that was read.
         */
        constructor(json: JsonNode, jsonType: Int) {

            variant = jsonType
            when (jsonType) {
                1 -> {
                    val internalPart = json.get("code")
                    coding = ObservationCode(internalPart, 0)
                    val valueQuantityPart = json.get("valueQuantity")
                    val valueQuantity = ObservationValueQuantity()
                    valueQuantity.code = valueQuantityPart.get("code").asText()
                    valueQuantity.system = valueQuantityPart.get("system").asText()
                    // The value is kept as text, so a parsed component's value is a String even if
                    // the JSON had a number.
                    valueQuantity.value = valueQuantityPart.get("value").asText()
                    valueQuantity.unit = valueQuantityPart.get("unit").asText()
                    text = valueQuantity
                }
                else -> {
                    coding = ArrayList<Any>()
                    text = json.get("text").asText()
                    coding = ArrayList<Any>()
                    json.get("coding").elements().forEachRemaining { el: JsonNode ->
                        (coding as ArrayList<Any>).add(
                            Coding(el)
                        )
                    }
                }
            }
        }

        /**
         * Variant 1 output looks like
         * {"code":{"coding":[{"code":"Tonometer_HeartRate"}],"text":"..."},"valueQuantity":{...}}.
         */
        override fun toString(): String {
            return when (variant) {
                0 -> "{\"coding\":" + coding.toString() + ",\"text\":" + "\"" + text.toString() + "\"}"
                else -> "{\"code\":" + coding.toString() + ",\"valueQuantity\":" + text.toString() + "}"

            }
        }
    }

    /**
     * One coding entry of a code: {"code":"<code>"}.
     */
    class Coding(var code: String) {
        /**
         * Not written by toString, so these fields never reach the JSON.
         */
        var display: String = ""
        var system: String = ""
        var userSelected = false

        /**
         * A JSON null code becomes "" through the asText default.
         */
        constructor(json: JsonNode) : this(json.get("code").asText(""))

        override fun toString(): String {
            return "{\"code\":\"" + code + "\"}"
        }
    }

    /**
     * variant is never changed from 0 here, so toString always writes JSON, quoting every field: a
     * value of 5.6 is written as "5.6", and a null field as "null".
     */
    class ObservationValueQuantity {
        var code: Any? = null
        var system: Any? = null
        var value: Any? = null
        var unit: Any? = null
        private var variant = 0

        constructor()


        override fun toString(): String {
            return when (variant) {
                0 -> {
                    "{\"code\":" + "\"" + code.toString() + "\"" +
                            ",\"system\":" + "\"" + system.toString() + "\"" +
                            ",\"unit\":" + "\"" + unit.toString() + "\"" +
                            ",\"value\":" + "\"" + value.toString() + "\"}"
                }
                else -> super.toString()
            }
        }

    }
}
