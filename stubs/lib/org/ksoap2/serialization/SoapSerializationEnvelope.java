// Stand-in for kSOAP2's SoapSerializationEnvelope: the request going out (bodyOut) and the
// result that HttpTransportSE.call read back (bodyIn).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** true: the parameters are written in the method's namespace, as .NET services want. */
    public boolean dotNet;
    public SoapObject bodyOut;
    public Object bodyIn;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** The result's text as a SoapPrimitive; null before a call or when the method returns nothing. */
    public Object getResponse() {
        return bodyIn;
    }
}
