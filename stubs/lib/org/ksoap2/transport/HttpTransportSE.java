// Stand-in for kSOAP2's HttpTransportSE: a SOAP 1.1 call over HTTP. It posts the envelope with
// the method's parameters to the URL and keeps the text of the response's first result element.
// A failed connection or an HTTP status other than 200 (a SOAP 1.1 fault comes with 500) throws
// IOException; a response that is not the XML of a SOAP envelope throws XmlPullParserException.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

    private static final int TIMEOUT_MS = 20000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = writeRequest(envelope.bodyOut, envelope.dotNet);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            InputStream in = connection.getInputStream();
            try {
                // bodyIn gets the result's text itself; kSOAP2 puts the parsed response element
                // there, and its getResponse returns that element's first property.
                envelope.bodyIn = readResult(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] writeRequest(SoapObject method, boolean dotNet) throws IOException, XmlPullParserException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XmlSerializer xml = XmlPullParserFactory.newInstance().newSerializer();
        xml.setOutput(bytes, "UTF-8");
        xml.startDocument("UTF-8", null);
        xml.setPrefix("soap", SoapEnvelope.ENV);
        xml.startTag(SoapEnvelope.ENV, "Envelope");
        // No Header element is written, unlike kSOAP2, which puts an empty one before the Body.
        xml.startTag(SoapEnvelope.ENV, "Body");
        String namespace = method.getNamespace();
        xml.setPrefix(dotNet ? "" : "n0", namespace);
        xml.startTag(namespace, method.getName());
        String childNamespace = dotNet ? namespace : "";
        for (PropertyInfo property : method.getProperties()) {
            xml.startTag(childNamespace, property.getName());
            // A null value leaves the element empty; kSOAP2 marks it null with an xsi attribute
            // instead.
            if (property.getValue() != null) {
                xml.text(property.getValue().toString());
            }
            xml.endTag(childNamespace, property.getName());
        }
        xml.endTag(namespace, method.getName());
        xml.endTag(SoapEnvelope.ENV, "Body");
        xml.endTag(SoapEnvelope.ENV, "Envelope");
        xml.endDocument();
        return bytes.toByteArray();
    }

    /** Body > XxxResponse > XxxResult: the result's text, or null when the response is empty. */
    private static SoapPrimitive readResult(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, null);
        int event;
        do {
            event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("no SOAP Body in the response");
            }
        } while (!(event == XmlPullParser.START_TAG && "Body".equals(parser.getName())));
        if (parser.nextTag() != XmlPullParser.START_TAG || parser.nextTag() != XmlPullParser.START_TAG) {
            return null;
        }
        // A result with child elements makes nextText throw XmlPullParserException, where kSOAP2
        // would give a SoapObject.
        return new SoapPrimitive(parser.nextText());
    }
}
