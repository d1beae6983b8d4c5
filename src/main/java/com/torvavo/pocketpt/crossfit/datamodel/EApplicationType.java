/*
 * Two application variants, each with a fixed display name returned by getName.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

public enum EApplicationType {
    POCKET_PT("Pocket PT"),
    KARATE("Shotokan Karate North");

    private final String name;

    private EApplicationType(String name) {
        this.name = name;
    }

    public String getName(){
        return name;
    }
}
