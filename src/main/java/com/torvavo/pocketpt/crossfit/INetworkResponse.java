/*
 * Receives the result of a network request: payload text on success, or a reason on failure.
 */
package com.torvavo.pocketpt.crossfit;

public interface INetworkResponse {
    void error(String reason);
    void responseOK(String data);
}
