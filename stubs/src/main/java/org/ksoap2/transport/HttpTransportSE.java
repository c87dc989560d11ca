// Stand-in for ksoap2-android (org.ksoap2): posts a SOAP 1.1 envelope over HttpURLConnection and parses the answer.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {
    private final String url;
    private final int timeout;
    public boolean debug;
    public String requestDump, responseDump;

    public HttpTransportSE(String url) { this(url, 20000); }
    public HttpTransportSE(String url, int timeout) { this.url = url; this.timeout = timeout; }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        // The envelope's version is ignored here, so the SOAP 1.1 namespace and text/xml are
        // always sent, where ksoap2 switches to the SOAP 1.2 namespace and application/soap+xml
        // for VER12.
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
                .append(SoapEnvelope.ENV).append("\"><soap:Body>");
        write(b, (SoapObject) envelope.bodyOut, true);
        String request = b.append("</soap:Body></soap:Envelope>").toString();
        if (debug) requestDump = request;

        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(timeout);
        c.setReadTimeout(timeout);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        byte[] body = request.getBytes(StandardCharsets.UTF_8);
        c.setFixedLengthStreamingMode(body.length);
        try (OutputStream os = c.getOutputStream()) { os.write(body); }
        int code = c.getResponseCode();
        InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream is = in) {
                byte[] buf = new byte[4096];
                for (int n; (n = is.read(buf)) > 0; ) bytes.write(buf, 0, n);
            }
        }
        c.disconnect();
        if (debug) responseDump = bytes.toString("UTF-8");

        Element first;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(bytes.toByteArray())).getDocumentElement();
            // The envelope's first child element is taken as the body, so an answer that carries a
            // Header is read from the Header, where ksoap2 parses headerIn and the Body apart.
            first = firstElement(firstElement(root));
        } catch (Exception e) {
            first = null;
        }
        if (first != null && "Fault".equals(first.getLocalName())) {
            SoapFault fault = new SoapFault(childText(first, "faultcode"), childText(first, "faultstring"));
            envelope.bodyIn = fault;
            throw fault;
        }
        if (code >= 400 || first == null) throw new IOException("HTTP request failed, HTTP status: " + code);
        envelope.bodyIn = toObject(first);
    }

    private static void write(StringBuilder b, SoapObject o, boolean top) {
        b.append('<').append(o.getName());
        if (top && o.getNamespace() != null) b.append(" xmlns=\"").append(escape(o.getNamespace())).append('"');
        b.append('>');
        for (int i = 0; i < o.getPropertyCount(); i++) {
            Object v = o.getProperty(i);
            if (v instanceof SoapObject) {
                write(b, (SoapObject) v, false);
            } else {
                String n = o.getPropertyName(i);
                b.append('<').append(n).append('>').append(v == null ? "" : escape(String.valueOf(v))).append("</").append(n).append('>');
            }
        }
        b.append("</").append(o.getName()).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static Element firstElement(Node n) {
        for (Node k = n == null ? null : n.getFirstChild(); k != null; k = k.getNextSibling()) {
            if (k.getNodeType() == Node.ELEMENT_NODE) return (Element) k;
        }
        return null;
    }

    private static String childText(Element e, String localName) {
        for (Node k = e.getFirstChild(); k != null; k = k.getNextSibling()) {
            if (localName.equals(k.getLocalName())) return k.getTextContent();
        }
        return null;
    }

    /** Elements with child elements become SoapObjects, the others SoapPrimitives of their text. */
    private static SoapObject toObject(Element e) {
        // Attributes are never read, so each leaf becomes SoapPrimitive text and id/href
        // references stay unresolved, where ksoap2 applies xsi:type mappings and resolves
        // multi-ref elements.
        SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
        for (Node k = e.getFirstChild(); k != null; k = k.getNextSibling()) {
            if (k.getNodeType() != Node.ELEMENT_NODE) continue;
            Element c = (Element) k;
            o.addProperty(c.getLocalName(), firstElement(c) != null ? toObject(c)
                    : new SoapPrimitive(c.getNamespaceURI(), c.getLocalName(), c.getTextContent()));
        }
        return o;
    }
}
