// Stand-in for the Fyber SDK's request error (not served by any registry): only the members this project calls.
package com.fyber.requesters;

public class RequestError {

    private final String mDescription;

    RequestError(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }
}
