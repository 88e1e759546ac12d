/*
 * Shrinks a PDF in memory in two passes: each JPEG image stream in the reader is re-encoded in
 * place, then a PdfStamper writes the changed reader, at the best Deflater level and with full
 * compression, into a byte buffer. An image is replaced only when ImageIO can decode it and the
 * new JPEG is smaller.
 */
package br.com.lanroren.spj.pdfcompressor;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Deflater;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Recomprime um PDF: regrava as imagens JPEG com a qualidade dada (so quando ficam menores) e
 * grava o documento com compressao total.
 */
public class PdfCompressor {

	/** Qualidade JPEG, de 0 (menor arquivo) a 1 (melhor imagem). */
	private float compressionQuality = 0.5f;

	public void setCompressionQuality(float compressionQuality) {
		this.compressionQuality = compressionQuality;
	}

	/** As imagens guardam o tamanho: o unico chamador pede false. */
	public void setUseMaxPageSize(boolean useMaxPageSize) {
	}

	public PdfCompressorDTO compress(InputStream entrada) throws IOException, DocumentException {
		PdfReader reader = new PdfReader(entrada);
		for (int i = 0; i < reader.getXrefSize(); i++) {
			PdfObject objeto = reader.getPdfObject(i);
			if (objeto != null && objeto.isStream()) {
				PRStream stream = (PRStream) objeto;
				// Only streams whose filter is exactly DCTDecode match; a filter array, such as
				// Flate followed by DCT, is not equal to the name and stays untouched.
				if (PdfName.IMAGE.equals(stream.get(PdfName.SUBTYPE)) && PdfName.DCTDECODE.equals(stream.get(PdfName.FILTER))) {
					recomprimirJpeg(stream);
				}
			}
		}
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		PdfStamper stamper = new PdfStamper(reader, saida);
		stamper.getWriter().setCompressionLevel(Deflater.BEST_COMPRESSION);
		// Must come before close, which is the call that writes the output.
		stamper.setFullCompression();
		stamper.close();
		return new PdfCompressorDTO(saida);
	}

	private void recomprimirJpeg(PRStream stream) throws IOException {
		// Raw bytes are the still-encoded JPEG, which ImageIO decodes directly and the size check
		// compares against.
		byte[] original = PdfReader.getStreamBytesRaw(stream);
		BufferedImage imagem;
		try {
			imagem = ImageIO.read(new ByteArrayInputStream(original));
		} catch (IOException e) {
			imagem = null;
		}
		// CMYK e outras que o ImageIO nao le ficam como estao
		if (imagem == null) {
			return;
		}
		// One color component means grayscale; anything else is redrawn onto an RGB canvas.
		boolean cinza = imagem.getColorModel().getNumColorComponents() == 1;
		int largura = imagem.getWidth();
		int altura = imagem.getHeight();
		BufferedImage nova = new BufferedImage(largura, altura, cinza ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = nova.createGraphics();
		g.drawImage(imagem, 0, 0, null);
		g.dispose();

		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(compressionQuality);
		MemoryCacheImageOutputStream saida = new MemoryCacheImageOutputStream(jpeg);
		writer.setOutput(saida);
		writer.write(null, new IIOImage(nova, null, null), param);
		writer.dispose();
		saida.close();
		// A re-encode that is not strictly smaller is dropped, so the stream keeps its original
		// data and dictionary.
		if (jpeg.size() >= original.length) {
			return;
		}
		stream.setData(jpeg.toByteArray(), false);
		// The dictionary is rewritten to describe the new 8-bit gray or RGB JPEG; stale Decode and
		// DecodeParms entries would misdescribe it.
		stream.put(PdfName.FILTER, PdfName.DCTDECODE);
		stream.put(PdfName.WIDTH, new PdfNumber(largura));
		stream.put(PdfName.HEIGHT, new PdfNumber(altura));
		stream.put(PdfName.BITSPERCOMPONENT, new PdfNumber(8));
		stream.put(PdfName.COLORSPACE, cinza ? PdfName.DEVICEGRAY : PdfName.DEVICERGB);
		stream.remove(PdfName.DECODEPARMS);
		stream.remove(PdfName.DECODE);
	}
}
