/* Stand-in written for this project from its callers (BaseWs), replacing the ksoap2 library. */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * A SOAP method call: the method's namespace and name, and its parameters in the order added.
 */
public class SoapObject {

	final String namespace;
	final String name;
	final List<String> keys = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/**
	 * Adds a parameter; it is written as &lt;name&gt;String.valueOf(value)&lt;/name&gt;, or as an empty
	 * element when value is null.
	 */
	public SoapObject addProperty(String name, Object value) {
		keys.add(name);
		values.add(value);
		return this;
	}
}
