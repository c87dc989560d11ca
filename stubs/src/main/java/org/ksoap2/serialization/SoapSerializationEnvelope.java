// Stand-in for ksoap2-android (org.ksoap2): an envelope holding a SoapObject request and the answer's result.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) { super(version); }

    public void setOutputSoapObject(Object soapObject) { bodyOut = soapObject; }

    /** The first child of the answer's <METHODResponse> element (a SoapPrimitive for text). */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) throw (SoapFault) bodyIn;
        if (!(bodyIn instanceof SoapObject)) return null;
        SoapObject o = (SoapObject) bodyIn;
        return o.getPropertyCount() == 0 ? null : o.getProperty(0);
    }
}
