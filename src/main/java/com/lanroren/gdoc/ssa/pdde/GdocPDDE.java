/*
 * Submits the signable byte ranges of a PDF to a remote service, set up by host and port in the
 * constructor, and embeds the detached PKCS#7 signature it returns back into the PDF. execute
 * routes by operation code to gereP7d, which sets the client's output type and delegates to
 * attachP7dNoPdf. That method reserves a signature slot, sends the ranges through
 * protocolaMemoria, fills the slot and stores the finished PDF in resultado for getResultado.
 * Results are -99998 for an unknown operation, -99999 for an exception, or the service's own code.
 */
package com.lanroren.gdoc.ssa.pdde;

import br.com.seldetra.pddesdk.pdde.PDDE;

import com.lowagie.text.pdf.PdfDate;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;

public class GdocPDDE {

	public static final int PROTOCOLA_GERA_P7D = 1;
	
	private PDDE pdde 					= null;
    private byte[] resultado;

	
	
	public GdocPDDE(String deURL, int nuPorta) {
		pdde	= new PDDE();
		pdde.setServidor(deURL);
		pdde.setPorta(nuPorta);
	}

	/** 
	 * Executa a operacao informada.
	 * @param dados arquivo assinado a ser protocolado.
	 * @param operacao codigo da operacao (PROTOCOLA_GERA_P7D).
	 * @return int de acordo com a execução.
	 */
	public int execute(byte[] dados, int operacao) {
	
		if (operacao == PROTOCOLA_GERA_P7D) {
			return gereP7d(dados);
		}
		
		// Any operation code other than PROTOCOLA_GERA_P7D ends here, so callers can tell it apart
		// from the -99999 error code.
		return -99998;
	}
	
	/**
	 * Gera o PDF com a assinatura da protocoladora (P7d) anexada.
	 * @param arquivoAssinado
	 * @return codigo de retorno da protocolacao, ou -99999 em caso de erro.
	 */
	private int gereP7d(byte[] arquivoAssinado) {
		int saida = -99999;
		
		try {
	    	
			pdde.setTipoArqSaida(2);
			
			saida = attachP7dNoPdf(arquivoAssinado);
			
		}
		catch (Exception re){
	      re.printStackTrace();
	      saida = -99999;
	    }
		
	    return saida;
	}

	private int attachP7dNoPdf(byte[] pdf) {
		int saida = -99999;
		ByteArrayOutputStream pdfSaida = new ByteArrayOutputStream();
		ByteArrayOutputStream bytesParaProtocolar = new ByteArrayOutputStream();
		
		try {
			PdfReader reader = new PdfReader(pdf);
			// A null temporary file keeps the output in memory in pdfSaida, and true appends an
			// incremental revision so that signatures already in the PDF stay intact.
			PdfStamper stp = PdfStamper.createSignature(reader, pdfSaida, '\0', null, true);

			PdfSignatureAppearance sap = stp.getSignatureAppearance();
			sap.setLayer2Text("");
			Calendar cal = Calendar.getInstance();
			PdfDictionary dic = new PdfDictionary();
			dic.put(PdfName.FT, PdfName.SIG);
			dic.put(PdfName.SUBFILTER, new PdfName("adbe.pkcs7.detached"));
			dic.put(PdfName.FILTER, new PdfName("Adobe.PPKMS"));
			dic.put(PdfName.M, new PdfDate(cal));
			sap.setCryptoDictionary(dic);

			HashMap exc = new HashMap();
			// Reserves 16386 bytes for /Contents, which is 8192 bytes written as hex (16384
			// characters) plus the two angle-bracket delimiters, matching the buffer built below.
			exc.put(PdfName.CONTENTS, new Integer(16386));
			sap.preClose(exc);

			// The range stream is every byte of the prepared PDF except the reserved /Contents
			// gap, and that is what the service signs.
			InputStream inputBin = sap.getRangeStream();
			
			byte[] buffer = new byte[8192];
			int j = 0;
			while ((j = inputBin.read(buffer)) > 0) {
				bytesParaProtocolar.write(buffer, 0, j);
			}

			bytesParaProtocolar.close();

			saida = pdde.protocolaMemoria(bytesParaProtocolar.toByteArray());
			// Código negativo: falha, sem anexar a memória nem trocar o resultado.
			if (saida < 0) {
				// An early return leaves resultado holding whatever an earlier successful call
				// stored.
				return saida;
			}
			byte[] p7d = pdde.getMemoriaProtocolada();

			// Zero-padding to 8192 bytes makes the hex string exactly fill the 16386 bytes
			// reserved in preClose.
			byte[] assinatura = new byte[8192];
			System.arraycopy(p7d, 0, assinatura, 0, p7d.length);

			PdfDictionary dic2 = new PdfDictionary();

	        dic2.put(PdfName.CONTENTS, new PdfString(assinatura).setHexWriting(true));

	        // Writes the signature into the reserved gap and finishes the stamper, after which
	        // pdfSaida holds the complete signed PDF.
	        sap.close(dic2);
	        
	        byte[] pdfFinal = pdfSaida.toByteArray();
	        
	        this.setResultado(pdfFinal);
			
		} catch (Exception ex) {
			ex.printStackTrace();
			saida = -99999;
		}
		return saida;
	}
	
	
	public byte[] getResultado() {
		return resultado;
	}

	public void setResultado(byte[] resultado) {
		this.resultado = resultado;
	}
	
	

}
