/*
 * Immutable result holding a title, an id and contact fields, plus the response code it inherits.
 * The short constructors build either an error result with every field null, or a success with
 * code 0 that carries only a title.
 */
package ru.DaldeTec.SDK.model;

import java.util.UUID;

public final class MoInfoObj extends DataHandler {
    public final String title;
    public final UUID id;
    public final String address;
    public final String zip;
    public final String email;
    public final String phone;
    public final String region;

    public MoInfoObj(int responseCode) {
        this(null, null, null, null, null, null, null, responseCode);
    }

    public MoInfoObj(String title) {
        this(null, null, title, null, null, null, null, 0);
    }

    /**
     * The parameter order differs from the field order: id and address come before title.
     */
    public MoInfoObj(UUID id, String address, String title, String zip, String email, String phone,
                     String region, int responseCode) {
        super(responseCode);
        this.id = id;
        this.address = address;
        this.title = title;
        this.zip = zip;
        this.email = email;
        this.phone = phone;
        this.region = region;
    }
}
