/*
 * Wraps a list of Observation entries as a collection-type Bundle that gets a random UUID when it
 * is built. Entries can be added through the package-private appendObservation methods, which
 * return the bundle so calls can be chained. They can be looked up by resource id, and toString
 * renders the bundle as JSON-like text holding resourceType and entry.
 */
package ru.DaldeTec.SDK.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class ObservationBundle {
    private final UUID id;
    private final String resourceType;
    private final String type;
    private List<Observation> bundle;
    public UUID getId() {
        return id;
    }
    public ObservationBundle(Collection<Observation> resources){
        this.id = UUID.randomUUID();
        this.resourceType = "Bundle";
        this.type = "collection";
        this.bundle =  new ArrayList<>();
        // A List is kept as is; any other collection is copied into a new list.
        this.bundle = resources instanceof List ? (List<Observation>) resources : new ArrayList<>(resources);
    }
    /**
     * Stores the given list itself, so later appends change the caller's list, and changes the
     * caller makes show up in the bundle.
     */
    public ObservationBundle(List<Observation> resources){
        this.id = UUID.randomUUID();
        this.resourceType = "Bundle";
        this.type = "collection";
        this.bundle =  new ArrayList<>();
        this.bundle = resources;
    }
    ObservationBundle appendObservation(Observation resource){
        this.bundle.add(resource);
        return this;
    }
    ObservationBundle appendObservation(List<Observation> resource){
        this.bundle.addAll(resource);
        return this;
    }

    public String getResourceType() {
        return "Bundle";
    }

    public String getType() {
        return "collection";
    }

    public List<Observation> getBundle() {
        return bundle;
    }

    @Override
    public String toString() {
        // The entry part is the list's own toString, so the result is valid JSON only if each
        // Observation's toString produces JSON.
        String builderBundle = "";
        builderBundle += bundle;
        return "{\"resourceType\":\"Bundle\","
                +"\"entry\":"+builderBundle+"}";
    }
    /**
     * Compares the string form of each resource id with id and returns one match, or null when
     * none matches; when ids are duplicated, which match is returned is not fixed.
     */
    public Observation getObservation(String id) {
        return this.bundle.stream()
                .filter(e -> String.valueOf(e.getResource().getId()).equals(id))
                .findAny()
                .orElse(null);
    }
}
