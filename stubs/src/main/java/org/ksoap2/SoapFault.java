// Stand-in for ksoap2-android (org.ksoap2): a SOAP fault answered by the service.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    /**
     * ksoap2's detail field, and its part of toString, are absent here.
     */
    public String faultcode, faultstring, faultactor;

    public SoapFault(String faultcode, String faultstring) {
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }

    @Override public String getMessage() { return faultstring; }
    @Override public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "' faultactor: '" + faultactor + "'";
    }
}
