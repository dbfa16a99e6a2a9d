/*
 * Persists SDK state in five private SharedPreferences stores: a general data store (auth strings,
 * access and refresh tokens, instance id, last observation, per-serial Sinocare token and connect
 * marks) and separate stores for observations, fetal observations, diary entries and Sinocare
 * readings. The static initializer opens them from DeviceService.context, or else
 * ConciergeService.context, and sets init. Every accessor checks init; when it is false, getters
 * return an empty string, an empty collection or null, and setters write nothing. Whole-store
 * reads and removals run under the shared lock, and the store readers turn each stored JSON string
 * into a model object.
 */
package ru.DaldeTec.SDK;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

import ru.DaldeTec.SDK.model.Observation;
import ru.DaldeTec.SDK.model.SelfObs;
import ru.DaldeTec.SDK.model.SinocareValue;

public abstract class CacheService {
    public static SharedPreferences cacheObservation;
    public static SharedPreferences cacheData;
    public static SharedPreferences cacheFetalObservation;
    public static SharedPreferences cacheDiary;
    public static SharedPreferences cacheSinocareObservation;
    public static boolean init = false;
    /**
     * Shared by the access and refresh token writers, the store scans and the removals. The count
     * methods also hold the class monitor before taking this lock. Both are reentrant, so
     * getCountObservation calling the synchronized getObservation does not block itself.
     */
    public static final ReentrantLock lock = new ReentrantLock();

    static {
        // Runs once, on first use of the class. If neither context is set by then, init stays
        // false and the stores are never opened later, so a context must be assigned before
        // anything touches this class.
        if (DeviceService.context != null) {
            cacheObservation = DeviceService.context.getSharedPreferences("SDK_CACHE_OBSERVATION", Context.MODE_PRIVATE);
            cacheData = DeviceService.context.getSharedPreferences("SDK_CACHE_DATA", Context.MODE_PRIVATE);
            cacheFetalObservation = DeviceService.context.getSharedPreferences("SDK_FETAL_OBSERVATION", Context.MODE_PRIVATE);
            cacheDiary = DeviceService.context.getSharedPreferences("SDK_CACHE_DIARY", Context.MODE_PRIVATE);
            cacheSinocareObservation = DeviceService.context.getSharedPreferences("SDK_CACHE_SINOCARE_OBSERVATION", Context.MODE_PRIVATE);
            init = true;
        } else if (ConciergeService.context != null) {
            cacheObservation = ConciergeService.context.getSharedPreferences("SDK_CACHE_OBSERVATION", Context.MODE_PRIVATE);
            cacheData = ConciergeService.context.getSharedPreferences("SDK_CACHE_DATA", Context.MODE_PRIVATE);
            cacheFetalObservation = ConciergeService.context.getSharedPreferences("SDK_FETAL_OBSERVATION", Context.MODE_PRIVATE);
            cacheDiary = ConciergeService.context.getSharedPreferences("SDK_CACHE_DIARY", Context.MODE_PRIVATE);
            cacheSinocareObservation = ConciergeService.context.getSharedPreferences("SDK_CACHE_SINOCARE_OBSERVATION", Context.MODE_PRIVATE);
            init = true;
        }
    }

    /**
     * Parses each set element as JSON and compares its "id" field with value. Elements that fail
     * to parse are logged and skipped, and a null value never matches. Example: the set
     * {"{\"id\":\"a1\"}"} gives true for "a1" and false for "b2".
     */
    public static boolean containsId(HashSet<String> stringsSet, String value) {
        for (String jsonStr : stringsSet) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String id = jsonObject.optString("id", null);
                if (value != null && value.equals(id)) {
                    return true;
                }
            } catch (JSONException e) {
                Log.w("PPMA_SDK", "Invalid JSON: " + e.getMessage());
            }
        }
        return false;
    }

    public static synchronized int getCountSinocareObservation() {
        return CacheService.getSinocareObservation().size();
    }

    public static synchronized int getCountFetalObservation() {
        return CacheService.getFetalObservations().size();
    }

    /**
     * getDiary returns null when the stores were never opened, and that case counts as 0.
     */
    public static synchronized int getCountDiary() {
        HashSet<SelfObs> diary = CacheService.getDiary();
        return diary != null ? diary.size() : 0;
    }

    public static synchronized int getCountObservation() {
        return CacheService.getObservation().size();
    }

    /**
     * Keys share the cacheData namespace with the token, auth and Sinocare keys, so a caller key
     * must not reuse them. A missing key yields "".
     */
    public static String getLastObservation(String key) {
        return init ? cacheData.getString(key, "") : "";
    }

    public static void setLastObservation(String key, String observationJson) {
        if (init) {
            SharedPreferences.Editor ed = cacheData.edit();
            ed.putString(key, observationJson);
            ed.apply();
        }
    }

    public static String getAuth() {
        return init ? cacheData.getString("AUTH_USER", "") : "";
    }

    // region ACCESS_TOKEN
    public static void setAccessToken(String token) {
        // The lock orders this write against clearTokens and the other token writers. apply
        // updates the in-memory map at once and writes to disk in the background.
        if (init) {
            lock.lock();
            SharedPreferences.Editor ed = cacheData.edit();
            ed.putString("access_auth", token);
            ed.apply();
            lock.unlock();
        }
    }

    /**
     * A single editor removes all three keys, so they disappear in one commit rather than one at a
     * time.
     */
    public static void clearTokens() {
        if (init) {
            lock.lock();
            try {
                SharedPreferences.Editor ed = cacheData.edit();
                ed.remove("access_auth");
                ed.remove("refresh_auth");
                ed.remove("expire_in");
                ed.apply();
            } catch (Exception e) {
                Log.e("PPMA_SDK", e.getMessage());
            }
            lock.unlock();
        }
    }

    public static String getAccessToken() {
        return init ? cacheData.getString("access_auth", "") : "";
    }

    // endregion
    // region REFRESH_TOKEN
    public static void setRefreshToken(String token) {
        if (init) {
            lock.lock();
            SharedPreferences.Editor ed = cacheData.edit();
            ed.putString("refresh_auth", token);
            ed.apply();
            lock.unlock();
        }
    }

    public static String getRefreshToken() {
        return init ? cacheData.getString("refresh_auth", "") : "";
    }

    public static void setRefreshExpireIn(String date) {
        if (init) {
            lock.lock();
            SharedPreferences.Editor ed = cacheData.edit();
            ed.putString("expire_in", date);
            ed.apply();
            lock.unlock();
        }
    }

    /**
     * Reads the value ConciergeService.init writes under AUTH_USER_CONCIERGE; it is "" before that
     * write or when the stores are not open.
     */
    public static String getConciergeAuth() {
        if (init) {
            return cacheData.getString("AUTH_USER_CONCIERGE", "");
        } else
            return "";
    }

// endregion
// region Observations

    public static HashSet<String> getFetalObservations() {
        HashSet<String> cacheDataList = new HashSet<>();
        if (init) {
            lock.lock();
            try {
                Map<String, ?> allMap = cacheFetalObservation.getAll();
                // An entry is kept only if its value is longer than 40 characters and no string
                // already collected has an "id" equal to this entry's key. Example: if a kept
                // value has id "k1", a later entry keyed "k1" is skipped, and a 30-character value
                // is always skipped. Which of two such entries is kept depends on the map's
                // iteration order.
                for (Map.Entry<String, ?> entry : allMap.entrySet())
                    if (!containsId(cacheDataList, entry.getKey()) && String.valueOf(entry.getValue()).length() > 40) {
                        cacheDataList.add(String.valueOf(entry.getValue()));
                    }
            } catch (Exception e) {
                Log.e("PPMA_SDK", e.getMessage());
            }
            lock.unlock();
        }
        return cacheDataList;
    }

    /**
     * Skips group index entries, whose keys hold "GROUP_KEYS_" and which removeSinocareGroup
     * writes as string sets. Only values that, once trimmed, start with "{" and end with "}" are
     * parsed. A value whose parse throws is logged and left out, and the loop continues.
     */
    public static HashSet<SinocareValue> getSinocareObservation() {
        HashSet<SinocareValue> cacheDataList = new HashSet<>();
        if (init) {
            lock.lock();
            try {
                Map<String, ?> allMap = cacheSinocareObservation.getAll();
                for (Map.Entry<String, ?> entry : allMap.entrySet()) {
                    String key = entry.getKey();
                    if (key.startsWith("GROUP_KEYS_") || key.contains("GROUP_KEYS_")) continue;
                    String value = String.valueOf(entry.getValue());
                    if (value.trim().startsWith("{") && value.trim().endsWith("}"))
                        try {
                            cacheDataList.add(new SinocareValue(value));
                        } catch (Exception e) {
                            Log.w("PPMA_SDK", "Invalid SinocareValue JSON: " + value);
                        }
                }
            } catch (Exception e) {
                Log.e("PPMA_SDK", e.getMessage());
            } finally {
                lock.unlock();
            }
        }
        return cacheDataList;
    }

    /**
     * Every stored value is parsed as an Observation. The try wraps the whole loop, so if one
     * constructor throws, the loop stops and the list holds only the entries read before it.
     */
    public static synchronized ArrayList<Observation> getObservation() {
        ArrayList<Observation> cacheDataList = new ArrayList<>();
        if (init) {
            lock.lock();
            try {
                Map<String, ?> allMap = cacheObservation.getAll();
                for (Map.Entry<String, ?> entry : allMap.entrySet()) {
                    cacheDataList.add(new Observation(String.valueOf(entry.getValue())));
                }
            } catch (Exception e) {
                Log.e("PPMA_SDK", e.getMessage());
            }
            lock.unlock();
        }
        return cacheDataList;
    }

    /**
     * Unlike the other store readers, this returns null rather than an empty set when init is
     * false, so callers must check for null. As in getObservation, one failing SelfObs parse ends
     * the loop early.
     */
    public static HashSet<SelfObs> getDiary() {
        HashSet<SelfObs> cacheDataList = new HashSet<>();
        if (init) {
            lock.lock();
            try {
                Map<String, ?> allMap = cacheDiary.getAll();
                for (Map.Entry<String, ?> entry : allMap.entrySet()) {
                    cacheDataList.add(new SelfObs(String.valueOf(entry.getValue())));
                }
            } catch (Exception e) {
                Log.e("PPMA_SDK", e.getMessage());
            }
            lock.unlock();
            return cacheDataList;
        }
        return null;
    }

    /**
     * ConciergeService.init writes a new id only while this returns "", so the id stays the same
     * across later inits.
     */
    public static String getIdInstance() {
        if (init) {
            return cacheData.getString("INSTANCE", "");
        } else
            return "";
    }

    /**
     * Entries are keyed by id.toString(), so id must not be null. The lock covers only the read,
     * and parsing happens after the unlock. An absent key reads as "" and yields null.
     */
    public static Observation getObservation(UUID id) {
        if (!init) return null;
        lock.lock();
        String value = cacheObservation.getString(id.toString(), "");
        lock.unlock();
        if (!value.equals("")) {
            return new Observation(value);
        } else
            return null;
    }

    public static synchronized void removeFromCache(UUID id) {
        if (init) {
            lock.lock();
            try {
                SharedPreferences.Editor ed = cacheObservation.edit();
                ed.remove(id.toString());
                ed.apply();
            } catch (Exception e) {
                Log.e("PPMA_SDK", e.getMessage());
            }
            lock.unlock();
        }
    }

    /**
     * Removes each reading by its id key and drops that id from its group index set, which is
     * stored under "GROUP_KEYS_" plus the group name. When a set becomes empty, the index key
     * itself is removed. All edits go through one editor and one apply.
     */
    public static void removeSinocareGroup(List<SinocareValue> oGDGroup) {
        if (init) {
            lock.lock();
            try {
                SharedPreferences.Editor editor = cacheSinocareObservation.edit();
                Map<String, Set<String>> pendingGroups = new HashMap<>();
                for (SinocareValue value : oGDGroup) {
                    UUID id = value.id;
                    // The group name is serial, phone and pmId joined by "_", with "null" when
                    // pmId is null. For example, serial "S1", phone "+7900" and no pmId give
                    // "S1_+7900_null".
                    String group = value.serial + "_" + value.phone + "_" + (value.pmId != null ? value.pmId.toString() : "null");

                    editor.remove(id.toString());

                    // Обновляем множество ключей группы
                    Set<String> groupSet = pendingGroups.containsKey("GROUP_KEYS_" + group) ? pendingGroups.get("GROUP_KEYS_" + group) : cacheSinocareObservation.getStringSet("GROUP_KEYS_" + group, new HashSet<>());
                    // A set returned by getStringSet must not be modified, so a copy is changed
                    // instead. pendingGroups keeps the copy for each group, so later readings in
                    // the same call see earlier removals that apply has not stored yet. Example:
                    // with index {a,b} and readings a then b, the first pass writes {b}, and the
                    // second starts from {b}, empties it and removes the index key.
                    Set<String> updatedSet = new HashSet<>(groupSet);
                    pendingGroups.put("GROUP_KEYS_" + group, updatedSet);
                    if (updatedSet.contains(id.toString())) {
                        updatedSet.remove(id.toString());

                        if (updatedSet.isEmpty()) {
                            editor.remove("GROUP_KEYS_" + group);
                        } else {
                            editor.putStringSet("GROUP_KEYS_" + group, updatedSet);
                        }
                    }
                }
                editor.apply();
            } catch (Exception e) {
                Log.e("PPMA_SDK", "Ошибка при удалении группы SinocareValue: " + e.getMessage());
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Removes the entry keyed by the "id" field of the given JSON. Malformed JSON or a missing
     * "id" throws inside the try and is only logged, so nothing is removed.
     */
    public static void removeFetalObservation(String observation) throws JSONException {
        if (init) {
            lock.lock();
            try {
                SharedPreferences.Editor ed = cacheFetalObservation.edit();
                JSONObject jsonObject = new JSONObject(observation);
                ed.remove(jsonObject.getString("id"));
                ed.apply();
            } catch (Exception e) {
                Log.e("PPMA_SDK", e.getMessage());
            }
            lock.unlock();
        }
    }

    public static void removeDiary(SelfObs obs) {
        if (init) {
            lock.lock();
            try {
                SharedPreferences.Editor ed = cacheDiary.edit();
                ed.remove(obs.id.toString());
                ed.apply();
            } catch (Exception e) {
                Log.e("PPMA_SDK", e.getMessage());
            }
            lock.unlock();
        }
    }

    // region SINOCARE: the device code from binding (token) and the mark that the device was activated on the server, per serial
    public static String getSinocareToken(String serial) {
        // The key is "SINOCARE_TOKEN_" plus the serial, so a null serial becomes the key
        // "SINOCARE_TOKEN_null". An unknown serial yields "".
        return init ? cacheData.getString("SINOCARE_TOKEN_" + serial, "") : "";
    }

    public static void setSinocareToken(String serial, String token) {
        if (init) {
            SharedPreferences.Editor ed = cacheData.edit();
            ed.putString("SINOCARE_TOKEN_" + serial, token);
            ed.apply();
        }
    }

    public static void removeSinocareToken(String serial) {
        if (init) {
            cacheData.edit().remove("SINOCARE_TOKEN_" + serial).apply();
        }
    }

    /**
     * Returns the serial itself when the mark is set and "" otherwise, so callers test for a
     * non-empty result. Example: after setConnectSinocare("ABC"), the key "SINOCARE_CONNECT_ABC"
     * holds "ABC".
     */
    public static String getConnectSinocare(String serial) {
        return init ? cacheData.getString("SINOCARE_CONNECT_" + serial, "") : "";
    }

    public static void setConnectSinocare(String serial) {
        if (init) {
            SharedPreferences.Editor ed = cacheData.edit();
            ed.putString("SINOCARE_CONNECT_" + serial, serial);
            ed.apply();
        }
    }

    public static void removeConnectSinocare(String serial) {
        if (init) {
            cacheData.edit().remove("SINOCARE_CONNECT_" + serial).apply();
        }
    }
    // endregion
}
