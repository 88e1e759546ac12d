package br.jus.tjce.websocket.assinatura.impl;

import br.com.lanroren.assinaturautil.AssinaturaUtil;
import br.com.lanroren.manipuladorpdf.ManipuladorPDF;

import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lanroren.gdoc.dto.AssinaturaDTO;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Obtendo, Atualizando e Assinando Hash em Massa.
 */

public class AssinaturaService {
	
	/**
	 * Decodes the Base64 PDF, prepares it, stores the prepared bytes in SessionMap under
	 * idArmazenamento and returns the hash as Base64. Only "S" asks for a visible signature. Null
	 * or any other value prepares it without one. Calling again with the same id replaces the
	 * stored PDF.
	 */
	public String obterHash(String idArmazenamento, String assinaturaVisivel,
			String imArquivo) {
		AssinaturaDTO assinaturaDTO = new AssinaturaDTO();

		// 1. Prepara o pdf para assinatura
		try {
			// Invalid Base64 throws here and is reported as the generic error below.
			byte[] arquivoPdf = Base64.getDecoder().decode(imArquivo);

			// aqui deve ser passado o campo para assinatura visivel
			Map<String, byte[]> mapaPdfPreparado = ManipuladorPDF.prepararPDFParaAssinatura(arquivoPdf, 
					"S".equals(assinaturaVisivel), null);
			String hash = Base64.getEncoder().encodeToString(mapaPdfPreparado.get("hash"));
			assinaturaDTO = new AssinaturaDTO(hash, mapaPdfPreparado.get("pdf"));
			
		} catch (Exception e) {
			throw new RuntimeException("Erro ao obterHash()");
		}
		// Guardamos o PDF na sessão
		SessionMap.map.put(idArmazenamento, Base64.getEncoder().encodeToString(assinaturaDTO.getPdfPreparado()));
		// retornando hash gerado
		return assinaturaDTO.getHash();
	}
	
	/**
	 * One-shot step. It looks up and removes the prepared PDF for idArmazenamento, inserts the
	 * signed hash and returns the signed PDF as Base64.
	 */
	public String atualizaHash(String idArmazenamento, String assinaturaVisivel, String hash, String protocolar) {
		AssinaturaDTO dto = new AssinaturaDTO();
		
		dto.setHash(hash);
		String pdfPreparado = ((String) SessionMap.map.get(idArmazenamento));
		if (pdfPreparado == null) {
			throw new RuntimeException("N\u00c3\u00a3o foi encontrado um pdf preparado com o id["+idArmazenamento+"] na sess\u00c3\u00a3o.");
		}
		// Removed before validation, so any later failure still consumes the entry and obterHash
		// must run again for this id.
		SessionMap.map.remove(idArmazenamento);
	
		dto.setPdfPreparado(Base64.getDecoder().decode(pdfPreparado));


		try {
			// valida ser o byte[] recebido como pdf é realmente um pdf através
			// da busca da posicao da assinatura.
			if (ManipuladorPDF.findPosicaoAssinaturaPDF(dto.getPdfPreparado()) == -1) {
				throw new RuntimeException("GdocErrosExecucao.PDF_NAO_PREPARADO_ASSINATURA");
			}
			// Realiza a atualização da assinatura
			byte[] pdfAssinado = ManipuladorPDF.inserirAssinaturaPDF(dto.getHash(), dto.getPdfPreparado());
			
			// valida se realmente a assinatura do PDF já foi substituida.
			if (ManipuladorPDF.findPosicaoAssinaturaPDF(pdfAssinado) != -1) {
				throw new RuntimeException("GdocErrosExecucao.ESPACO_VAZIO_APOS_ASSINAR");
			}
			
			List<PdfPKCS7> assinaturas = new ArrayList<>();
			assinaturas = AssinaturaUtil.getAssinaturas(new PdfReader(pdfAssinado));
			if (assinaturas.isEmpty()) {
				throw new RuntimeException("GdocErrosExecucao.NENHUMA_ASSINATURA_APOS_ASSINAR");
			}
			return Base64.getEncoder().encodeToString(pdfAssinado);
			
		} catch (Exception ex) {
			ex.printStackTrace();
			// The specific codes thrown above reach callers only through the printed stack trace.
			// The thrown message is always this one.
			throw new RuntimeException("Erro ao atualizar Hash");
		}

	}
}
