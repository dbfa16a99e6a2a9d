/*
 * Holds one self-observation record with a code, ids, a string-to-string value map and
 * start/finish times, and converts it to and from JSON. A record comes either from a Builder,
 * which fills code, basedOn, value and start and draws a random id, or from parsing a JSON string
 * field by field. toJson writes the same field names that the string constructor reads. It passes
 * only the value map and the note through the shared MAPPER, so those two get JSON escaping.
 */
package ru.DaldeTec.SDK.model

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.Serializable
import java.time.OffsetDateTime
import java.util.UUID

class SelfObs {
    @JvmField
    val id: UUID
    @JvmField
    val code: Int
    val subject: UUID?
    val basedOn: UUID
    val derivedFrom: UUID?
    @JvmField
    val value: Map<String, String>
    val start: OffsetDateTime
    val finish: OffsetDateTime?
    val note: String?

    constructor(builder: Builder) {
        code = builder.code
        // Each cast throws ClassCastException when the builder field holds another type, so a
        // builder from the seven-argument constructor (array start, Any id) fails here. A null id
        // falls back to a random UUID, and subject and derivedFrom are always null.
        id = builder.id as UUID? ?: UUID.randomUUID()

        subject = null
        basedOn = builder.basedOn as UUID
        derivedFrom = null
        value = builder.value as Map<String, String>
        start = builder.start as OffsetDateTime
        finish = builder.finish as OffsetDateTime?
        note = builder.note
    }

    /**
     * The string is parsed again for every field read. Optional fields become null when absent,
     * JSON null or the text "null", and any failure is rethrown wrapped in RuntimeException.
     */
    constructor(jsonString: String) {
        val mapper = ObjectMapper()
        try {
            code = mapper.readTree(jsonString).get("code").asText().toInt()
            id = UUID.fromString(mapper.readTree(jsonString).get("id").asText())
            subject = if (mapper.readTree(jsonString).hasNonNull("subject")
                && mapper.readTree(jsonString).get("subject").asText() != "null"
            ) UUID.fromString(mapper.readTree(jsonString).get("subject").asText()) else null
            basedOn = UUID.fromString(mapper.readTree(jsonString).get("basedOn").asText())
            derivedFrom = if (mapper.readTree(jsonString).hasNonNull("derivedFrom")
                && mapper.readTree(jsonString).get("derivedFrom").asText() != "null"
            ) UUID.fromString(mapper.readTree(jsonString).get("derivedFrom").asText()) else null
            // Every property of the "value" object is copied as text, so {"mg":5} is stored as
            // "mg" -> "5".
            val entries = mapper.readTree(jsonString).get("value").properties().iterator()
            value = HashMap()
            while (entries.hasNext()) {
                val next = entries.next()
                value[next.key] = next.value.asText()
            }
            start = OffsetDateTime.parse(mapper.readTree(jsonString).get("start").asText())
            finish = if (mapper.readTree(jsonString).hasNonNull("finish")
                && mapper.readTree(jsonString).get("finish").asText() != "null"
            ) OffsetDateTime.parse(mapper.readTree(jsonString).get("finish").asText()) else null
            note = if (mapper.readTree(jsonString).hasNonNull("note")
                && mapper.readTree(jsonString).get("note").asText() != "null"
            ) mapper.readTree(jsonString).get("note").asText() else null
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    /**
     * Метод преобразования полученного мед. обсервейшна в JSON для передачи в нужных форматах
     * по необходимости можно использовать.
     */
    fun toJson(): String {
        // code is written quoted, e.g. "7", and the parser's toInt reads it back as 7. A null note
        // is written as "", so a parsed copy has note "" rather than null.
        try {
            return "{\"code\":" + "\"" + code + "\"" +
                    ",\"id\":" + "\"" + id + "\"" +
                    ",\"subject\":" + (if (subject != null) "\"" + subject + "\"" else "null") +
                    ",\"basedOn\":" + "\"" + basedOn + "\"" +
                    ",\"derivedFrom\":" + (if (derivedFrom != null) "\"" + derivedFrom + "\"" else "null") +
                    ",\"value\":" + MAPPER.writeValueAsString(value) +
                    ",\"start\":" + "\"" + start + "\"" +
                    ",\"finish\":" + (if (finish != null) "\"" + finish + "\"" else "null") +
                    ",\"note\":" + (if (note != null) MAPPER.writeValueAsString(note) else "\"\"") +
                    "}"
        } catch (e: JsonProcessingException) {
            throw RuntimeException(e)
        }
    }

    /**
     * The four-argument constructor fills exactly what SelfObs(builder) needs; the other one sets
     * variant 1, which only changes toString.
     */
    class Builder {
        val code: Int
        val id: Any?
        val basedOn: Any?
        val value: Any?
        val start: Serializable?
        var finish: Serializable? = null
        var note: String? = null
        private var variant = 0

        constructor(code: Int, basedOn: UUID, value: Map<String, String>, start: OffsetDateTime) {
            this.code = code
            id = UUID.randomUUID()
            this.basedOn = basedOn
            this.value = value
            this.start = start
        }

        // Вид класса и версия метаданных
        constructor(
            kind: Any,
            basedOn: Any?,
            value: Array<String>?,
            start: Array<String>?,
            finish: Array<String>?,
            note: String?,
            code: Int
        ) {
            variant = 1
            this.id = kind
            this.basedOn = basedOn
            this.value = value
            this.start = start
            this.finish = finish
            this.note = note
            this.code = code
        }

        override fun toString(): String {
            return when (variant) {
                // For variant 1, prints the kind followed by " version=" and the basedOn value.
                1 -> id.toString() + " version=" + basedOn
                else -> super.toString()
            }
        }
    }

    companion object {
        @JvmField
        val MAPPER = ObjectMapper()
    }
}
