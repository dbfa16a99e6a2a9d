package ru.DaldeTec.SDK;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives all device events. Some calls come before any connection, for example onException when
 * connect runs before init. The two onConnectToPlatform overloads differ only by the extra
 * connection number.
 */
public interface DeviceCallBack {
    // Callback на все ошибки ( массив строк со всеми ошибками)
    void onErrorMessage(ArrayList<String> errors);

    // Callback на все успехи (массив строк со всеми успехами)
    void onSuccessMessage(ArrayList<String> errors);

    // Callback с информацией об обнаруженном устройстве с указанием MAC-адреса, наименования
    void onExploreDevice(String label, String identifier, Object labelSecond);

    // Callback на подключение устройства (с указанием MAC-адреса, статуса и номера подключения, номер подключения необходим для синоквеса)*
    void onConnectToPlatform(String mac, int flag, int identificator);

    // Callback на подключение устройства (с указанием MAC-адреса и номера подключения)*
    void onConnectToPlatform(String mac, int flag);

    // Callback на статус работы со сканами (с указанием MAC-адреса и статуса BLEStatus)
    void onStatusDevice(String mac, int flag);

    // Callback на разрыв BLE подключения (в том числе и по нажатию кнопки сохранения на устройстве фетальном),
    // с указанием MAC-адреса и списка запросов, для фетального устройства, по которым в дальнейшем нужно осуществить загрузку
    void onDisconnect(String mac, HashMap vars);

    // Callback для фетальных устройств, указаны порядковые номера, которые нужно отправить*
    void onSendFetalOnPlatform(String mac, int value);

    // Callback на отправку записи
    void onSendBundle(HashMap vars);

    // Callback на ошибку (с указанием MAC-адреса и исключением)
    void onException(String mac, Exception ex);

    // Результат отправки на платформу: код PlatformStatusCode передаётся числом (порядковый номер + 1)
    default void onSendFetalOnPlatform(PlatformStatusCode code, String msg) {
        onSendFetalOnPlatform(msg, code.ordinal() + 1);
    }

    default void onConnectToPlatform(PlatformStatusCode code, String msg) {
        onConnectToPlatform(msg, code.ordinal() + 1);
    }
}
