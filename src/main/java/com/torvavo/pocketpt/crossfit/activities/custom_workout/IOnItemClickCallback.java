/*
 * Callback run when a list entry is clicked; it receives that entry.
 */
package com.torvavo.pocketpt.crossfit.activities.custom_workout;

public interface IOnItemClickCallback {

	public void onItemClick(ITextImage data);

}
