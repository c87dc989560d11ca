// Stand-in for ksoap2-android (org.ksoap2): a SOAP envelope: version, outgoing body and parsed incoming body.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER10 = 100, VER11 = 110, VER12 = 120;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;
    public Object bodyOut, bodyIn;

    public SoapEnvelope(int version) { this.version = version; }
}
