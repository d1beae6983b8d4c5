/*
 * Callback that builds the row view for one list item at a given position.
 */
package com.torvavo.pocketpt.crossfit;

import android.view.View;

public interface IGenericArrayAdapter {
    View createListView(Object object, int position);
}
