/*
 * Stand-in for the mediation host's ration (not the real host SDK): one ad network's entry,
 * its key (for these adapters JSON with a "SlotID") and its type.
 */
package com.adsmogo.model.obj;

public class Ration {
    public String key;
    public int type;

    public Ration(String key, int type) {
        this.key = key;
        this.type = type;
    }
}
