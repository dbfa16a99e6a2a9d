/*
 * Runs one of eight coroutine bodies behind a single suspendable function object. The bodies
 * cover: writing serialized preferences to a file and syncing it, reading a store's data and
 * version with a corruption fallback, applying a transform and writing the changed data, passing a
 * resource's bytes to a callback, reading a serial-number characteristic from one of three
 * glucometer peripherals, and running a block for a SatelliteOnlineDevice inside coroutineScope.
 * Each constructor puts its captured arguments into first, second, owner and value and fixes
 * classId. create copies those slots into a fresh instance for a new completion, and invoke calls
 * create and then invokeSuspend. invokeSuspend branches on classId and uses label to continue
 * after a suspension, keeping the locals it needs in first or second while suspended.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package androidx.datastore.core

import androidx.compose.material.`InternalMutatorMutex$mutate$2`
import androidx.datastore.preferences.core.PreferencesFileSerializer
import com.norlenex.kable.BluetoothDeviceAndroidPeripheral
import io.ktor.client.`HttpClientConfig$$ExternalSyntheticLambda1`
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.io.wrapExceptionIfDueToDirectBoot
import kotlin.jvm.internal.Ref.IntRef
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.DefaultAndroidResourceReader
import org.jetbrains.compose.resources.ResourceReader
import ru.dravitix.sdk_core.services.bluetooth.models.devices.AccuChekInstantGlucometerDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.ContourPlusOneGlucometerDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.OneTouchSpfGlucometerDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.SatelliteOnlineDevice

/**
 * Several suspend lambda bodies share this class: [classId] selects the body that
 * [invokeSuspend] runs and [label] holds the resume point inside that body.
 */
class WriteDataSuspendLambda : SuspendLambda, Function1<Continuation<Any?>, Any?> {
  /**
   * Resume point within the current body. 0 means not started, and each body raises it just before
   * a suspending call so a later resume skips ahead. Any value a body does not expect makes it
   * throw IllegalStateException.
   */
  var label: Int = 0
  /**
   * Selects the body. Values 0 through 6 have their own branches in create and invokeSuspend, and
   * every other value falls to the last branch, which expects the four-slot layout of the
   * SatelliteOnlineDevice constructor.
   */
  val classId: Int
  /**
   * For some bodies first is a captured argument; for others it holds a value that must survive a
   * suspension, such as the open stream or the callback.
   */
  var first: Any? = null
  var second: Any? = null
  /**
   * Captured argument read by every body. It is a val, so it is fixed at construction, and create
   * passes it on unchanged.
   */
  val owner: Any?
  var value: Any? = null

  /**
   * Builds the transform-and-update body (classId 2): first is the store, second the context the
   * transform runs in, and owner the transform function.
   */
  constructor(
      impl: DataStoreImpl<*>,
      context: CoroutineContext,
      function: Function2<*, *, *>,
      completion: Continuation<Any?>?
  ) : super(1, completion) {
    this.classId = 2
    first = impl
    second = context
    owner = function
  }

  /**
   * Builds the file-write body (classId 0): owner is the scope whose file receives the data, and
   * value is the data to serialize.
   */
  constructor(
      scope: FileWriteScope<*>,
      value: Any?,
      completion: Continuation<Any?>?
  ) : super(1, completion) {
    this.classId = 0
    this.owner = scope
    this.value = value
  }

  /**
   * Builds the last body (classId 7). All four slots hold captured arguments, so this body saves
   * no locals in them.
   */
  constructor(
      peripheral: BluetoothDeviceAndroidPeripheral,
      device: SatelliteOnlineDevice,
      firstCallback: Function1<*, *>,
      secondCallback: Function1<*, *>,
      completion: Continuation<Any?>?
  ) : super(1, completion) {
    this.classId = 7
    first = peripheral
    second = device
    owner = firstCallback
    value = secondCallback
  }

  /**
   * Used for bodies 1 and 3 to 6, which capture three arguments in second, owner and value; first
   * stays null until the body saves a local there. classId is taken as given, so any value above 6
   * reaches the last branch.
   */
  constructor(second: Any?, owner: Any?, value: Any?, completion: Continuation<Any?>?, classId: Int) : super(1, completion) {
    this.classId = classId
    this.second = second
    this.owner = owner
    this.value = value
  }

  override fun invoke(continuation: Continuation<Any?>): Any? {
    // Always runs a fresh instance made by create, starting at label 0, so invoking the same
    // object twice does not reuse an earlier run's label or saved slots. Result.success(Unit)
    // stands for the initial start.
    return (create(continuation) as WriteDataSuspendLambda).invokeSuspend(Result.success(Unit))
  }

  override fun create(completion: Continuation<*>): Continuation<Unit> {
    // Rebuilds the same body with a new completion by casting each captured slot back to the type
    // its constructor expects. Values saved in first are carried over only where first is itself a
    // captured argument, as in classId 2 and the last body.
    val continuation = completion as Continuation<Any?>
    when (classId) {
      0 -> {
        return WriteDataSuspendLambda(owner as FileWriteScope<*>, value, continuation) as Continuation<Unit>
      }
      1 -> {
        return WriteDataSuspendLambda(
            second as ObjectRef<*>,
            owner as DataStoreImpl<*>,
            value as IntRef,
            continuation, 1) as Continuation<Unit>
      }
      2 -> {
        return WriteDataSuspendLambda(
          first as DataStoreImpl<*>,
          second as CoroutineContext,
          owner as Function2<*, *, *>,
          continuation
        ) as Continuation<Unit>
      }
      3 -> {
        return WriteDataSuspendLambda(second as Function1<*, *>,
            owner as ResourceReader,
            value as String, continuation, 3) as Continuation<Unit>
      }
      4 -> {
        return WriteDataSuspendLambda(second as `HttpClientConfig$$ExternalSyntheticLambda1`,
            owner as BluetoothDeviceAndroidPeripheral,
            value as AccuChekInstantGlucometerDevice, continuation, 4) as Continuation<Unit>
      }
      5 -> {
        return WriteDataSuspendLambda(second as `HttpClientConfig$$ExternalSyntheticLambda1`,
            owner as BluetoothDeviceAndroidPeripheral,
            value as ContourPlusOneGlucometerDevice, continuation, 5) as Continuation<Unit>
      }
      6 -> {
        return WriteDataSuspendLambda(
          second as `HttpClientConfig$$ExternalSyntheticLambda1`,
          owner as BluetoothDeviceAndroidPeripheral,
          value as OneTouchSpfGlucometerDevice, continuation, 6
        ) as Continuation<Unit>
      }
      else -> {
        return WriteDataSuspendLambda(first as BluetoothDeviceAndroidPeripheral,
            second as SatelliteOnlineDevice,
            owner as Function1<*, *>,
            value as Function1<*, *>,
            continuation) as Continuation<Unit>
      }
    }
  }

  public override fun invokeSuspend(result: Result<Any?>): Any? {
    // element holds the outcome of the latest suspending step: the resume value when resuming, or
    // the value returned by a call made in this run. A failed result gives null here but is
    // rethrown by getOrThrow before element is used.
    var element: Any? = result.getOrNull()
    when (classId) {
      0 -> { // write the preferences into the scope's file and sync it to disk
          val file: File = (owner as FileWriteScope<*>).file
          // Only labels 0 and 1 are valid: 0 starts the write, and 1 resumes it with the stream
          // saved in first.
          if (label != 0 && label != 1) {
              throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          if (label == 0) {
              result.getOrThrow()
          }
          try {
              // FileOutputStream creates the file or truncates an existing one. On resume, the
              // stream opened before the suspension is taken from first instead.
              val stream: FileOutputStream = if (label == 0) FileOutputStream(file) else first as FileOutputStream
              // use closes the stream after the sync or on any exception, so the descriptor is
              // released even when serialization throws.
              stream.use {
                  if (label == 0) {
                      val data = value
                      // The stream is saved before label changes so that a resume at label 1 can
                      // find it.
                      first = stream
                      second = stream
                      label = 1
                      PreferencesFileSerializer.writeTo(data, UncloseableOutputStream(0, stream))
                      if (Unit === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                  } else {
                      result.getOrThrow()
                  }
                  // Syncing the descriptor forces the written bytes to the storage device before
                  // the stream closes, so a normal return means the data reached the disk rather
                  // than only a buffer.
                  stream.fd.sync()
              }
              return Unit
          } catch (e: FileNotFoundException) {
              // A missing file or directory is passed with the parent path to
              // wrapExceptionIfDueToDirectBoot, and whatever it returns is thrown.
              throw wrapExceptionIfDueToDirectBoot(file.parent, e)
          }
      }
      1 -> { // read data and version; on corruption write the current data back
          // versionRef and dataRef belong to the caller, and this body fills them in. The caller
          // reads the results from these refs, since the body itself returns Unit.
          var versionRef = value as IntRef
          val dataRef = second as ObjectRef<Any?>
          val dataStoreImpl: DataStoreImpl<Any?> = owner as DataStoreImpl<Any?>
          val coroutineSuspended = COROUTINE_SUSPENDED
          // Labels 1, 2 and 3 mark the three suspending calls: reading the data, getting the
          // version, and the recovery write.
          when (label) {
              0 -> result.getOrThrow()
              1, 2, 3 -> {}
              else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          if (label != 3) {
              try {
                  val targetRef: IntRef
                  if (label == 2) {
                      targetRef = first as IntRef
                      result.getOrThrow()
                  } else {
                      val readRef: ObjectRef<Any?>
                      if (label == 0) {
                          // dataRef is saved in first before the read suspends, so a resume at
                          // label 1 stores the value it receives into the same ref.
                          first = dataRef
                          label = 1
                          element = dataStoreImpl.readDataFromFileOrDefault(this)
                          if (element === coroutineSuspended) {
                              return coroutineSuspended
                          }
                          readRef = dataRef
                      } else {
                          readRef = first as ObjectRef<Any?>
                          result.getOrThrow()
                      }
                      // The data is stored before the version is requested. If getVersion then
                      // throws CorruptionException, the recovery write uses this freshly read
                      // data. If the read itself throws, dataRef still holds whatever the caller
                      // put in it.
                      readRef.element = element
                      val coordinator = dataStoreImpl.coordinator
                      first = versionRef
                      label = 2
                      element = coordinator.getVersion()
                      if (element === coroutineSuspended) {
                          return coroutineSuspended
                      }
                      targetRef = versionRef
                  }
                  // The version arrives as a Number and is narrowed to Int.
                  targetRef.element = (element as Number).toInt()
                  return Unit
              } catch (e: CorruptionException) {
                  val currentData = dataRef.element
                  first = versionRef
                  label = 3
                  element = dataStoreImpl.writeData(currentData, true, this)
                  if (element === coroutineSuspended) {
                      return coroutineSuspended
                  }
              }
          } else {
              // Resuming after the recovery write: the ref saved in first receives the write's
              // result, which arrives as element.
              versionRef = first as IntRef
              result.getOrThrow()
          }
          versionRef.element = (element as Number).toInt()
          return Unit
      }
      2 -> { // apply the transform to the current data and write the result if it changed
          val dataStoreImpl: DataStoreImpl<Any?> = first as DataStoreImpl<Any?>
          val coroutineSuspended: Any = COROUTINE_SUSPENDED
          val data: Data<Any?>
          when (label) {
              0, 1 -> {
                  // The current data is read first; at label 1 it arrives as the resume value
                  // instead.
                  if (label == 0) {
                      result.getOrThrow()
                      label = 1
                      element = dataStoreImpl.readDataOrHandleCorruption(true, this)
                      if (element === coroutineSuspended) return coroutineSuspended
                  } else {
                      result.getOrThrow()
                  }
                  data = element as Data<Any?>
                  val context = second as CoroutineContext
                  // The transform runs on the captured context through withContext. The data read
                  // before it is kept in value so that a resume at label 2 can still compare
                  // against it.
                  val transformBlock = `SimpleActor$offer$2`(owner as Function2<*, *, *>, data, null)
                  value = data
                  label = 2
                  element = withContext(context, transformBlock, this)
                  if (element === coroutineSuspended) return coroutineSuspended
              }
              2 -> {
                  data = value as Data<Any?>
                  result.getOrThrow()
              }
              // Resuming after the write: the returned value is the transformed data saved in
              // value, not the write's own result.
              3 -> {
                  val newData = value
                  result.getOrThrow()
                  return newData
              }
              else -> {
                  throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
              }
          }
          val type = data.value
          // Data keeps a hash taken when its value was stored, and the current hash of that value
          // (0 for null) must match it. For example, if a list held in Data had an element added
          // in place, its hashCode changes and the update is refused with this exception.
          val hashCode: Int = (if (type != null) type.hashCode() else 0)
          if (hashCode != data.hashCode) {
              throw IllegalStateException("Data in DataStore was mutated but DataStore is only compatible with Immutable types.")
          }
          // Only a result that differs from the current value by equals is written; an equal
          // result skips the write and is returned directly. The new value is saved in value
          // before the write, so a resume at label 3 returns it.
          if (data.value != element) {
              value = element
              label = 3
              if (dataStoreImpl.writeData(element, true, this) === coroutineSuspended) {
                  return coroutineSuspended
              }
          }
          return element
      }
      3 -> { // read a resource's bytes and hand them to the callback
          val onBytesRead: Function1<Any?, Any?>
          when (label) {
              0 -> {
                  result.getOrThrow()
                  onBytesRead = second as Function1<Any?, Any?>
                  val reader = owner as ResourceReader
                  val path = value as String
                  first = onBytesRead
                  label = 1
                  // The reader is cast to DefaultAndroidResourceReader, so any other
                  // ResourceReader fails here with ClassCastException.
                  val resourceAsStream = (reader as DefaultAndroidResourceReader).getResourceAsStream(path)
                  // use closes the resource stream once all bytes are read, or if reading throws.
                  val bytes = resourceAsStream.use { it.readBytes() }
                  if (bytes === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                  element = bytes
              }
              1 -> {
                  onBytesRead = first as Function1<Any?, Any?>
                  result.getOrThrow()
              }
              else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          // Whatever the callback returns becomes this body's result.
          return onBytesRead.invoke(element)
      }
      4 -> { // read the Accu-Chek serial number
          val serialRead: `HttpClientConfig$$ExternalSyntheticLambda1`
          when (label) {
              0 -> {
                  result.getOrThrow()
                  serialRead = second as `HttpClientConfig$$ExternalSyntheticLambda1`
                  val peripheral = owner as BluetoothDeviceAndroidPeripheral
                  // The characteristic to read comes from the device object. The callback is saved
                  // in first before the read so that a resume at label 1 can still reach it.
                  val serialCharacteristic = (value as AccuChekInstantGlucometerDevice).serialCharacteristic
                  first = serialRead
                  label = 1
                  element = peripheral.read(serialCharacteristic, this)
                  if (element === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
              }
              1 -> {
                  serialRead = first as `HttpClientConfig$$ExternalSyntheticLambda1`
                  result.getOrThrow()
              }
              else -> {
                  throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
              }
          }
          // The raw bytes are decoded as UTF-8 and passed to the callback as they are, without
          // trimming or filtering.
          serialRead.invoke((element as ByteArray).decodeToString())
          return Unit
      }
      5 -> { // read the Contour serial number, keeping only its digits
          val serialRead: `HttpClientConfig$$ExternalSyntheticLambda1`
          when (label) {
              0 -> {
                  result.getOrThrow()
                  serialRead = second as `HttpClientConfig$$ExternalSyntheticLambda1`
                  val peripheral = owner as BluetoothDeviceAndroidPeripheral
                  val serialCharacteristic = (value as ContourPlusOneGlucometerDevice).serialCharacteristic
                  first = serialRead
                  label = 1
                  element = peripheral.read(serialCharacteristic, this)
                  if (element === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
              }
              1 -> {
                  serialRead = first as `HttpClientConfig$$ExternalSyntheticLambda1`
                  result.getOrThrow()
              }
              else -> {
                  throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
              }
          }
          // The decoded text is trimmed and then filtered to characters that Character.isDigit
          // accepts. For example, bytes decoding to " SN 12-345 " give "12345".
          val serial: String = (element as ByteArray).decodeToString().trim().toString()
          val sb = StringBuilder()
          val length: Int = serial.length
          var i = 0
          while (i < length) {
              val c = serial[i]
              if (Character.isDigit(c)) {
                  sb.append(c)
              }
              i++
          }
          val digits = sb.toString()
          // A reading that contains no digits is reported as null rather than as an empty string.
          serialRead.invoke(if (digits.length <= 0) null else digits)
          return Unit
      }
      6 -> { // read the OneTouch serial number
          val serialRead: `HttpClientConfig$$ExternalSyntheticLambda1`
          when (label) {
              0 -> {
                  result.getOrThrow()
                  serialRead = second as `HttpClientConfig$$ExternalSyntheticLambda1`
                  val peripheral = owner as BluetoothDeviceAndroidPeripheral
                  val serialCharacteristic = (value as OneTouchSpfGlucometerDevice).serialCharacteristic
                  first = serialRead
                  label = 1
                  element = peripheral.read(serialCharacteristic, this)
                  if (element === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
              }
              1 -> {
                  serialRead = first as `HttpClientConfig$$ExternalSyntheticLambda1`
                  result.getOrThrow()
              }
              else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          // As in the body for classId 4, the decoded text is passed on without trimming or
          // filtering.
          serialRead.invoke((element as ByteArray).decodeToString())
          return Unit
      }
      else -> { // run the Satellite Online block in its own coroutine scope
          when (label) {
              0 -> {
                  result.getOrThrow()
                  // The block receives all four captured arguments. coroutineScope returns only
                  // after the block and any children it launches finish, and it rethrows their
                  // failure here; its value is discarded and this body returns Unit.
                  val block = `InternalMutatorMutex$mutate$2`(
                      first as BluetoothDeviceAndroidPeripheral,
                      second as SatelliteOnlineDevice,
                      owner as Function1<*, *>,
                      value as Function1<*, *>,
                      null
                  )
                  label = 1
                  if (coroutineScope(block, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
              }
              1 -> result.getOrThrow()
              else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          return Unit
      }
    }
  }
}
