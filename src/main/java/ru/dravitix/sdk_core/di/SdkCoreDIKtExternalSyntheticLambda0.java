/*
 * A single Function1 whose invoke runs one of many unrelated behaviours, chosen by the classId
 * fixed at construction. Cases 0 and 24 fill Koin modules with root-scope singleton definitions.
 * Their factories are SdkCoreDIKtExternalSyntheticLambda1 instances: case 24 binds the platform
 * DataStores, PlatformData and three more types, and case 0 binds the preferences and services
 * that read them. Cases 1 to 14 add pieces to kotlinx-datetime format builders, and several of
 * them nest new instances of this class for sub-sections. The remaining ids build serializers,
 * JSON descriptor elements and entry text, a permission check and a coil image loader, and any id
 * outside 0 to 28 returns Unit.
 */
package ru.dravitix.sdk_core.di;

import android.content.Context;

import androidx.collection.IntIntPair$$ExternalSyntheticOutline0;
import androidx.compose.ui.text.TextStyle;
import androidx.datastore.core.DataStore;

import coil3.ComponentRegistry;
import coil3.Extras;
import coil3.Extras$Builder;
import coil3.Extras$Key;
import coil3.ImageLoader$Builder$$ExternalSyntheticLambda1;
import coil3.RealImageLoader;
import coil3.RealImageLoader$Options;
import coil3.RealImageLoaderKt$$ExternalSyntheticLambda0;
import coil3.key.UriKeyer;
import coil3.request.CachePolicy;
import coil3.request.ImageRequest$Defaults;
import coil3.request.ImageRequestsKt;
import coil3.request.ImageRequests_androidKt;
import coil3.size.Precision;
import coil3.size.Scale;
import coil3.size.SizeResolver;
import coil3.util.DebugLogger;
import coil3.util.Logger$Level;

import com.gun0912.tedpermission.TedPermissionUtil;

import io.ktor.events.Events;
import io.ktor.util.date.GMTDate$$ExternalSyntheticLambda0;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.ResultKt;
import kotlin.SynchronizedLazyImpl;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptyMap;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.ReflectionFactory;
import kotlin.reflect.KClass;
import kotlin.text.CharsKt__CharKt;

import kotlinx.datetime.TimeZoneKt;
import kotlinx.datetime.format.AbstractWithTimeBuilder;
import kotlinx.datetime.format.DateTimeFormatBuilder;
import kotlinx.datetime.format.DateTimeFormatBuilder$WithTime;
import kotlinx.datetime.format.FractionalSecondDirective;
import kotlinx.datetime.format.LocalDateTimeFormat$Builder;
import kotlinx.datetime.format.Padding;
import kotlinx.datetime.format.SecondDirective;
import kotlinx.datetime.format.UtcOffsetFormat$Builder;
import kotlinx.datetime.internal.format.BasicFormatStructure;
import kotlinx.datetime.internal.format.parser.ParseError;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.PolymorphicSerializer;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.internal.EnumsKt;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementSerializersKt$defer$1;
import kotlinx.serialization.json.internal.StringOpsKt;

import okhttp3.Dispatcher;

import okio.FileSystem;

import org.jetbrains.compose.resources.ResourceItem;
import org.jetbrains.compose.resources.vector.xmldom.ElementImpl;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.registry.ScopeRegistry;
import org.koin.ext.KClassExtKt;
import org.slf4j.MDC;
import org.w3c.dom.Node;

import ru.dravitix.sdk_core.PlatformData;
import ru.dravitix.sdk_core.preferences.DevicesPref;
import ru.dravitix.sdk_core.preferences.LogsPreferences;
import ru.dravitix.sdk_core.preferences.SatelliteOnlinePrefs;
import ru.dravitix.sdk_core.services.LogsService;
import ru.dravitix.sdk_core.services.bluetooth.BluetoothService;
import ru.dravitix.sdk_core.ui.BaseSliderKt;

public final class SdkCoreDIKtExternalSyntheticLambda0 implements Function1 {
    /**
     * Set once in the constructor. It selects the branch in invoke, and ids above 28 reach the
     * default branch.
     */
    public final int classId;

    public SdkCoreDIKtExternalSyntheticLambda0(int classId) {
        this.classId = classId;
    }

    @Override
    public final Object invoke(Object o) {
        // Returned by every builder-style branch, which works through side effects on its
        // argument.
        Unit unit = Unit.INSTANCE;
        switch (classId) {
            case 0: {
                // Core SDK singletons
                org.koin.core.module.Module module = (org.koin.core.module.Module) o;
                // Each definition pairs a factory id of SdkCoreDIKtExternalSyntheticLambda1 with
                // the class registered for it: 0 DevicesPref, 14 SatelliteOnlinePrefs, 15
                // LogsPreferences, 16 LogsService, 17 BluetoothService. Changing one side without
                // the other registers a factory that returns an object of the wrong type.
                SdkCoreDIKtExternalSyntheticLambda1 devicesPrefFactory = new SdkCoreDIKtExternalSyntheticLambda1(0,
                        (byte) 0);
                ReflectionFactory factory = Reflection.factory;
                KClass devicesPrefClass = factory.getOrCreateKotlinClass(DevicesPref.class);
                StringQualifier rootScopeQualifier = ScopeRegistry.rootScopeQualifier;
                Kind kind = Kind.Singleton;
                // The definition has no qualifier, so get resolves it by class alone. With
                // Kind.Singleton and a SingleInstanceFactory, Koin creates the instance once, on
                // the first request, and reuses it afterwards.
                BeanDefinition devicesPrefDefinition = new BeanDefinition(rootScopeQualifier, devicesPrefClass, null,
                        devicesPrefFactory, kind);
                // Indexes the factory under its primary class, which is what a later scope.get for
                // DevicesPref looks up.
                module.indexPrimaryType(new SingleInstanceFactory(devicesPrefDefinition));
                SdkCoreDIKtExternalSyntheticLambda1 satelliteFactory = new SdkCoreDIKtExternalSyntheticLambda1(14,
                        (byte) 0);
                KClass satelliteClass = factory.getOrCreateKotlinClass(SatelliteOnlinePrefs.class);
                BeanDefinition satelliteDefinition = new BeanDefinition(rootScopeQualifier, satelliteClass, null,
                        satelliteFactory, kind);
                module.indexPrimaryType(new SingleInstanceFactory(satelliteDefinition));
                SdkCoreDIKtExternalSyntheticLambda1 logsPrefsFactory = new SdkCoreDIKtExternalSyntheticLambda1(15,
                        (byte) 0);
                KClass logsPrefsClass = factory.getOrCreateKotlinClass(LogsPreferences.class);
                BeanDefinition logsPrefsDefinition = new BeanDefinition(rootScopeQualifier, logsPrefsClass, null,
                        logsPrefsFactory, kind);
                module.indexPrimaryType(new SingleInstanceFactory(logsPrefsDefinition));
                SdkCoreDIKtExternalSyntheticLambda1 logsServiceFactory = new SdkCoreDIKtExternalSyntheticLambda1(16,
                        (byte) 0);
                KClass logsServiceClass = factory.getOrCreateKotlinClass(LogsService.class);
                BeanDefinition logsServiceDefinition = new BeanDefinition(rootScopeQualifier, logsServiceClass, null,
                        logsServiceFactory, kind);
                module.indexPrimaryType(new SingleInstanceFactory(logsServiceDefinition));
                // Factory 17 ignores the scope it is given and resolves its dependency from a
                // separate Koin instance. That instance must be set up before BluetoothService is
                // first requested.
                SdkCoreDIKtExternalSyntheticLambda1 bluetoothFactory = new SdkCoreDIKtExternalSyntheticLambda1(17,
                        (byte) 0);
                KClass bluetoothClass = factory.getOrCreateKotlinClass(BluetoothService.class);
                BeanDefinition bluetoothDefinition = new BeanDefinition(rootScopeQualifier, bluetoothClass, null,
                        bluetoothFactory, kind);
                module.indexPrimaryType(new SingleInstanceFactory(bluetoothDefinition));
                return unit;
            }
            case 1: {
                // Adds the literal lowercase 't' to a LocalDateTime format. Case 2 is the same
                // with uppercase 'T'.
                LocalDateTimeFormat$Builder builder = (LocalDateTimeFormat$Builder) o;
                MDC.char_(builder, 't');
                return unit;
            }
            case 2: {
                LocalDateTimeFormat$Builder builder = (LocalDateTimeFormat$Builder) o;
                MDC.char_(builder, 'T');
                return unit;
            }
            // An empty block that adds nothing to whatever builder it is given.
            case 3:
                return unit;
            case 4: {
                // Adds the seconds tail of a time: ':' and then seconds with zero padding, so 5
                // seconds prints as 05. After that it passes the builder, an empty string and a
                // new case-5 instance to MDC.optional, which nests case 5's fraction as a
                // sub-section.
                DateTimeFormatBuilder$WithTime time = (DateTimeFormatBuilder$WithTime) o;
                MDC.char_(time, ':');
                AbstractWithTimeBuilder builder = (AbstractWithTimeBuilder) time;
                SecondDirective directive = new SecondDirective(Padding.ZERO);
                builder.addFormatStructureForTime(new BasicFormatStructure(directive));
                MDC.optional(time, "", new SdkCoreDIKtExternalSyntheticLambda0(5));
                return unit;
            }
            case 5: {
                DateTimeFormatBuilder$WithTime time = (DateTimeFormatBuilder$WithTime) o;
                // Adds '.' and then a fractional-second field with the directive's default
                // settings. It is reached only through case 4.
                MDC.char_(time, '.');
                AbstractWithTimeBuilder builder = (AbstractWithTimeBuilder) time;
                FractionalSecondDirective directive = new FractionalSecondDirective();
                builder.addFormatStructureForTime(new BasicFormatStructure(directive));
                return unit;
            }
            case 6: {
                // Adds ':' and then the offset's seconds-of-minute. Case 7 adds the same field
                // without a separator.
                UtcOffsetFormat$Builder builder = (UtcOffsetFormat$Builder) o;
                MDC.char_(builder, ':');
                UtcOffsetFormat$Builder.offsetSecondsOfMinute$default(builder);
                return unit;
            }
            case 7: {
                UtcOffsetFormat$Builder builder = (UtcOffsetFormat$Builder) o;
                UtcOffsetFormat$Builder.offsetSecondsOfMinute$default(builder);
                return unit;
            }
            case 8: {
                // Adds the literal text "z". Case 10 does exactly the same.
                DateTimeFormatBuilder builder = (UtcOffsetFormat$Builder) o;
                builder.chars("z");
                return unit;
            }
            case 9: {
                // Nests case 12 under MDC.optional with the text "Z". That gives the
                // colon-separated offset layout: hours, ':' and minutes from case 12, then an
                // optional ':' and seconds through case 6.
                UtcOffsetFormat$Builder builder = (UtcOffsetFormat$Builder) o;
                MDC.optional(builder, "Z", new SdkCoreDIKtExternalSyntheticLambda0(12));
                return unit;
            }
            case 10: {
                DateTimeFormatBuilder builder = (UtcOffsetFormat$Builder) o;
                builder.chars("z");
                return unit;
            }
            case 11: {
                UtcOffsetFormat$Builder builder = (UtcOffsetFormat$Builder) o;
                // The same as case 9, but it nests case 13. That gives the compact layout with no
                // separators: hours, then optional minutes (case 14), then optional seconds (case
                // 7).
                MDC.optional(builder, "Z", new SdkCoreDIKtExternalSyntheticLambda0(13));
                return unit;
            }
            case 12: {
                UtcOffsetFormat$Builder builder = (UtcOffsetFormat$Builder) o;
                // The default offsetHours and offsetMinutesOfHour calls use their standard
                // padding, so the hours and minutes each take two digits around the colon.
                UtcOffsetFormat$Builder.offsetHours$default(builder);
                MDC.char_(builder, ':');
                UtcOffsetFormat$Builder.offsetMinutesOfHour$default(builder);
                MDC.optional(builder, "", new SdkCoreDIKtExternalSyntheticLambda0(6));
                return unit;
            }
            case 13: {
                UtcOffsetFormat$Builder builder = (UtcOffsetFormat$Builder) o;
                // Only the hours are required here. The minutes and then the seconds are each
                // nested one level deeper, so the seconds can appear only inside the minutes
                // section.
                UtcOffsetFormat$Builder.offsetHours$default(builder);
                MDC.optional(builder, "", new SdkCoreDIKtExternalSyntheticLambda0(14));
                return unit;
            }
            case 14: {
                UtcOffsetFormat$Builder builder = (UtcOffsetFormat$Builder) o;
                UtcOffsetFormat$Builder.offsetMinutesOfHour$default(builder);
                MDC.optional(builder, "", new SdkCoreDIKtExternalSyntheticLambda0(7));
                return unit;
            }
            case 15: {
                ParseError error = (ParseError) o;
                // Starts the text "position <n>: '" from the error's position, then hands it to
                // IntIntPair$$ExternalSyntheticOutline0.m together with the message, which is
                // produced by invoking the error's message function, and a closing quote. The
                // value m returns is the result.
                return IntIntPair$$ExternalSyntheticOutline0.m(new StringBuilder("position ").append(error.position)
                        .append(": '"), (String) error.message.invoke(), '\'');
            }
            case 16: {
                KClass kClass = (KClass) o;
                // Tries a direct serializer lookup for the class first. If that fails, interfaces
                // get a PolymorphicSerializer and any other class yields null.
                KSerializer found = TimeZoneKt.serializerOrNull(kClass);
                if (found != null) {
                    return found;
                }
                return EnumsKt.isInterface(kClass) ? new PolymorphicSerializer(kClass) : null;
            }
            case 17: {
                KClass kClass = (KClass) o;
                // Uses the same lookup and interface fallback as case 16, then wraps a found
                // serializer with getNullable so it also accepts null values. When nothing is
                // found, the result stays null rather than a wrapped value.
                KSerializer found = TimeZoneKt.serializerOrNull(kClass);
                if (found == null) {
                    found = EnumsKt.isInterface(kClass) ? new PolymorphicSerializer(kClass) : null;
                }
                return found != null ? CharsKt__CharKt.getNullable(found) : null;
            }
            case 18: {
                ClassSerialDescriptorBuilder builder = (ClassSerialDescriptorBuilder) o;
                // Declares five named elements, one per JSON element kind. Each element receives a
                // lambda inside a defer wrapper instead of a built descriptor, so no element
                // descriptor is created at this point.
                builder.element("JsonPrimitive",
                        new JsonElementSerializersKt$defer$1(new GMTDate$$ExternalSyntheticLambda0(23)));
                builder.element("JsonNull",
                        new JsonElementSerializersKt$defer$1(new GMTDate$$ExternalSyntheticLambda0(24)));
                builder.element("JsonLiteral",
                        new JsonElementSerializersKt$defer$1(new GMTDate$$ExternalSyntheticLambda0(25)));
                builder.element("JsonObject",
                        new JsonElementSerializersKt$defer$1(new GMTDate$$ExternalSyntheticLambda0(26)));
                builder.element("JsonArray",
                        new JsonElementSerializersKt$defer$1(new GMTDate$$ExternalSyntheticLambda0(27)));
                return unit;
            }
            case 19: {
                Map.Entry entry = (Map.Entry) o;
                String key = (String) entry.getKey();
                JsonElement value = (JsonElement) entry.getValue();
                StringBuilder sb = new StringBuilder();
                // Writes the key quoted and escaped, then ':', then the value's own string form.
                // For example, key a with JsonPrimitive 1 gives "a":1.
                StringOpsKt.printQuoted(key, sb);
                return sb.append(':').append(value).toString();
            }
            case 20:
                // Reaching this id always throws, so anything that invokes it gets the exception
                // instead of a result.
                throw new IllegalStateException("Android platform doesn't support SVG format.");
            case 21: {
                ResourceItem item = (ResourceItem) o;
                // Maps a resource item to its path string.
                return item.path;
            }
            case 22: {
                ElementImpl element = (ElementImpl) o;
                String nodeName = ((Node) ((Events) element).handlers).getNodeName();
                // Yields true only when the underlying node's name is exactly "item", compared
                // case-sensitively.
                return nodeName.equals("item");
            }
            case 23: {
                KClass kClass = (KClass) o;
                // Returns the class's full name through the Koin extension.
                return KClassExtKt.getFullName(kClass);
            }
            case 24: {
                // Android platform singletons
                org.koin.core.module.Module module = (org.koin.core.module.Module) o;
                // Binds three DataStores under qualifiers that must match, character for
                // character, the strings requested by factories 0, 14 and 15 and by sdkCoreModule.
                // If they drift apart, resolving the preferences fails. Factories 18, 19 and 20
                // open one preferences file for each of these names.
                StringQualifier devicesQualifier = new StringQualifier("devices.preferences_pb");
                SdkCoreDIKtExternalSyntheticLambda1 devicesStoreFactory = new SdkCoreDIKtExternalSyntheticLambda1(18,
                        (byte) 0);
                ReflectionFactory factory = Reflection.factory;
                KClass devicesStoreClass = factory.getOrCreateKotlinClass(DataStore.class);
                StringQualifier rootScopeQualifier = ScopeRegistry.rootScopeQualifier;
                Kind kind = Kind.Singleton;
                BeanDefinition devicesStoreDefinition = new BeanDefinition(rootScopeQualifier, devicesStoreClass,
                        devicesQualifier, devicesStoreFactory, kind);
                module.indexPrimaryType(new SingleInstanceFactory(devicesStoreDefinition));
                StringQualifier satelliteQualifier = new StringQualifier("satellite_online.preferences_pb");
                SdkCoreDIKtExternalSyntheticLambda1 satelliteStoreFactory = new SdkCoreDIKtExternalSyntheticLambda1(19,
                        (byte) 0);
                KClass satelliteStoreClass = factory.getOrCreateKotlinClass(DataStore.class);
                BeanDefinition satelliteStoreDefinition = new BeanDefinition(rootScopeQualifier, satelliteStoreClass,
                        satelliteQualifier, satelliteStoreFactory, kind);
                module.indexPrimaryType(new SingleInstanceFactory(satelliteStoreDefinition));
                StringQualifier logsQualifier = new StringQualifier("logs.preferences_pb");
                SdkCoreDIKtExternalSyntheticLambda1 logsStoreFactory = new SdkCoreDIKtExternalSyntheticLambda1(20,
                        (byte) 0);
                KClass logsStoreClass = factory.getOrCreateKotlinClass(DataStore.class);
                BeanDefinition logsStoreDefinition = new BeanDefinition(rootScopeQualifier, logsStoreClass,
                        logsQualifier, logsStoreFactory, kind);
                module.indexPrimaryType(new SingleInstanceFactory(logsStoreDefinition));
                // Factory 21 builds PlatformData from the Context found in the same scope, so a
                // Context must be bound before PlatformData is resolved.
                SdkCoreDIKtExternalSyntheticLambda1 platformDataFactory = new SdkCoreDIKtExternalSyntheticLambda1(21,
                        (byte) 0);
                KClass platformDataClass = factory.getOrCreateKotlinClass(PlatformData.class);
                BeanDefinition platformDataDefinition = new BeanDefinition(rootScopeQualifier, platformDataClass, null,
                        platformDataFactory, kind);
                module.indexPrimaryType(new SingleInstanceFactory(platformDataDefinition));
                // Factories 22 and 24 receive the resolving scope and pass it to the objects they
                // build. Factory 23 builds its object with no arguments.
                SdkCoreDIKtExternalSyntheticLambda1 fifthFactory = new SdkCoreDIKtExternalSyntheticLambda1(22,
                        (byte) 0);
                KClass fifthClass = factory.getOrCreateKotlinClass(SdkCoreDI_androidKt$getPlatformSdkCoreDIModule$1$5$1.class);
                BeanDefinition fifthDefinition = new BeanDefinition(rootScopeQualifier, fifthClass, null,
                        fifthFactory, kind);
                module.indexPrimaryType(new SingleInstanceFactory(fifthDefinition));
                SdkCoreDIKtExternalSyntheticLambda1 sixthFactory = new SdkCoreDIKtExternalSyntheticLambda1(23,
                        (byte) 0);
                KClass sixthClass = factory.getOrCreateKotlinClass(SdkCoreDI_androidKt$getPlatformSdkCoreDIModule$1$6$1.class);
                BeanDefinition sixthDefinition = new BeanDefinition(rootScopeQualifier, sixthClass, null,
                        sixthFactory, kind);
                module.indexPrimaryType(new SingleInstanceFactory(sixthDefinition));
                SdkCoreDIKtExternalSyntheticLambda1 seventhFactory = new SdkCoreDIKtExternalSyntheticLambda1(24,
                        (byte) 0);
                KClass seventhClass = factory.getOrCreateKotlinClass(SdkCoreDI_androidKt$getPlatformSdkCoreDIModule$1$7$1.class);
                BeanDefinition seventhDefinition = new BeanDefinition(rootScopeQualifier, seventhClass, null,
                        seventhFactory, kind);
                module.indexPrimaryType(new SingleInstanceFactory(seventhDefinition));
                return unit;
            }
            case 25: {
                // True only when every requested permission is granted
                List permissions = (List) o;
                // Copies the list into an array and checks each permission in order, stopping at
                // the first one that isGranted rejects. An empty list skips the loop and yields
                // true.
                String[] array = (String[]) permissions.toArray(new String[0]);
                String[] copy = Arrays.copyOf(array, array.length);
                Context context = TedPermissionUtil.context;
                for (String permission : copy) {
                    if (!TedPermissionUtil.isGranted(permission)) {
                        return false;
                    }
                }
                return true;
            }
            // Ids 26 and 27 do nothing and return Unit.
            case 26:
                return unit;
            case 27:
                return unit;
            case 28: {
                // Image loader with debug logging
                Context context = (Context) o;
                // The builder is created from the given Context, and its fields hold the extras,
                // logger, application context and base defaults that the steps below read back.
                Dispatcher builder = new Dispatcher(context);
                int clinit = ImageRequestsKt.$r8$clinit;
                Extras$Key transitionFactoryKey = ImageRequests_androidKt.transitionFactoryKey;
                // Stores a UriKeyer built with 29 under the transition-factory key in the
                // builder's extras. Any earlier value under that key is replaced.
                UriKeyer transitionFactory = new UriKeyer(29);
                Extras$Builder extrasBuilder = (Extras$Builder) builder.runningSyncCalls;
                extrasBuilder.data.put(transitionFactoryKey, transitionFactory);
                // The logger is stored on the builder and read back later, when the loader options
                // are assembled. Its minimum level is set to Debug, so debug-level messages are
                // logged.
                DebugLogger logger = new DebugLogger(0, false);
                logger.minLevel = Logger$Level.Debug;
                builder.runningAsyncCalls = logger;
                Context applicationContext = (Context) builder.executorServiceOrNull;
                ImageRequest$Defaults baseDefaults = (ImageRequest$Defaults) builder.readyAsyncCalls;
                Object emptyExtras = Extras.EMPTY;
                LinkedHashMap data = extrasBuilder.data;
                // Snapshots the extras: with no entries it uses the shared empty map, with one
                // entry a singleton map, and otherwise an unmodifiable copy. Because of this,
                // later changes to the builder's map do not reach the loader.
                int size = data.size();
                Map map;
                if (size == 0) {
                    map = EmptyMap.INSTANCE;
                } else if (size == 1) {
                    Map.Entry entry = (Map.Entry) CollectionsKt.first((Iterable) data.entrySet());
                    map = Collections.singletonMap(entry.getKey(), entry.getValue());
                } else {
                    map = Collections.unmodifiableMap(new LinkedHashMap<>(data));
                }
                Extras extras = new Extras(map);
                FileSystem fileSystem = baseDefaults.fileSystem;
                CoroutineContext interceptorCoroutineContext = baseDefaults.interceptorCoroutineContext;
                CoroutineContext fetcherCoroutineContext = baseDefaults.fetcherCoroutineContext;
                CoroutineContext decoderCoroutineContext = baseDefaults.decoderCoroutineContext;
                CachePolicy memoryCachePolicy = baseDefaults.memoryCachePolicy;
                CachePolicy diskCachePolicy = baseDefaults.diskCachePolicy;
                CachePolicy networkCachePolicy = baseDefaults.networkCachePolicy;
                Function1 placeholderFactory = baseDefaults.placeholderFactory;
                Function1 errorFactory = baseDefaults.errorFactory;
                Function1 fallbackFactory = baseDefaults.fallbackFactory;
                SizeResolver sizeResolver = baseDefaults.sizeResolver;
                Scale scale = baseDefaults.scale;
                Precision precision = baseDefaults.precision;
                // Every request default is taken from the builder's base defaults except the
                // extras, which are replaced by the snapshot made above.
                ImageRequest$Defaults defaults = new ImageRequest$Defaults(fileSystem, interceptorCoroutineContext,
                        fetcherCoroutineContext, decoderCoroutineContext, memoryCachePolicy, diskCachePolicy,
                        networkCachePolicy, placeholderFactory, errorFactory, fallbackFactory, sizeResolver, scale,
                        precision, extras);
                // The memory cache, disk cache and call factory are wrapped in synchronized
                // lazies. Each one is built only on first access, and only once even when several
                // threads access it. The disk cache lambda captures the builder.
                SynchronizedLazyImpl memoryCacheLazy = ResultKt.lazy(new RealImageLoaderKt$$ExternalSyntheticLambda0(1));
                SynchronizedLazyImpl diskCacheLazy = ResultKt.lazy(new ImageLoader$Builder$$ExternalSyntheticLambda1(0,
                        builder));
                SynchronizedLazyImpl callFactoryLazy = ResultKt.lazy(new RealImageLoaderKt$$ExternalSyntheticLambda0(2));
                EmptyList empty = EmptyList.INSTANCE;
                // Five empty lists mean the loader starts with no custom components.
                ComponentRegistry registry = new ComponentRegistry(empty, empty, empty, empty, empty);
                DebugLogger builderLogger = (DebugLogger) builder.runningAsyncCalls;
                RealImageLoader$Options options = new RealImageLoader$Options(applicationContext, defaults,
                        memoryCacheLazy, diskCacheLazy, callFactoryLazy, registry, builderLogger);
                return new RealImageLoader(options);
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
