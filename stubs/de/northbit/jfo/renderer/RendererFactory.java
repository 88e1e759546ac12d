// Stand-in for the NorthBit jfo library (de.northbit.jfo, RTF-to-PDF renderer), which no registry serves.
package de.northbit.jfo.renderer;

public class RendererFactory {

	private static final RendererFactory INSTANCE = new RendererFactory();

	public static RendererFactory instance() {
		return INSTANCE;
	}

	public OutputFormat[] getAvailableRenderers() {
		return OutputFormat.values();
	}

	public Renderer getRenderer(OutputFormat format) {
		return format == OutputFormat.PDF ? new Renderer() : null;
	}
}
