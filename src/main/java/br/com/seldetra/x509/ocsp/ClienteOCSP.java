/*
 * Builds one OCSP request covering one or more certificates that must share a single responder
 * URL, sends it over HTTP and checks the reply. Each addEntradaRequisicao checks the URL, then
 * registerRequest checks the issuer and adds a SHA-1 certificate ID to the shared generator.
 * sendRequisicao adds a nonce, posts the request, parses it into RespostaOCSP and, when
 * validateIssuer is set, checks the responder certificate against the collected issuers and
 * verifies the signature. It then compares nonces and stores the status for getStatus.
 * removeTodasRequisicoes clears the entries so the client can be reused.
 */
package br.com.seldetra.x509.ocsp;

import br.com.seldetra.comuns.net.ComunicacaoHTTP;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoInvalido;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoPropositoInvalido;
import br.com.seldetra.x509.ocsp.excecoes.ExcecaoOCSP;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URL;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.OCSPException;
import org.bouncycastle.ocsp.OCSPReq;
import org.bouncycastle.ocsp.OCSPReqGenerator;
import org.bouncycastle.ocsp.OCSPResp;

/**
 * X509OCSP: Cliente OCSP
 */
public class ClienteOCSP {
    /**
     * Gathers every entry added so far; null means no entry has been registered yet.
     */
    private OCSPReqGenerator requestGenerator;
    private URL serviceUrl;
    private RespostaOCSP response;
    private StatusRespostaOCSP responseStatus;
    /**
     * issuers is filled by registerRequest and addEmissor and is used only to validate the
     * responder; signers is filled during send and kept until removeTodasRequisicoes.
     */
    private List<X509Certificado> issuers, signers;
    private boolean validateIssuer = true;

    /**
     * Registers the provider later looked up by the name "BC" for signature verification; adding
     * it again when it is already installed has no effect.
     */
    public ClienteOCSP() {
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * Método que adiciona uma entrada de requisição OCSP
     * @param emissor Certificado que emitiu o da verificação da validade
     * @param certificadoAlvo Certificado que terá sua validade verificada
     * @param urlServicoOCSP URL do servidor OCSP
     * @throws ExcecaoOCSP Não é possível inserir a entrada
     */
    public void addEntradaRequisicao(X509Certificado emissor, X509Certificado certificadoAlvo, URL urlServicoOCSP) throws ExcecaoOCSP {
        if (urlServicoOCSP == null) throw new ExcecaoOCSP("Informe uma URL para o servidor de OCSP!");
        // The first entry fixes the URL, and later entries must give an equal URL.
        if ((serviceUrl != null) && ! serviceUrl.equals(urlServicoOCSP)) throw new ExcecaoOCSP("A URL do servidor de OCSP(" + urlServicoOCSP + ") é diferente da definida anteriormente(" + serviceUrl + ")!");
        serviceUrl = urlServicoOCSP;
        registerRequest(emissor, certificadoAlvo);
    }

    /**
     * Método que adiciona uma entrada de requisição OCSP
     * @param emissor Certificado que emitiu o da verificação da validade
     * @param certificadoAlvo Certificado que terá sua validade verificada
     * @throws ExcecaoOCSP Não é possível inserir a entrada
     */
    public void addEntradaRequisicao(X509Certificado emissor, X509Certificado certificadoAlvo) throws ExcecaoOCSP {
        // Takes the URL from the target certificate's OCSP access attribute and fails if it has
        // none.
        if (certificadoAlvo.getURLServicoOCSP() == null) throw new ExcecaoOCSP("O certificado (" + certificadoAlvo.getAssuntoCN() + ") não possui o atributo id_ad_ocsp!");
        if (serviceUrl == null) serviceUrl = certificadoAlvo.getURLServicoOCSP();
        else if (! serviceUrl.equals(certificadoAlvo.getURLServicoOCSP())) throw new ExcecaoOCSP("A URL do servidor de OCSP(" + certificadoAlvo.getURLServicoOCSP() + ") é diferente da definida anteriormente(" + serviceUrl + ")!");
        registerRequest(emissor, certificadoAlvo);
    }

    private void registerRequest(X509Certificado emissor, X509Certificado certificadoAlvo) throws ExcecaoOCSP {
        // Emissor Valido ?
        if (!certificadoAlvo.isEmitido(emissor)) {
            throw new ExcecaoOCSP("Emissor do certificado inválido!");
        }
        // foi inserido o emissor
        if (issuers == null) issuers = new ArrayList<X509Certificado>();
        issuers.add(emissor);
        if (requestGenerator == null) requestGenerator = new OCSPReqGenerator();
        CertificateID id;
        try {
            // The ID pairs SHA-1 hashes of the issuer's name and key with the target's serial
            // number.
            id = (new CertificateID(CertificateID.HASH_SHA1, emissor.getX509Certificate(), certificadoAlvo.getX509Certificate().getSerialNumber()));
        } catch (OCSPException e) {
            throw new ExcecaoOCSP("Erro: " + e.getMessage(), e);
        }
        requestGenerator.addRequest(id);
    }

    /**
     * Método que envia a requisicão
     * @throws ExcecaoOCSP Falha crítica
     */
    @SuppressWarnings({"unchecked"})
    public void sendRequisicao() throws ExcecaoOCSP {
        if (requestGenerator == null) throw new ExcecaoOCSP("Nenhuma entrada válida definida!");
        // A millisecond timestamp serves as the nonce; 1000 ms would encode as the two bytes 0x03
        // 0xE8 inside a non-critical OCTET STRING.
        BigInteger nonce = BigInteger.valueOf(System.currentTimeMillis());
        // OIDs and values sit in two parallel vectors matched by position.
        Vector x509Extensions = new Vector();
        x509Extensions.add(OCSPObjectIdentifiers.id_pkix_ocsp_nonce);
        Vector X509Extensions = new Vector();
        X509Extensions.add(new X509Extension(false, new DEROctetString(nonce.toByteArray())));
        requestGenerator.setRequestExtensions(new X509Extensions(x509Extensions, X509Extensions));
        OCSPReq req;
        try {
            req = requestGenerator.generate();
        } catch (OCSPException e) {
            throw new ExcecaoOCSP("Erro ao gerar a requisição!", e);
        }
        // Keeps the nonce in the same encoded form that RespostaOCSP reads from the reply, so the
        // two can be compared byte for byte.
        byte[] nonceVerifier = req.getExtensionValue(OCSPObjectIdentifiers.id_pkix_ocsp_nonce.getId());
        byte[] binaryReq;
        try {
            binaryReq = req.getEncoded();
        } catch (IOException e) {
            throw new ExcecaoOCSP(e);
        }
        if (serviceUrl == null) throw new ExcecaoOCSP("Nenhuma entrada válida definida!");
        ComunicacaoHTTP comunicacaoHTTP = new ComunicacaoHTTP();
        byte[] responseBin;
        try {
            responseBin = comunicacaoHTTP.trocarArquivos(serviceUrl, binaryReq, "application/ocsp-request");
        } catch (Exception e) {
            throw new ExcecaoOCSP("Erro ao transmitir a requisição!", e);
        }
        // An exact string match, so a content type with extra parameters is rejected.
        if (!"application/ocsp-response".equals(comunicacaoHTTP.getContentType())) throw new ExcecaoOCSP("ContentType da response inválido (" + comunicacaoHTTP.getContentType() + ")!");
        // The reply is stored here, before validation, so after a validation failure getResposta
        // returns it while getStatus keeps its earlier value.
        response = new RespostaOCSP(responseBin);
        // Validação da assinatura
        if (validateIssuer) {
            List<X509Certificado> certificadosServidorOCSP = response.getCertificados();
            Exception excecao = null;
            if (certificadosServidorOCSP != null && certificadosServidorOCSP.size() > 0) {
                // Only the first certificate that meets the OCSP-signing purpose is taken; excecao
                // keeps the last purpose failure for the error message.
                for (X509Certificado x509Certificado : certificadosServidorOCSP) {
                    try {
                        x509Certificado.atendePropositoAssinaturaOCSP();
                        if (signers == null) signers = new ArrayList<X509Certificado>();
                        signers.add(x509Certificado);
                        break;
                    } catch (ExcecaoCertificadoPropositoInvalido e) {
                        excecao = e;
                    }
                }
            }
            // Assinantes existem?
            if (signers == null || signers.size() == 0) {
                String msgErro = "Assinatura OCSP inválida";
                if (excecao != null) throw new ExcecaoOCSP(msgErro + ": " + excecao.getMessage(), excecao);
                throw new ExcecaoOCSP(msgErro);
            }
            // Assinaturas validas ?
            boolean assinado = false;
            for (X509Certificado signer : signers) {
                boolean valido = true;
                // Each signer is checked only against the first issuer that is not the signer
                // itself. If every issuer equals the signer, for example a list [A] with signer A,
                // valido stays true and only the signature is checked.
                for (X509Certificado issuer : issuers) {
                    X509Certificado authority = issuer;
                    if (authority.getX509Certificate().equals(signer.getX509Certificate())) continue;
                    try {
                        signer.setEmissor(authority);
                    } catch (ExcecaoCertificadoInvalido e) {
                        valido = false;
                    }
                    if (!signer.isEmitido(authority)) valido = false;
                    break;
                }
                // One invalid signer aborts, while the signature needs to verify for just one
                // signer.
                if (!valido) throw new ExcecaoOCSP("Certificado do servidor de OCSP inválido!");
                if (verificaAssinaturaResposta(responseBin, signer)) assinado = true;
            }
            if (!assinado) throw new ExcecaoOCSP("Assinatura OCSP inválida");
        }

        // Nonce da resposta confere com o da requisição?
        byte[] nonceResponse = response.getNonce();
        // A reply without a nonce is accepted; one with a nonce must match exactly.
        if (nonceResponse != null) {
            if (!Arrays.equals(nonceVerifier, nonceResponse)) {
                throw new ExcecaoOCSP("Nonce da OCSPResponse diferente da OCSPRequest!");
            }
        }
        // Set only when every check passes.
        responseStatus = response.getStatus();
    }

    /**
     * Parses the raw bytes again; a reply that is not a basic response counts as unsigned, and any
     * exception, verification errors included, becomes ExcecaoOCSP.
     */
    private static boolean verificaAssinaturaResposta(byte[] responseBin, X509Certificado signer) throws ExcecaoOCSP {
        try {
            Object responseObject = new OCSPResp(responseBin).getResponseObject();
            if (!(responseObject instanceof BasicOCSPResp)) return false;
            return ((BasicOCSPResp) responseObject).verify(signer.getX509Certificate().getPublicKey(), "BC");
        } catch (Exception e) {
            throw new ExcecaoOCSP("Assinatura OCSP inválida: " + e.getMessage(), e);
        }
    }

    /**
     * Método que indica se o certificado do servidor OCSP tem o emissor validado
     * @return Verdadeiro ou falso
     */
    public boolean isValidaEmissor() {
        return validateIssuer;
    }

    /**
     * Método que define se o certificado do servidor OCSP terá o emissor validado
     * @param validateIssuer Verdadeiro ou Falso
     */
    public void setValidaEmissor(boolean validateIssuer) {
        // Takes effect at the next sendRequisicao.
        this.validateIssuer = validateIssuer;
    }

    /**
     * Método que devolve o status da resposta
     * @return StatusRespostaOCSP
     */
    public StatusRespostaOCSP getStatus() {
        return responseStatus;
    }

    /**
     * Método que devolve a resposta OCSP
     * @return RespostaOCSP
     */
    public RespostaOCSP getResposta() {
        return response;
    }

    // Removendo entradas de requisição OCSP
    public void removeTodasRequisicoes() {
        // The last reply and its status are left as they are.
        requestGenerator = null;
        serviceUrl = null;
        signers = null;
        issuers = null;
    }

    /**
     * Método que adiciona um emissor
     * @param emissor Certificado emissor
     */
    public void addEmissor(X509Certificado emissor) {
        // Adds a certificate used only for validating the responder, without adding a request
        // entry.
        if (issuers == null) issuers = new ArrayList<X509Certificado>();
        issuers.add(emissor);
    }

}
