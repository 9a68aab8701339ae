package org.ow2.choreos.xsa.xsb.platforms.apis.generic.data;

/**
 * What a synchronous or asynchronous invocation of the middleware carries: its input and output,
 * in the middleware's form, with their types.
 * 
 * @param <IO>
 *            the middleware's form of the data
 */
public class Exchange<IO> implements Cloneable {

	protected String handleThread;
	protected int idPlatform;
	protected IO input;
	protected Object inputType;
	protected IO output;
	protected Object outputType;

	public Exchange(String handleThread, int idPlatform) {
		this.handleThread = handleThread;
		this.idPlatform = idPlatform;
	}

	public IO getInput() {
		return input;
	}

	public void setInput(IO input) {
		this.input = input;
	}

	public Object getInputType() {
		return inputType;
	}

	public void setInputType(Object inputType) {
		this.inputType = inputType;
	}

	public IO getOutput() {
		return output;
	}

	public void setOutput(IO output) {
		this.output = output;
	}

	public Object getOutputType() {
		return outputType;
	}

	public void setOutputType(Object outputType) {
		this.outputType = outputType;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Exchange<IO> clone() throws CloneNotSupportedException {
		return (Exchange<IO>) super.clone();
	}
}
