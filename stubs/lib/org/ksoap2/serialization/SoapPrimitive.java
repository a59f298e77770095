// Stand-in for kSOAP2's SoapPrimitive: the text of a simple SOAP result.
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String text;

    public SoapPrimitive(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
