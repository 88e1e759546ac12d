/*
 * Wraps the stream holding the compressed PDF; compress passes a filled ByteArrayOutputStream,
 * typed here only as OutputStream.
 */
package br.com.lanroren.spj.pdfcompressor;

import java.io.OutputStream;

/**
 * Resultado da compressao: o PDF comprimido.
 */
public class PdfCompressorDTO {

	private OutputStream streamComprimida;

	public PdfCompressorDTO(OutputStream streamComprimida) {
		this.streamComprimida = streamComprimida;
	}

	public OutputStream getStreamComprimida() {
		return streamComprimida;
	}
}
