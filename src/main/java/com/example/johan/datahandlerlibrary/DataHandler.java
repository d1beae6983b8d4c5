/*
 * Raw-typed concrete subclass of AbstractDataHandler that fills in the type, store and lookup
 * hooks the base class calls.
 */
package com.example.johan.datahandlerlibrary;

import java.lang.reflect.Type;

public class DataHandler extends com.example.johan.datahandlerlibrary.AbstractDataHandler {
    @Override
    protected Type getType() {
        return null;
    }

    @Override
    public void putData(Object key, Object data) {

    }

    @Override
    protected Object getData(Object key) {
        return null;
    }
}
