/*
 * Names three gateway choices: DEMO, TEST and PRODUCTION.
 */
package ru.DaldeTec.SDK.model;

public enum GatewayEnum {
    DEMO,
    TEST,
    PRODUCTION
}
