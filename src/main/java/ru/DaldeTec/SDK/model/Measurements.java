/*
 * Pairs a UUID with a body of any type, both fixed at construction and read through getters.
 */
package ru.DaldeTec.SDK.model;

import java.util.UUID;

public class Measurements<T>{

    private UUID id;
    private T body;
    public Measurements(UUID id, T body) {
        this.id = id;
        this.body = body;
    }
    public UUID getId(){
        return this.id;
    }
    public T getBody(){
        return this.body;
    }
}
