/*
 * Immutable pair of counters that GlucoseCounterOperation.getResponse returns and that
 * GlucoseRecordsOperation reads to decide which records to request.
 */
package ru.DaldeTec.SDK.devicesync.bluetooth;

public final class GlucoseCounterOperation$Response {
   public final int glucoseRecordCounter;
   public final int testCounter;

   public GlucoseCounterOperation$Response(int glucoseRecordCounter, int testCounter) {
      this.glucoseRecordCounter = glucoseRecordCounter;
      this.testCounter = testCounter;
   }
}
