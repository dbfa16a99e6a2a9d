package ru.DaldeTec.SDK;

import ru.DaldeTec.SDK.model.SelfObs;

/**
 * Results of sendDiary. Validation failures call onErrorDiary directly, and nothing is queued for
 * them.
 */
public interface ConciergeCallBack {

    /**
     * Результат загрузки записи дневника SelfObs, с полями type и value является UUID записи метрики
     * @param SelfObs - объект SelfObs, переданный на метод ConciergeService.sendDiary
     * */
    void onSuccessDiary( SelfObs SelfObs );

    /**
     * Результат ошибки записи дневника SelfObs, с полями type и value является UUID записи метрики
     * @param SelfObs - объект SelfObs, переданный на метод ConciergeService.sendDiary
     * @param msg - сообщение с ошибкой
     * */
    void onErrorDiary( SelfObs SelfObs, String msg );

}
