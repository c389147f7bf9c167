/*
 * Contract for performing one task and returning the response stream the worker attaches to it.
 */
package com.elmelix.task;

import java.io.InputStream;

public interface JJTaskAdapter {

	public InputStream doRequest(JJTask task) throws JJTaskException;
}
