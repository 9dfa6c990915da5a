// Stand-in for the Millennial Media SDK's exception (not served by any registry): only the members this project calls.
package com.millennialmedia;

public class MMException extends Exception {

    public MMException(String message) {
        super(message);
    }
}
