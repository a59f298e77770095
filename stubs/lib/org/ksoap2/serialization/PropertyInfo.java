// Stand-in for kSOAP2's PropertyInfo: one named parameter of a SOAP call.
package org.ksoap2.serialization;

public class PropertyInfo {

    private String name;
    private Object value;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /** Every value is written as its text, whatever its type. */
    public void setType(Object type) {
    }
}
