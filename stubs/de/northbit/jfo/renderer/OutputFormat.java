// Stand-in for the NorthBit jfo library (de.northbit.jfo, RTF-to-PDF renderer), which no registry serves.
package de.northbit.jfo.renderer;

public enum OutputFormat {
	PDF
}
