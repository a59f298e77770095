// Stand-in for kSOAP2's SoapEnvelope: the SOAP version the app names (1.1, the only one written)
// and the SOAP 1.1 envelope namespace.
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public SoapEnvelope(int version) {
    }
}
