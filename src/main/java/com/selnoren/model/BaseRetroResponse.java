/*
 * Gson reads the server's upload answer into status, which stays false when the field is absent.
 */
package com.selnoren.model;

public class BaseRetroResponse {
    private boolean status;

    public boolean getStatus() {
        return status;
    }
}
