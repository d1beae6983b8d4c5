/*
 * Kinds of change a data event can report: added, changed or removed.
 */
package com.example.johan.datahandlerlibrary;

public enum EDataEvent {
    NEW,
    UPDATE,
    REMOVE
}
