/*
 * A single Function2 whose invoke runs one of many unrelated two-argument behaviours, chosen by
 * classId. Cases 0 and 14 to 24 are the Koin factories registered by
 * SdkCoreDIKtExternalSyntheticLambda0. They receive the resolving Scope first and resolve their
 * dependencies from it; 17 reads a separate SDK Koin instance instead and 23 needs nothing. The
 * other cases fold coroutine contexts, look up serializers for generic classes, log a failed
 * peripheral request, or decide whether a Compose group is skipped, and ids outside 0 to 28 return
 * Unit.
 */
package ru.dravitix.sdk_core.di;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.text.TextStyle;
import androidx.datastore.core.DataStore;

import com.norlenex.kable.BluetoothDeviceAndroidPeripheral;

import io.ktor.http.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.CombinedContext;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.ContinuationInterceptor$Key;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.CoroutineContext$Element;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.text.CharsKt__CharKt;
import kotlin.uuid.UuidKt;

import kotlinx.coroutines.internal.ThreadState;
import kotlinx.coroutines.slf4j.MDCContext;
import kotlinx.datetime.TimeZoneKt;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.modules.SerializersModuleKt;

import okhttp3.Dispatcher;
import okhttp3.Handshake$Companion$$ExternalSyntheticLambda0;

import okio.Path$Companion;

import org.jetbrains.compose.resources.AndroidContextProviderKt;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.registry.ScopeRegistry;
import org.koin.core.scope.Scope;

import ru.dravitix.sdk_core.PlatformData;
import ru.dravitix.sdk_core.preferences.DevicesPref;
import ru.dravitix.sdk_core.preferences.LogsPreferences;
import ru.dravitix.sdk_core.preferences.SatelliteOnlinePrefs;
import ru.dravitix.sdk_core.services.LogsService;
import ru.dravitix.sdk_core.services.LogsServiceKt;
import ru.dravitix.sdk_core.services.bluetooth.BluetoothService;
import ru.dravitix.sdk_core.ui.BaseSliderKt;

public final class SdkCoreDIKtExternalSyntheticLambda1 implements Function2 {
    public final int classId;

    public SdkCoreDIKtExternalSyntheticLambda1(int i) {
        classId = 13;
    }

    /**
     * The byte argument is not read. It only selects this constructor, which stores classId as
     * given.
     */
    public SdkCoreDIKtExternalSyntheticLambda1(int classId, byte b) {
        this.classId = classId;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        // Cases 11 and 12 resolve type-argument serializers against this module.
        Path$Companion serializersModule = SerializersModuleKt.EmptySerializersModule;
        Unit unit = Unit.INSTANCE;
        switch (classId) {
            case 0: {
                Scope scope = (Scope) o;
                // The qualifier must match the one used for the DataStore binding. The user-name
                // provider passed in is the lambda that sdkCoreUserNameProvider holds at the
                // moment the singleton is created.
                StringQualifier qualifier = new StringQualifier("devices.preferences_pb");
                DataStore store = (DataStore) scope.get(Reflection.factory.getOrCreateKotlinClass(DataStore.class),
                        qualifier, null);
                Function1 userNameProvider = SdkCoreDIKt.getSdkCoreUserNameProvider();
                return new DevicesPref(store, userNameProvider);
            }
            case 1: {
                HttpMethod method = (HttpMethod) o;
                int index = (Integer) o1;
                // Returns the character at the given index of the method name, so GET with index 1
                // gives 'E'. An index past the end throws.
                return method.value.charAt(index);
            }
            case 2: {
                String acc = (String) o;
                CoroutineContext$Element element = (CoroutineContext$Element) o1;
                // Joins elements during a fold: an empty accumulator takes the element's text
                // alone, and otherwise ", " goes between. For example, "A" followed by B gives "A,
                // B".
                return acc.length() == 0 ? element.toString() : acc + ", " + element;
            }
            case 3: {
                CoroutineContext acc = (CoroutineContext) o;
                CoroutineContext$Element element = (CoroutineContext$Element) o1;
                // Removing the element's key first means that an existing element with the same
                // key is replaced, not duplicated. If nothing else remains, the element alone is
                // the result.
                CoroutineContext removed = acc.minusKey(element.getKey());
                EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
                if (removed == empty) {
                    return element;
                }
                // Keep the continuation interceptor last so it is found quickly
                ContinuationInterceptor$Key key = ContinuationInterceptor$Key.$$INSTANCE;
                ContinuationInterceptor interceptor = (ContinuationInterceptor) removed.get(key);
                if (interceptor == null) {
                    return new CombinedContext(element, removed);
                }
                CoroutineContext left = removed.minusKey(key);
                if (left == empty) {
                    return new CombinedContext(interceptor, element);
                }
                return new CombinedContext(interceptor, new CombinedContext(element, left));
            }
            case 4:
                // Ids 4 and 5 both add the element to the context with plus.
                return ((CoroutineContext) o).plus((CoroutineContext$Element) o1);
            case 5:
                return ((CoroutineContext) o).plus((CoroutineContext$Element) o1);
            case 6:
                // Id 6 returns the accumulator untouched. Id 7 counts fold steps, so 2 becomes 3.
                return o;
            case 7:
                return (Integer) o + 1;
            case 8: {
                CoroutineContext$Element element = (CoroutineContext$Element) o1;
                if (!(element instanceof MDCContext)) {
                    return o;
                }
                // Elements other than MDCContext leave the accumulator unchanged. For an
                // MDCContext, an Integer accumulator of 0 is replaced by the element, any other
                // Integer n becomes n+1, and a non-Integer accumulator becomes 2.
                int count = o instanceof Integer ? (Integer) o : 1;
                if (count == 0) {
                    return element;
                }
                return count + 1;
            }
            case 9: {
                CoroutineContext$Element element = (CoroutineContext$Element) o1;
                // Keeps the first non-null result, so the first MDCContext found wins and later
                // ones are ignored.
                if (o != null) {
                    return o;
                }
                return element instanceof MDCContext ? (MDCContext) element : null;
            }
            case 10: {
                ThreadState state = (ThreadState) o;
                CoroutineContext$Element element = (CoroutineContext$Element) o1;
                if (element instanceof MDCContext) {
                    MDCContext context = (MDCContext) element;
                    // For each MDCContext it installs that element's thread context and records
                    // the previous value and the element at slot i, then advances i. The state
                    // arrays must have room for every MDCContext in the context, or the index runs
                    // past their end.
                    Object oldState = context.updateThreadContext(state.context);
                    int index = state.i;
                    state.values[index] = oldState;
                    state.i = index + 1;
                    state.elements[index] = context;
                }
                return state;
            }
            case 11: {
                KClass kClass = (KClass) o;
                List types = (List) o1;
                // Builds serializers for the type arguments first, then asks for the parametrized
                // serializer of the class. Case 12 additionally makes the result nullable, and it
                // leaves a null result as null.
                ArrayList serializers = TimeZoneKt.serializersForParameters(serializersModule, types, true);
                return TimeZoneKt.parametrizedSerializerOrNull(kClass, serializers,
                        new Handshake$Companion$$ExternalSyntheticLambda0(2, types));
            }
            case 12: {
                KClass kClass = (KClass) o;
                List types = (List) o1;
                ArrayList serializers = TimeZoneKt.serializersForParameters(serializersModule, types, true);
                KSerializer serializer = TimeZoneKt.parametrizedSerializerOrNull(kClass, serializers,
                        new Handshake$Companion$$ExternalSyntheticLambda0(3, types));
                return serializer != null ? CharsKt__CharKt.getNullable(serializer) : null;
            }
            case 13: {
                ComposerImpl composer = (ComposerImpl) o;
                AndroidContextProviderKt.PreviewContextConfigurationEffect(Updater.updateChangedFlags(1), composer);
                return unit;
            }
            case 14: {
                Scope scope = (Scope) o;
                StringQualifier qualifier = new StringQualifier("satellite_online.preferences_pb");
                DataStore store = (DataStore) scope.get(Reflection.factory.getOrCreateKotlinClass(DataStore.class),
                        qualifier, null);
                return new SatelliteOnlinePrefs(store);
            }
            case 15: {
                Scope scope = (Scope) o;
                StringQualifier qualifier = new StringQualifier("logs.preferences_pb");
                DataStore store = (DataStore) scope.get(Reflection.factory.getOrCreateKotlinClass(DataStore.class),
                        qualifier, null);
                return new LogsPreferences(store);
            }
            case 16: {
                Scope scope = (Scope) o;
                // Requests LogsPreferences only so that it is created before the service. The
                // returned value is discarded.
                scope.get(Reflection.factory.getOrCreateKotlinClass(LogsPreferences.class), null, null);
                return new LogsService();
            }
            case 17: {
                Object supportedDevices = BluetoothService.supportedDevices;
                Dispatcher koin = UuidKt._di;
                // If UuidKt._di is null, resolution throws IllegalArgumentException instead of
                // building the service.
                if (koin == null) {
                    throw new IllegalArgumentException("SdkCoreKoin \u043d\u0435 \u0438\u043d\u0438\u0446\u0438\u0430\u043b\u0438\u0437\u0438\u0440\u043e\u0432\u0430\u043d");
                }
                // Resolved from the SDK's own Koin instance, not from the calling scope
                SdkCoreDI_androidKt$getPlatformSdkCoreDIModule$1$5$1 dependency = (SdkCoreDI_androidKt$getPlatformSdkCoreDIModule$1$5$1) ((ScopeRegistry) koin.runningAsyncCalls).rootScope
                        .get(Reflection.factory.getOrCreateKotlinClass(SdkCoreDI_androidKt$getPlatformSdkCoreDIModule$1$5$1.class),
                                null, null);
                return new BluetoothService(dependency);
            }
            case 18: {
                Scope scope = (Scope) o;
                // Opens the DataStore named after its own qualifier string. Ids 19 and 20 do the
                // same for the other two names, and each needs a Context bound in the scope.
                return TimeZoneKt.getDataStorePreferences((Context) scope.get(Reflection.factory.getOrCreateKotlinClass(Context.class),
                        null, null), "devices.preferences_pb");
            }
            case 19: {
                Scope scope = (Scope) o;
                return TimeZoneKt.getDataStorePreferences((Context) scope.get(Reflection.factory.getOrCreateKotlinClass(Context.class),
                        null, null), "satellite_online.preferences_pb");
            }
            case 20: {
                Scope scope = (Scope) o;
                return TimeZoneKt.getDataStorePreferences((Context) scope.get(Reflection.factory.getOrCreateKotlinClass(Context.class),
                        null, null), "logs.preferences_pb");
            }
            case 21: {
                Scope scope = (Scope) o;
                String androidId = Settings.Secure.getString(((Context) scope.get(Reflection.factory.getOrCreateKotlinClass(Context.class),
                        null, null)).getContentResolver(), "android_id");
                // The platform version is stored as decimal text, so API level 34 becomes "34".
                String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
                return new PlatformData(androidId, sdkVersion);
            }
            case 22: {
                Scope scope = (Scope) o;
                return new SdkCoreDI_androidKt$getPlatformSdkCoreDIModule$1$5$1(scope);
            }
            case 23:
                return new SdkCoreDI_androidKt$getPlatformSdkCoreDIModule$1$6$1();
            case 24: {
                Scope scope = (Scope) o;
                return new SdkCoreDI_androidKt$getPlatformSdkCoreDIModule$1$7$1(scope);
            }
            case 25: {
                Throwable error = (Throwable) o;
                BluetoothDeviceAndroidPeripheral peripheral = (BluetoothDeviceAndroidPeripheral) o1;
                // Logs under a fixed tag the peripheral's identifier and the error message. A null
                // message is printed as the text null.
                LogsServiceKt.mLogger("AccuChekErr",
                        "RACP request on " + peripheral.identifier + " " + error.getMessage());
                return unit;
            }
            case 26: {
                ComposerImpl composer = (ComposerImpl) o;
                int changed = (Integer) o1;
                // Passes bit 0 of changed, together with whether bits 0 and 1 are other than 2.
                // For example, changed 2 gives (0, false) and changed 1 gives (1, true). When
                // shouldExecute refuses, the group is skipped. Cases 27 and 28 are identical.
                if (!composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 27: {
                ComposerImpl composer = (ComposerImpl) o;
                int changed = (Integer) o1;
                if (!composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 28: {
                ComposerImpl composer = (ComposerImpl) o;
                int changed = (Integer) o1;
                if (!composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            default: {
                // Reads BaseSliderKt.textStyle, which initialises that class if it is not
                // initialised yet, and returns Unit.
                TextStyle textStyle = BaseSliderKt.textStyle;
                return unit;
            }
        }
    }
}
