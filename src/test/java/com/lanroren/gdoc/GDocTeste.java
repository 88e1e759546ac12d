/*
 * Gives the tests the GDoc services and their test data. A static block adds interceptors to the
 * shared GDoc configuration when the class loads, and servico then finds services through the ECM
 * instance of system 153. armazene stores a file and returns its storage id, which metadado, pdfDe
 * and originalDe take to read it back. pdf, odt and pdfAssinado build the documents, and falhaCom
 * checks that a call fails with a given error key or message.
 */
package com.lanroren.gdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.lanroren.commonsutil.Base64Util;
import br.com.lanroren.manipuladorpdf.ManipuladorPDF;
import br.com.lanroren.oo.OdtTeste;
import br.com.lanroren.sider.ecmri.EcmRI;
import br.com.lanroren.sider.ires.service.Service;
import br.com.seldetra.signersdk.signer.Assinador;
import br.com.seldetra.x509.Certificados;
import br.com.seldetra.x509.repositorios.api.TipoRepositorioArquivo;
import br.com.seldetra.x509.repositorios.pkcs11.RepositorioPKCS11;

import com.lanroren.ecm.gdapi.vo.FormatoConteudo;
import com.lanroren.ecm.gdapi.vo.Metadado;
import com.lanroren.gdoc.config.GDocDefaultConfiguration;
import com.lanroren.gdoc.filtros.impl.ConversorFilaInterceptor;
import com.lanroren.gdoc.filtros.impl.ConversorInlineInterceptor;
import com.lanroren.gdoc.filtros.impl.GeradorNumeroDocumentoInterceptor;
import com.lanroren.gdoc.filtros.impl.VerificadorAssinaturaInterceptor;
import com.lanroren.gdoc.gad.ArquivamentoGDocService;
import com.lanroren.gdoc.gad.impl.ArquivamentoGDocServiceImpl;
import com.lanroren.gdoc.gec.EntregaGDocService;
import com.lanroren.gdoc.gec.impl.EntregaGDocServiceImpl;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;

/**
 * Os serviços do GDoc como o exemplo do ECM os obtém, com os interceptadores configurados, e os
 * PDFs e assinaturas (feitas "fora", com chave própria) dos testes.
 */
public class GDocTeste {

	static {
		// The interceptor lists are changed in place on the GDoc singleton, so every service
		// obtained afterwards runs them.
		GDocDefaultConfiguration configuracao = (GDocDefaultConfiguration) GDoc.getInstance().getConfiguration();
		// Only the storage list is checked: if it already has entries, neither list is touched, so
		// nothing is added twice.
		if (configuracao.getGravacaoTempDocumentoInterceptors().isEmpty()) {
			// Added in this order: signature check, inline conversion, queued conversion; the
			// numbering interceptor goes on confirmation, not on storage.
			configuracao.getGravacaoTempDocumentoInterceptors().add(new VerificadorAssinaturaInterceptor());
			configuracao.getGravacaoTempDocumentoInterceptors().add(new ConversorInlineInterceptor());
			configuracao.getGravacaoTempDocumentoInterceptors().add(new ConversorFilaInterceptor());
			configuracao.getEfetivarGravacaoDocumentoInterceptors().add(new GeradorNumeroDocumentoInterceptor());
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T servico(Class<? extends Service> implementacao) {
		// T is erased, so the unchecked cast really happens at the caller's assignment, where a
		// wrong target type throws ClassCastException.
		return (T) EcmRI.getInstance(153).getServiceProvider().getService(implementacao);
	}

	/** Armazena o arquivo na pasta temporária; devolve o id de armazenamento. */
	static String armazene(String nomeArquivo, byte[] conteudo, boolean converter) {
		ArquivamentoGDocService arquivamento = servico(ArquivamentoGDocServiceImpl.class);
		FormatoConteudo formato = new FormatoConteudo();
		// A new conversation id for each call; the storage id returned must start with it plus an
		// underscore, the shape other tests rely on when they cut the document number after the
		// last underscore.
		formato.setIdConversacao(arquivamento.crieIdConversacao());
		formato.setCdUsuario("ana");
		formato.setNomeArquivo(nomeArquivo);
		formato.setConverter(converter);
		String id = arquivamento.armazeneTemporariamente(formato, new ByteArrayInputStream(conteudo));
		assertTrue(id.startsWith(formato.getIdConversacao() + "_"));
		return id;
	}

	static Metadado metadado(String idArmazenamento) {
		return ((EntregaGDocService) servico(EntregaGDocServiceImpl.class)).obterMetadadoConteudo(idArmazenamento);
	}

	static byte[] pdfDe(String idArmazenamento) {
		// The delivery service writes into the stream it is given; collecting it in memory lets
		// tests compare bytes.
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		((EntregaGDocService) servico(EntregaGDocServiceImpl.class)).obterConteudoPDF(idArmazenamento, saida);
		return saida.toByteArray();
	}

	static byte[] originalDe(String idArmazenamento) {
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		((EntregaGDocService) servico(EntregaGDocServiceImpl.class)).obterConteudoOriginal(idArmazenamento, saida);
		return saida.toByteArray();
	}

	static String texto(byte[] pdf) throws Exception {
		return new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
	}

	static byte[] odt(String... paragrafos) throws Exception {
		// OdtTeste writes the ODT into a new temporary file, which is read back whole and not
		// deleted here.
		return FileUtils.readFileToByteArray(OdtTeste.crieOdt(File.createTempFile("gdoc", ".odt"), paragrafos));
	}

	/** A chave do erro esperado, ou a mensagem de outro. */
	static void falhaCom(String chave, Callable<?> chamada) {
		// If the call returns normally, fail throws an AssertionError, which is an Error, not an
		// Exception, so the catch below lets it through.
		try {
			chamada.call();
			fail("esperava " + chave);
		} catch (Exception e) {
			// Any other exception also lands here, and its message is compared with the key, so an
			// unexpected error shows up as a mismatch carrying its own text.
			assertEquals(chave, e.getMessage());
		}
	}

	static byte[] pdf(String texto) throws Exception {
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		Document documento = new Document();
		PdfWriter.getInstance(documento, saida);
		documento.open();
		documento.add(new Paragraph(texto));
		// Closing the document flushes the PDF into saida, so the bytes are read only afterwards.
		documento.close();
		return saida.toByteArray();
	}

	/**
	 * A assinatura feita fora: o signer SDK assina o hash (Base64) de um PDF preparado com a chave do
	 * titular ICP-Brasil de teste (FULANO DE TAL, CPF 12345678901), num PKCS#12; devolve o PKCS#7 em
	 * Base64.
	 */
	static String assina(String hash) throws Exception {
		RepositorioPKCS11 repositorio = new RepositorioPKCS11();
		// Loads the PKCS#12 made by Certificados under the alias "fulano", the alias used to pick
		// the certificate for signing.
		repositorio.adicionar(TipoRepositorioArquivo.PKCS12, Certificados.pfx("fulano", Certificados.titular(null, null)), Certificados.SENHA);
		Assinador assinador = new Assinador(repositorio);
		// Signs the decoded hash detached with SHA-256; anything other than SUCESSO stops the test
		// here.
		assertEquals(Assinador.SUCESSO, assinador.assineMemDetachedComHash(Base64Util.decode64(hash), "SHA-256", repositorio.getCertificado("fulano")));
		return Base64Util.encode64(assinador.retorneAssinaturaMem(), null);
	}

	public static byte[] pdfAssinado(String texto) throws Exception {
		// The preparation returns a map with "hash" and "pdf"; the hash goes to assina as Base64,
		// and the resulting PKCS#7 is inserted into the prepared PDF, not the plain one.
		Map<String, byte[]> preparado = ManipuladorPDF.prepararPDFParaAssinatura(pdf(texto), false, null);
		return ManipuladorPDF.inserirAssinaturaPDF(assina(Base64Util.encode64(preparado.get("hash"), null)), preparado.get("pdf"));
	}
}
