// Stand-in for kSOAP2's SoapObject: the method called, its namespace and its parameters in order.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /**
     * Returns nothing here; kSOAP2's addProperty returns this object for chaining.
     */
    public void addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public List<PropertyInfo> getProperties() {
        return properties;
    }
}
