/*
 * Calls SOAP 1.1 web methods through ksoap2 and returns the response as text. Each public method
 * sets the shared SOAP_ACTION and request fields, then SetEnvelope wraps that request in a new
 * envelope and transport for GlobalVariables.SOAP_URL, and only then is the call made. These
 * fields hold whichever call ran last. Failures come back as null instead of an exception.
 */
package com.galvilin.webtrack;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceCall {
    String namespace = "http://tempuri.org/";
    private  String url = GlobalVariables.SOAP_URL;

    HttpTransportSE androidHttpTransport;
    String SOAP_ACTION;
    SoapObject request = null;
    SoapSerializationEnvelope envelope;





/**
 * Must run after request is assigned, because the envelope captures the request object here;
 * exceptions are only printed, leaving the previous envelope and transport in the fields.
 */
protected void SetEnvelope(){

    try {
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Puts ksoap2 in .NET mode, so request properties are written in the form .NET SOAP
        // services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        //Create HttpTransportSE object and pass WSDL URL into it
        androidHttpTransport = new HttpTransportSE(url);

        androidHttpTransport.debug = true;

    } catch (Exception e) {
        System.out.println("Soap Exception---->>>" + e.toString());
    }
}

    public  String getWarnings(String methodName,String terminalNo){
        try {
            SOAP_ACTION = namespace+methodName;
            request = new SoapObject(namespace, methodName);
            // Concatenating with "" sends a null terminalNo as the text "null" rather than a null
            // property.
            request.addProperty("TerminalNo",""+terminalNo);
            SetEnvelope();
            try {
                // A fault, network error or null response makes this return null, so callers
                // cannot tell these cases apart.
                androidHttpTransport.call(SOAP_ACTION, envelope);

                //Get the response
                return envelope.getResponse().toString();
            } catch (Exception e) {
                return null;
            }

        } catch (Exception ew) {
            Log.w("Exception: >>>>", ew.toString());
            return null;
        }
    }





    /**
     * Same sequence as getWarnings with fromDate and toDate added; the dates are sent as given, so
     * callers must supply the format the service expects.
     */
    public  String getHistoryData(String methodName,String terminalNo,String fromDate,String toDate){
        try {
            SOAP_ACTION = namespace+methodName;
            //Create request
            request = new SoapObject(namespace, methodName);

            request.addProperty("TerminalNo",""+terminalNo);
            request.addProperty("fromDate",""+fromDate);
            request.addProperty("toDate",""+toDate);

            SetEnvelope();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);

                return envelope.getResponse().toString();
            } catch (Exception e) {
                return null;
            }

        } catch (Exception ew) {

            Log.w("Exception: >>>>", ew.toString());

            return null;
        }
    }


}
