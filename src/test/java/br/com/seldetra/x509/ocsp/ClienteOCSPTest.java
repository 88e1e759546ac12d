package br.com.seldetra.x509.ocsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import br.com.seldetra.x509.Certificados;
import br.com.seldetra.x509.certificado.StatusCertificado;
import br.com.seldetra.x509.certificado.StatusCertificadoEnum;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.lcr.MotivoRevogacaoEnum;
import br.com.seldetra.x509.ocsp.excecoes.ExcecaoOCSP;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Vector;

import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.ocsp.RevokedInfo;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.ocsp.BasicOCSPRespGenerator;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.CertificateStatus;
import org.bouncycastle.ocsp.OCSPReq;
import org.bouncycastle.ocsp.OCSPRespGenerator;
import org.bouncycastle.ocsp.Req;
import org.bouncycastle.ocsp.RevokedStatus;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class ClienteOCSPTest {

	/**
	 * Respondedor OCSP em 127.0.0.1: assina com um certificado de uso OCSPSigning emitido pela AC e
	 * responde revogado para o serial dado, bom para os demais.
	 */
	private static HttpServer respondedor(final BigInteger revogado) throws Exception {
		final KeyPair par = Certificados.par();
		final X509Certificate cert = Certificados.emitir("CN=OCSP Teste", par, Certificados.AC, Certificados.PAR_AC.getPrivate(), false, 1, 30, null, null,
				KeyPurposeId.id_kp_OCSPSigning);
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/ocsp", troca -> {
			try {
				OCSPReq req = new OCSPReq(troca.getRequestBody().readAllBytes());
				BasicOCSPRespGenerator gerador = new BasicOCSPRespGenerator(par.getPublic());
				for (Req r : req.getRequestList()) {
					gerador.addResponse(r.getCertID(), r.getCertID().getSerialNumber().equals(revogado)
							? new RevokedStatus(Certificados.dias(-1), CRLReason.keyCompromise) : CertificateStatus.GOOD);
				}
				Vector<Object> oids = new Vector<Object>();
				Vector<Object> valores = new Vector<Object>();
				oids.add(OCSPObjectIdentifiers.id_pkix_ocsp_nonce);
				valores.add(req.getRequestExtensions().getExtension(OCSPObjectIdentifiers.id_pkix_ocsp_nonce));
				gerador.setResponseExtensions(new X509Extensions(oids, valores));
				byte[] corpo = new OCSPRespGenerator().generate(OCSPRespGenerator.SUCCESSFUL,
						gerador.generate("SHA256WithRSA", par.getPrivate(), new X509Certificate[] { cert }, new Date(), "BC")).getEncoded();
				troca.getResponseHeaders().add("Content-Type", "application/ocsp-response");
				troca.sendResponseHeaders(200, corpo.length);
				troca.getResponseBody().write(corpo);
			} catch (Exception e) {
				troca.sendResponseHeaders(500, -1);
			}
			troca.close();
		});
		servidor.start();
		return servidor;
	}

	@Test
	public void consultaRespondedorLocalBomERevogado() throws Exception {
		X509Certificate bom = Certificados.titular(null, null);
		X509Certificate revogado = Certificados.titular(null, null);
		HttpServer servidor = respondedor(revogado.getSerialNumber());
		try {
			ClienteOCSP cliente = new ClienteOCSP();
			X509Certificado ac = new X509Certificado(Certificados.AC);
			URL url = new URL("http://127.0.0.1:" + servidor.getAddress().getPort() + "/ocsp");
			cliente.addEntradaRequisicao(ac, new X509Certificado(bom), url);
			cliente.addEntradaRequisicao(ac, new X509Certificado(revogado), url);
			cliente.sendRequisicao();

			assertEquals(StatusRespostaOCSP.SUCESSO, cliente.getStatus());
			RespostaOCSP resposta = cliente.getResposta();
			assertEquals(StatusCertificadoEnum.CERTIFICADO_VALIDO, resposta.getStatusCertificado(bom.getSerialNumber()).getStatusCertificado());
			StatusCertificado status = resposta.getStatusCertificado(revogado.getSerialNumber());
			assertEquals(StatusCertificadoEnum.CERTIFICADO_REVOGADO, status.getStatusCertificado());
			assertEquals(MotivoRevogacaoEnum.CHAVE_COMPROMETIDA, status.getMotivoRevogacao());
		} finally {
			servidor.stop(0);
		}
	}

	@Test
	public void recusaEmissorQueNaoEmitiuOCertificado() throws Exception {
		try {
			new ClienteOCSP().addEntradaRequisicao(new X509Certificado(Certificados.RAIZ), new X509Certificado(Certificados.titular(null, null)),
					new URL("http://127.0.0.1:1/ocsp"));
			fail();
		} catch (ExcecaoOCSP e) {
		}
	}

	@Test
	public void revogadoSemMotivoContaComoRevogado() throws Exception {
		KeyPair par = Certificados.par();
		X509Certificate revogado = Certificados.titular(null, null);
		BasicOCSPRespGenerator gerador = new BasicOCSPRespGenerator(par.getPublic());
		gerador.addResponse(new CertificateID(CertificateID.HASH_SHA1, Certificados.AC, revogado.getSerialNumber()),
				new RevokedStatus(new RevokedInfo(new DERGeneralizedTime(Certificados.dias(-1)), null)));
		byte[] corpo = new OCSPRespGenerator().generate(OCSPRespGenerator.SUCCESSFUL,
				gerador.generate("SHA256WithRSA", par.getPrivate(), null, new Date(), "BC")).getEncoded();
		StatusCertificado status = new RespostaOCSP(corpo).getStatusCertificado(revogado.getSerialNumber());
		assertEquals(StatusCertificadoEnum.CERTIFICADO_REVOGADO, status.getStatusCertificado());
	}
}
