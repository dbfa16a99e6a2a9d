/*
 * Handles one parsed item, with classId choosing what source and input are. With classId 0 it
 * turns a MeasurementRecord into a Tonometr observation for the PMObj in source and passes it to
 * DeviceService.applyObservation; otherwise it appends a Coding read from a JsonNode to the
 * ObservationCode in source.
 */
package ru.DaldeTec.SDK

import com.fasterxml.jackson.databind.JsonNode

import java.util.UUID
import java.util.function.Consumer

import ru.DaldeTec.SDK.OmronCallback.MeasurementRecord
import ru.DaldeTec.SDK.model.Observation.Coding
import ru.DaldeTec.SDK.model.Observation.ObservationCode
import ru.DaldeTec.SDK.model.ObservationTemplate.Tonometr
import ru.DaldeTec.SDK.model.PMObj

class OmronResultConsumer(
    private val classId: Int,
    private val source: Any?
) : Consumer<Any?> {

    override fun accept(mapperConsumerA: Any?) {
        when(classId){
            0 -> {
                val fixedPM: PMObj = source as PMObj
                val mapperConsumer: MeasurementRecord = mapperConsumerA as MeasurementRecord
                val sys = mapperConsumer.sys
                val dia = mapperConsumer.dia
                val pulse = mapperConsumer.pulse
                val patient = fixedPM.serial
                // The values are joined with no separators, e.g. sys 120, dia 80, pulse 70, serial
                // S1 give "1208070" + UTC time + "S1"; nameUUIDFromBytes makes a name-based UUID,
                // so the same reading maps to the same id.
                val obsId = "$sys$dia$pulse${mapperConsumer.dateTimeIsoUTC}$patient"
                val uuid = UUID.nameUUIDFromBytes(obsId.toByteArray())
                // Without a serial no observation is made and the reading is dropped.
                if (patient != null) {
                    val ob = Tonometr(
                        uuid,
                        patient,
                        OmronConnect.modelNumber,
                        mapperConsumer.dateTimeIso,
                        fixedPM,
                        mapperConsumer.sys,
                        dia,
                        pulse,
                    )
                    DeviceService.applyObservation(ob)
                }
            }
            else -> {
                val code: ObservationCode = source as ObservationCode
                val node: JsonNode = mapperConsumerA as JsonNode
                val coding = code.coding as ArrayList<Any?>
                val entry = Coding("")
                entry.userSelected = false
                // Missing fields become empty strings, and a missing userSelected becomes false.
                entry.code = node.path("code").asText("")
                entry.display = node.path("display").asText("")
                entry.system = node.path("system").asText("")
                entry.userSelected = node.path("userSelected").asBoolean()
                coding.add(entry)
            }
        }
    }
}
