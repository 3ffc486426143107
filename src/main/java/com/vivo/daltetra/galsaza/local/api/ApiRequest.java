package com.vivo.daltetra.galsaza.local.api;

import com.vivo.aiservice.galsaza.GalsaZaRequest;

/**
 * Adds an API code on top of the fields inherited from GalsaZaRequest.
 */
public class ApiRequest extends GalsaZaRequest {
    private int apiCode;

    public int getApiCode() {
        return apiCode;
    }

    public void setApiCode(int apiCode) {
        this.apiCode = apiCode;
    }
}
