/*
 * Callback that receives an event kind, its data and caller-supplied user data.
 */
package com.example.johan.datahandlerlibrary;

public interface IDataListener {

        Boolean event( EDataEvent id, Object data, Object userData);

}
