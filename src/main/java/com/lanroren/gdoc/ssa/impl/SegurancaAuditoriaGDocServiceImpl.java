/*
 * Handles digital signing of stored documents, which are always worked on as PDFs. obterHash loads
 * the latest version's PDF, prepares it for signing and returns the Base64 hash together with the
 * prepared bytes. atualizarHash takes that prepared PDF back with the value to insert, checks it
 * before and after insertion, and can optionally time-stamp it through the configured protocol
 * hosts. It then saves the file and makes sure the document has a unique verification code.
 * getMetadadosAssinatura reads the existing signatures back, and every persistence call goes
 * through the provider in the current thread's context.
 */
package com.lanroren.gdoc.ssa.impl;

import br.com.seldetra.x509.repositorios.interfaces.IRepositorio;
import br.com.lanroren.assinador.exception.AssinaturaDocumentoException;
import br.com.lanroren.assinaturautil.AssinaturaUtil;
import br.com.lanroren.assinaturautil.dto.Assinatura;
import br.com.lanroren.manipuladorpdf.ManipuladorPDF;
import br.com.lanroren.sider.ecm.SiderEcmUtil;
import br.com.lanroren.sider.ecm.arquivo.Arquivoecm;
import br.com.lanroren.sider.ecm.documento.Documento;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.versaoarquivo.Versaoarquivo;
import br.com.lanroren.sider.ecm.versaodoc.Versaodoc;
import br.com.lanroren.sider.ires.ContextBase;
import br.com.lanroren.sider.ires.jbosshbn.persistence.HibernatePersistenceProvider;
import br.com.lanroren.sider.ires.service.RIDefaultService;
import br.com.lanroren.sider.ires.util.ThreadLocalContext;
import br.com.lanroren.sider.util.StringUtil;
import br.com.lanroren.validadorassinatura.service.cms.ValidadorAssinaturaCMS;
import br.com.lanroren.validadorassinatura.service.cms.impl.ValidadorAssinaturaCMSBryImpl;

import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lanroren.ecm.gdapi.mensagens.GdocErrosExecucao;
import com.lanroren.ecm.gdapi.mensagens.GdocErrosNegocio;
import com.lanroren.ecm.gdapi.mensagens.GdocErrosNulos;
import com.lanroren.ecm.gdapi.vo.MetadadoAssinatura;
import com.lanroren.gdoc.config.GDocConfiguration;
import com.lanroren.gdoc.dto.AssinaturaDTO;
import com.lanroren.gdoc.dto.ProtocoloDTO;
import com.lanroren.gdoc.exceptions.AssinaturaException;
import com.lanroren.gdoc.exceptions.GerenciadorRepositorioException;
import com.lanroren.gdoc.ssa.SegurancaAuditoriaGDocService;
import com.lanroren.gdoc.ssa.pdde.GdocPDDE;
import com.lanroren.gdoc.ssa.pdde.MensagemProtocolacao;
import br.com.lanroren.commonsutil.Base64Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.Query;

public class SegurancaAuditoriaGDocServiceImpl extends RIDefaultService  implements SegurancaAuditoriaGDocService {

	private Logger logger = Logger.getLogger(SegurancaAuditoriaGDocServiceImpl.class.getName());
	/**
	 * Passed to the CMS validator that getMetadadosAssinatura uses to read signatures.
	 */
	private IRepositorio repositorio;

	/**
	 * Never throws: any failure comes back as a list holding one MetadadoAssinatura built from the
	 * exception message, so callers must tell error entries from real signatures.
	 */
	@Override
	public List<MetadadoAssinatura> getMetadadosAssinatura(String idArmazenamento) {
		List<MetadadoAssinatura> assinaturasMetadado = new ArrayList<MetadadoAssinatura>();
		try {
			Arquivoecm arquivo = getArquivoEcm(idArmazenamento, false);
			ValidadorAssinaturaCMS validador = new ValidadorAssinaturaCMSBryImpl(repositorio);
			for (Assinatura assinatura : validador.validarIntegridadeAssinatura(new PdfReader(arquivo.getImArquivo()))) {
				assinaturasMetadado.add(new MetadadoAssinatura(assinatura.getNomeAssinante(), assinatura.getCpf(), assinatura
						.getDataAssinatura(), assinatura.getDataCarimboDoTempo(), assinatura.getAlgoritmoHash()));
			}

			return assinaturasMetadado;
		} catch (Exception e) {
			assinaturasMetadado.add(new MetadadoAssinatura(e.getMessage()));
			return assinaturasMetadado;
		}
	}

	/**
	 * Returns the hash Base64-encoded along with the prepared PDF under the map's "pdf" key; the
	 * caller must keep those bytes and pass them unchanged to atualizarHash, since the hash only
	 * matches that prepared copy.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public AssinaturaDTO obterHash(String idArmazenamento, boolean assinaturaVisivel) {
		try {
			Arquivoecm arquivo = getArquivoEcm(idArmazenamento, false);
			byte[] arquivoPdf = arquivo.getImArquivo();
			Map<String,byte[]> mapaPdfPreparado;
			mapaPdfPreparado = ManipuladorPDF.prepararPDFParaAssinatura(arquivoPdf,assinaturaVisivel,null);
			String hash = Base64Util.encode64(mapaPdfPreparado.get("hash"), null);
			logger.log(Level.INFO, new StringBuilder("Hash pesquisado : ").append(hash).toString());
			return new AssinaturaDTO(hash, mapaPdfPreparado.get("pdf"));
		} catch (NumberFormatException nfe) {
			// A NumberFormatException from an unparsable id is reported as the missing storage id
			// error.
			throw new GerenciadorRepositorioException(GdocErrosNulos.DOC_IDARMAZENAMENTO);
		} catch (AssinaturaDocumentoException e) {
			throw new GerenciadorRepositorioException(GdocErrosExecucao.PREPARAR_PDF_ASSINATURA);
		}
	}

	/**
	 * Returns the protocol message when protocolar is true, otherwise the id it was given. A -1
	 * from findPosicaoAssinaturaPDF means no reserved position, so the input must still have one
	 * and the signed output must not.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public String atualizarHash(String idArmazenamento, AssinaturaDTO dto, boolean assinaturaVisivel, boolean protocolar) {
		try {
			Arquivoecm arquivo = getArquivoEcm(idArmazenamento, false);
			String hash = dto.getHash();
			byte[] pdfPreparado = dto.getPdfPreparado();
			if (ManipuladorPDF.findPosicaoAssinaturaPDF(pdfPreparado) == -1) {
				throw new AssinaturaException(GdocErrosExecucao.PDF_NAO_PREPARADO_ASSINATURA);
			}
			// The dto's hash field is what gets written into the reserved space of the prepared
			// PDF.
			byte[] pdfAssinado = ManipuladorPDF.inserirAssinaturaPDF(hash, pdfPreparado);

			//** O PDF foi assinado?*//*
			if (ManipuladorPDF.findPosicaoAssinaturaPDF(pdfAssinado) != -1) {
				throw new AssinaturaException(GdocErrosExecucao.ESPACO_VAZIO_APOS_ASSINAR);
			}

			//** Existe assinatura no PDF? *//*
			List<PdfPKCS7> assinaturas = new ArrayList<PdfPKCS7>();
			// Re-reading the signed bytes confirms at least one PKCS7 signature can actually be
			// parsed before anything is saved.
			assinaturas = AssinaturaUtil.getAssinaturas(new PdfReader(pdfAssinado));
			if (assinaturas.isEmpty()) {
				throw new AssinaturaException(GdocErrosExecucao.NENHUMA_ASSINATURA_APOS_ASSINAR);
			}

			// This default is returned only when protocolar is true and no protocol response
			// replaces it.
			String respostaProtocolacao = MensagemProtocolacao.ERRO_NAO_PROTOCOLADO.getValor();
			if (protocolar) {
				ProtocoloDTO protocoloDto = protocolaArquivo(pdfAssinado, arquivo);

				// On failure the signed but unprotocolled PDF is still saved below, and only the
				// message reports the failure.
				if (protocoloDto.isSucesso()) {
					pdfAssinado = protocoloDto.getBytesProtocolados();
					arquivo.setFlProtocolado("S");
				} else {
					logger.log(Level.FINE, "Erro ao protocolar arquivo.");
				}
				respostaProtocolacao = protocoloDto.getMensagem().getValor();
			}
			// Saving comes before the verification code step, so the file is flushed even if
			// generating the code then fails.
			updateArquivoComPdfAssinado(arquivo, pdfAssinado);
			verificaCodigoVerificacao(idArmazenamento);
			logger.log(Level.INFO, new StringBuilder("Hash atualizado com sucesso : ").append(hash).toString());
			return protocolar ? respostaProtocolacao : idArmazenamento;
		} catch (NumberFormatException nfe) {
			throw new GerenciadorRepositorioException(GdocErrosNulos.DOC_IDARMAZENAMENTO);
		} catch (AssinaturaDocumentoException ade) {
			throw new GerenciadorRepositorioException(GdocErrosExecucao.ASSINAR_ARQUIVO);
		} catch (IOException ioe) {
			throw new GerenciadorRepositorioException(GdocErrosExecucao.ASSINAR_ARQUIVO);
		}
	}

	/**
	 * Replaces the stored bytes, marks the file as signed, then flushes so the change is written
	 * at once.
	 */
	private void updateArquivoComPdfAssinado(Arquivoecm arquivo, byte[] pdfAssinado) {
		arquivo.setImArquivo(pdfAssinado);
		arquivo.setFlAssinado("S");
		getHibernatePersistenceProvider().merge(arquivo);
		getHibernatePersistenceProvider().flush();
	}

	/**
	 * Only fills in a code when the document has none, so signing the same document again keeps
	 * its existing code.
	 */
	private void verificaCodigoVerificacao(String idArmazenamento) {
		Documento documento = getDocumento(idArmazenamento);
		if (StringUtil.isNullOrBlank(documento.getCdVerificacao())) {
			documento.setCdVerificacao(gerarCodigoVerificacao(null));

			if (StringUtil.isNullOrBlank(documento.getCdVerificacao()))
				throw new GerenciadorRepositorioException("Erro ao gera codigo de verifica\u00e7\u00e3o");

			getHibernatePersistenceProvider().merge(documento);
			getHibernatePersistenceProvider().flush();
		}
	}

	/**
	 * A non-null argument is checked as given; null asks SiderEcmUtil for a new code. On a clash
	 * it calls itself with null, so the retries continue until the named query finds no match.
	 */
	protected String gerarCodigoVerificacao(String cdVerificacaoParam) {
		String cdVerificacao = cdVerificacaoParam;

		if (cdVerificacao == null) {
			cdVerificacao = SiderEcmUtil.gerarCodigoVerificacao(4, 4);
		}

		if (existeCdVerificacao(cdVerificacao)) {
			return gerarCodigoVerificacao(null);
		}
		return cdVerificacao;

	}

	/**
	 * Any row returned by the "documento.cdVerificacao" query counts as taken.
	 */
	protected boolean existeCdVerificacao(String cdVerificacao) {
		Query nmdQuery = getNamedQuery("documento.cdVerificacao");
		nmdQuery.setString("cdVerificacao", cdVerificacao);
		if (nmdQuery.uniqueResult() != null) {
			return true;
		}
		return false;
	}

	
	/**
	 * A parameter of 0 or less skips every host and ends in the "none found" result. Hosts come
	 * from a semicolon-separated list and are tried in order, and the first non-negative result
	 * wins.
	 */
	private ProtocoloDTO protocolaArquivo(byte[] bytesArquivo, Arquivoecm arquivo) {
		int prmPossuiProtocoladoraDigital = getParameterAsInteger("prmPossuiProtocoladoraDigital",
				GDocConfiguration.CDSISTEMA_PRM_GDOCSERVICES);

		boolean possuiProtocoladora = prmPossuiProtocoladoraDigital > 0;

		if (possuiProtocoladora) {
			String protocoladoras = getParameterValue("prmHostProtocoladoraDigital", GDocConfiguration.CDSISTEMA_PRM_GDOCSERVICES);
			String[] hosts = protocoladoras.split(";");
			Integer port = getParameterAsInteger("prmPortProtocoladoraDigital", GDocConfiguration.CDSISTEMA_PRM_GDOCSERVICES);

			int totalProtocoladoras = hosts.length;
			int tentativa = 1;

			for (int i = 0; i < hosts.length; i++) {
				String host = hosts[i];
				GdocPDDE pdde = new GdocPDDE(host, port);
				// A negative result counts as a failed attempt at this host.
				int saida = pdde.execute(bytesArquivo, 1);
				System.out.println(new StringBuilder("[PROTOCOLADORA ").append(host).append("] Resposta: ").append(saida).toString());
				// The mode chooses the message when the last host fails. For example, with hosts
				// "a;b", a failure at a gives tentativa 1 of 2, so the loop goes on; a failure at
				// b gives 2 of 2, so mode 1 returns "unavailable" and mode 2 returns "not
				// protocolled".
				if (prmPossuiProtocoladoraDigital == 1) {
					if (saida < 0 && tentativa == totalProtocoladoras) {
						return new ProtocoloDTO(false, null, MensagemProtocolacao.ERRO_PROTOCOLADORA_INDISPONIVEL);
					}
				} else if (prmPossuiProtocoladoraDigital == 2) {
					if (saida < 0 && tentativa == totalProtocoladoras) {
						return new ProtocoloDTO(false, null, MensagemProtocolacao.ERRO_NAO_PROTOCOLADO);
					}
				}
				// On success the bytes returned by this host replace the signed PDF in
				// atualizarHash.
				if (saida >= 0) {
					System.out.println(new StringBuilder("Resposta da protocoladora ").append(host).append(" protocoladora: ").append(saida).toString());
					return new ProtocoloDTO(true, pdde.getResultado(), MensagemProtocolacao.SUCESSO_PROTOCOLACAO);
				}
				tentativa++;
			}
		}
		// Also reached when the mode is neither 1 nor 2 and every host fails.
		return new ProtocoloDTO(false, null, MensagemProtocolacao.ERRO_NENHUMA_PROTOCOLADORA_ENCONTRADA);
	}
	
	/**
	 * A value that isn't an integer becomes a GerenciadorRepositorioException naming the
	 * parameter.
	 */
	private Integer getParameterAsInteger(String parameter, Integer sistema) {
		try {
			return Integer.parseInt(getParameterValue(parameter, sistema));
		} catch (NumberFormatException e) {
			throw new GerenciadorRepositorioException(new StringBuilder("Erro ao recuperar o par\u00c3\u00a2metro [").append(parameter).append("]").toString());
		}
	}
	
	/**
	 * Uses the main file of the latest version. A non-PDF file is swapped for its converted PDF
	 * copy, and protocolar only picks which error is thrown when no copy exists.
	 */
	private Arquivoecm getArquivoEcm(String idDocumento, boolean protocolar) {
		Documento documento = getDocumento(idDocumento);
		if (documento == null) {
			throw new GerenciadorRepositorioException(GdocErrosNulos.DOC_IDARMAZENAMENTO);
		}

		Versaodoc ultimaVersaodoc = findUltimaVersaoDocumento(documento.getReference());

		Versaoarquivo versaoArquivo = ultimaVersaodoc.getVersaoArquivoPrincipal();
		Arquivoecm arquivo = versaoArquivo.getArquivo();
		if (!arquivo.getExtensao().getVlExtensao().equals("pdf")) {
			Long cdArquivoPdf = arquivo.getCdArquivoPDF();
			if (cdArquivoPdf == null) {
				throw new GerenciadorRepositorioException(protocolar ? GdocErrosNegocio.FORMATO_NAO_PDF_PROTOCOLAR
						: GdocErrosNegocio.FORMATO_NAO_PDF_RECUPERARHASH);
			}
			return getPdfArquivoEcm(cdArquivoPdf);
		}
		return arquivo;
	}
	
	/**
	 * The copy is looked up by its own key, separately from the document's version chain.
	 */
	private Arquivoecm getPdfArquivoEcm(Long cdArquivoPdf) {
		Arquivoecm arquivoPdf = getHibernatePersistenceProvider().find(Arquivoecm.class, cdArquivoPdf);
		// a single blank means the PDF conversion has not finished yet
		if (" ".equals(new String(arquivoPdf.getImArquivo()))) {
			throw new GerenciadorRepositorioException(GdocErrosNegocio.PDF_AINDA_CONVERTENDO);
		}

		return arquivoPdf;
	}
	
	/**
	 * Same preparation as obterHash, but returns only the prepared bytes and drops the hash.
	 */
	protected byte[] getPdfPreparado(Arquivoecm arquivo, boolean assinaturaVisivel) {
		Map<String,byte[]> mapaPdfPreparado;
		try {
			mapaPdfPreparado = ManipuladorPDF.prepararPDFParaAssinatura(arquivo.getImArquivo(),assinaturaVisivel,null);
		} catch (AssinaturaDocumentoException e) {
			throw new GerenciadorRepositorioException(GdocErrosExecucao.PREPARAR_PDF_ASSINATURA);
		}
		return mapaPdfPreparado.get("pdf");

	}
	
	/**
	 * Accepts a plain number or text ending in "_<number>". For example, "doc_123" fails the first
	 * parse, then "123" after the last underscore is parsed. With no underscore, lastIndexOf gives
	 * -1, so the whole string is parsed again and fails. A null id also ends in the storage id
	 * error.
	 */
	public Documento getDocumento(String idArmazenamento) {
		Long cdDocumento;
		try {
			cdDocumento = Long.parseLong(idArmazenamento);
		} catch (NumberFormatException nfe) {
			try {
				cdDocumento = Long.parseLong(idArmazenamento.substring(idArmazenamento.lastIndexOf('_') + 1));
			} catch (Exception e) {
				throw new GerenciadorRepositorioException(GdocErrosNulos.DOC_IDARMAZENAMENTO);
			}
		}
		return getHibernatePersistenceProvider().find(Documento.class, cdDocumento);
	}
	
	/**
	 * The context is tied to the calling thread, so these methods depend on that thread having a
	 * context set.
	 */
	@Override
	public ContextBase getContext() {
		return ThreadLocalContext.get(Thread.currentThread());
	}
	
	protected HibernatePersistenceProvider getHibernatePersistenceProvider() {
		return (HibernatePersistenceProvider) getContext().getPersistenceProvider();
	}
	
	/**
	 * The named query filters by the document key from the reference and must return at most one
	 * row, since uniqueResult is used.
	 */
	public Versaodoc findUltimaVersaoDocumento(Reference docRef) {
		Query nmdQuery = getNamedQuery("versaodoc.ultimaVersaodocPorDocumento");
		nmdQuery.setLong("cdDocumento", Long.valueOf(docRef.referenceGet()));
		Versaodoc result = (Versaodoc) nmdQuery.uniqueResult();
		return result;
	}

	protected Query getNamedQuery(String nome) {
		return getHibernatePersistenceProvider().getNamedQuery(nome);
	}
}
