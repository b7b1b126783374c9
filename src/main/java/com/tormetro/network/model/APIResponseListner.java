package com.tormetro.network.model;

import com.tormetro.data_structure.APIActions;

/**
 * Receives the answer of a VollyAPICall or VollyStringAPICAll: the response body as text, or the
 * error message, with the tag the call was made with (null when none was given).
 */
public interface APIResponseListner {
    void onRequestSuccess(String response, APIActions.ApiActions action);

    void onRequestError(String error, APIActions.ApiActions action);
}
